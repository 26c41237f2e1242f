// Stands in for Fabric Loader's ModInitializer: the "main" entrypoint, started once by the loader.
package net.fabricmc.api;

public interface ModInitializer {
    void onInitialize();
}
