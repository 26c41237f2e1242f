/*
 * Client-only entry point for the treechopper mod id; when constructed, it registers the factory
 * with the mod container as the provider of this mod's config screen.
 */
package com.lansaren.treechopper;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

@Mod(value = "treechopper", dist = Dist.CLIENT)
public final class TreeChopperNeoForgeClient {
    public TreeChopperNeoForgeClient(ModContainer container) {
        container.registerExtensionPoint(
                IConfigScreenFactory.class,
                new TreeChopperNeoConfigFactory(container)
        );
    }
}
