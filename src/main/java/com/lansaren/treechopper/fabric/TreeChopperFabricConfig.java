/*
 * Holds the mod's boolean options as mutable static fields and keeps them in a plain `key = value`
 * text file with section headers. `load` resolves the file path and then copies recognised keys
 * into the fields. If the file is absent, `load` writes the current defaults instead. `save`
 * rewrites the whole file from the fields, so a change made to a field elsewhere reaches disk only
 * when `save` is called. Both methods are synchronized on the class and share the cached path.
 */
package com.lansaren.treechopper.fabric;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public final class TreeChopperFabricConfig {
    /**
     * These initial values stay in force until `load` finds a matching key, and they are what the
     * first `save` writes.
     */
    public static boolean axeDurabilityLossPerLog = false;
    public static boolean mustSneakForTreeChopper = false;
    public static boolean requireAxeForTreeChopper = true;
    public static boolean replantSapling = true;
    public static boolean debugMode = false;

    public static boolean woodenAxe = true;
    public static boolean stoneAxe = true;
    public static boolean ironAxe = true;
    public static boolean goldenAxe = true;
    public static boolean diamondAxe = true;
    public static boolean netheriteAxe = true;

    /**
     * Cached target path, set by `load`, or by `save` if `save` runs first.
     */
    private static Path file;

    private TreeChopperFabricConfig() {
    }

    public static synchronized void load() {
        file = resolveFile();
        // A missing file is created from the current field values, so a first start keeps the
        // defaults above.
        if (!Files.exists(file)) {
            save();
            return;
        }

        try {
            List<String> lines = Files.readAllLines(file, StandardCharsets.UTF_8);
            for (String rawLine : lines) {
                String line = rawLine.trim();
                // Comments, blank lines and section headers such as `[allowedAxes]` are skipped,
                // so keys match regardless of section, and a key repeated later in the file
                // overrides the earlier one.
                if (line.isEmpty() || line.startsWith("#") || line.startsWith("[") || !line.contains("=")) {
                    continue;
                }

                // The limit of 2 keeps any further '=' inside the value part rather than splitting
                // it again.
                String[] parts = line.split("=", 2);
                String key = parts[0].trim();
                String value = parts[1].trim();
                // Strips a trailing inline comment, e.g. `true # keep` becomes `true`.
                int commentStart = value.indexOf('#');
                if (commentStart >= 0) {
                    value = value.substring(0, commentStart).trim();
                }
                // `parseBoolean` ignores case and yields false for anything other than "true", so
                // a value like "yes" or "1" turns the option off.
                boolean enabled = Boolean.parseBoolean(value);

                switch (key) {
                    case "axeDurabilityLossPerLog" -> axeDurabilityLossPerLog = enabled;
                    case "mustSneakForTreeChopper" -> mustSneakForTreeChopper = enabled;
                    case "requireAxeForTreeChopper" -> requireAxeForTreeChopper = enabled;
                    case "replantSapling" -> replantSapling = enabled;
                    case "debugMode" -> debugMode = enabled;
                    case "woodenAxe" -> woodenAxe = enabled;
                    case "stoneAxe" -> stoneAxe = enabled;
                    case "ironAxe" -> ironAxe = enabled;
                    case "goldenAxe" -> goldenAxe = enabled;
                    case "diamondAxe" -> diamondAxe = enabled;
                    case "netheriteAxe" -> netheriteAxe = enabled;
                    // Unrecognised keys are ignored without error.
                    default -> {
                    }
                }
            }
        } catch (IOException e) {
            System.err.println("[TreeChopper] Could not load config: " + e.getMessage());
        }
    }

    public static synchronized void save() {
        if (file == null) {
            file = resolveFile();
        }

        try {
            // Creates the config directory first so that writing into a fresh directory does not
            // fail.
            Files.createDirectories(file.getParent());
            List<String> lines = new ArrayList<>();
            lines.add("# TreeChopper Fabric configuration");
            lines.add("# Changes made through Mod Menu are saved here immediately.");
            lines.add("");
            lines.add("[treeChopper]");
            lines.add("axeDurabilityLossPerLog = " + axeDurabilityLossPerLog);
            lines.add("mustSneakForTreeChopper = " + mustSneakForTreeChopper);
            lines.add("requireAxeForTreeChopper = " + requireAxeForTreeChopper);
            lines.add("replantSapling = " + replantSapling);
            lines.add("debugMode = " + debugMode);
            lines.add("");
            lines.add("[allowedAxes]");
            lines.add("woodenAxe = " + woodenAxe);
            lines.add("stoneAxe = " + stoneAxe);
            lines.add("ironAxe = " + ironAxe);
            lines.add("goldenAxe = " + goldenAxe);
            lines.add("diamondAxe = " + diamondAxe);
            lines.add("netheriteAxe = " + netheriteAxe);
            // Overwrites the whole file, so comments or extra keys added by hand are not
            // preserved.
            Files.write(file, lines, StandardCharsets.UTF_8);
        } catch (IOException e) {
            System.err.println("[TreeChopper] Could not save config: " + e.getMessage());
        }
    }

    private static Path resolveFile() {
        try {
            // The Fabric loader is reached reflectively; if the class is absent, a call fails, or
            // the directory is not a `Path`, the path falls back to
            // `config/treechopper-common.toml` relative to the working directory.
            Class<?> loaderClass = Class.forName("net.fabricmc.loader.api.FabricLoader");
            Object loader = loaderClass.getMethod("getInstance").invoke(null);
            Object configDir = loaderClass.getMethod("getConfigDir").invoke(loader);
            if (configDir instanceof Path path) {
                return path.resolve("treechopper-common.toml");
            }
        } catch (Throwable ignored) {
        }
        return Paths.get("config").resolve("treechopper-common.toml");
    }
}
