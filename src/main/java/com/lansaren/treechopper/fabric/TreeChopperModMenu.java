/*
 * Gives the mod menu a factory that builds TreeChopperFabricConfigScreen, so settings open from
 * the mod list.
 */
package com.lansaren.treechopper.fabric;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

public final class TreeChopperModMenu implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        return TreeChopperFabricConfigScreen::new;
    }
}
