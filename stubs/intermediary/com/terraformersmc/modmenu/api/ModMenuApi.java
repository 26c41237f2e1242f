// Stands in for Mod Menu's ModMenuApi: the "modmenu" entrypoint, asked for a mod's config screen factory.
package com.terraformersmc.modmenu.api;

public interface ModMenuApi {
    ConfigScreenFactory<?> getModConfigScreenFactory();
}
