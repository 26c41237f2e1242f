/*
 * Gives Mod Menu a factory that opens TreeChopperConfigScreen over the screen it came from.
 */
package com.lansaren.treechopper;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

public final class TreeChopperModMenu implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        return parent -> new TreeChopperConfigScreen(parent);
    }
}
