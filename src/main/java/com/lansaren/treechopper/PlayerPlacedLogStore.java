/*
 * Keeps a saved set of world-qualified positions that hold player-placed logs, stored one entry
 * per line in the loader's config directory. load fills the in-memory set from the file and must
 * run first, because save does nothing while the file path is unset. add and remove rewrite the
 * whole file only when the set actually changes. Every public method locks the class.
 */
package com.lansaren.treechopper;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;

public final class PlayerPlacedLogStore {
    private PlayerPlacedLogStore() {
    }

    private static final Set<String> POSITIONS = new HashSet<>();
    private static Path file;

    public static synchronized void load() {
        try {
            file = configDir().resolve("treechopper-player-placed-logs.txt");
            // The directory is created before the file is read, so a later save has a place to
            // write.
            Files.createDirectories(file.getParent());
            POSITIONS.clear();

            if (!Files.exists(file)) {
                return;
            }

            // Blank lines and lines starting with # are skipped. Any other line becomes a key as
            // it stands, after trimming.
            for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
                final String trimmed = line.trim();
                if (!trimmed.isEmpty() && !trimmed.startsWith("#")) {
                    POSITIONS.add(trimmed);
                }
            }
        } catch (Throwable e) {
            System.err.println("[TreeChopper] Could not load placed-log data.");
            e.printStackTrace();
        }
    }

    public static synchronized void add(Object world, Reflect.Pos pos) {
        if (POSITIONS.add(key(world, pos))) {
            save();
        }
    }

    public static synchronized boolean contains(Object world, Reflect.Pos pos) {
        return POSITIONS.contains(key(world, pos));
    }

    public static synchronized void remove(Object world, Reflect.Pos pos) {
        if (POSITIONS.remove(key(world, pos))) {
            save();
        }
    }

    private static String key(Object world, Reflect.Pos pos) {
        // Line breaks in the world id become spaces so that each key fits on one line of the file.
        // For world id w and position (10, 64, -3), the key is w|10,64,-3.
        final String worldId = Reflect.worldKey(world).replace('\n', ' ').replace('\r', ' ');
        return worldId + "|" + pos.x() + "," + pos.y() + "," + pos.z();
    }

    private static void save() {
        if (file == null) {
            return;
        }

        try {
            // Sorting gives the same file content for the same set. If the write fails, the set
            // keeps the change and only a message is printed.
            Files.write(file, POSITIONS.stream().sorted().toList(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            System.err.println("[TreeChopper] Could not save placed-log data.");
        }
    }

    static Path configDir() throws Exception {
        final Class<?> fabricLoaderClass = Class.forName("net.fabricmc.loader.api.FabricLoader");
        final Object loader = fabricLoaderClass.getMethod("getInstance").invoke(null);
        return (Path) fabricLoaderClass.getMethod("getConfigDir").invoke(loader);
    }
}
