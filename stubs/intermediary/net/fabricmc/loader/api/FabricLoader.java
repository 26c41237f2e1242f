// Stands in for Fabric Loader's FabricLoader: the config folder, <game folder>/config, where the
// game folder is the system property "stub.gameDir" (the working folder when unset).
package net.fabricmc.loader.api;

import java.nio.file.Path;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public Path getConfigDir() {
        return Path.of(System.getProperty("stub.gameDir", "")).toAbsolutePath().resolve("config");
    }
}
