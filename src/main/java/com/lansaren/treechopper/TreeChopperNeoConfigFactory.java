/*
 * Supplies the config screen factory: the constructor ignores its container, and each createScreen
 * call builds a new TreeChopperConfigScreen that returns to the given parent.
 */
package com.lansaren.treechopper;

import net.minecraft.client.gui.screens.Screen;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

public final class TreeChopperNeoConfigFactory implements IConfigScreenFactory {
    public TreeChopperNeoConfigFactory(ModContainer container) {
    }

    @Override
    public Screen createScreen(ModContainer container, Screen parent) {
        return new TreeChopperConfigScreen(parent);
    }
}
