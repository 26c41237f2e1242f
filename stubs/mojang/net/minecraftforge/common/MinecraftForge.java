// Stand-in for Forge's MinecraftForge: the game's event bus, and the config-screen factory a mod
// registers, kept for the mod list to open.
package net.minecraftforge.common;

import java.util.function.BiFunction;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.eventbus.EventBus;

public final class MinecraftForge {
    public static final EventBus EVENT_BUS = new EventBus();
    public static BiFunction<Minecraft, Screen, Screen> configScreenFactory;

    private MinecraftForge() {
    }

    public static void registerConfigScreen(BiFunction<Minecraft, Screen, Screen> factory) {
        configScreenFactory = factory;
    }
}
