// Stand-in for Fabric Loader: its config folder is <game folder>/config, the game folder coming
// from the system property stub.gameDir (the working folder when unset).
package net.fabricmc.loader.api;

import java.nio.file.Path;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public Path getConfigDir() {
        return Path.of(System.getProperty("stub.gameDir", ".")).resolve("config");
    }
}
