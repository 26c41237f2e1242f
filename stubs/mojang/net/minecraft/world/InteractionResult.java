// Stand-in for Minecraft's InteractionResult: PASS lets the game's own handling go on.
package net.minecraft.world;

public enum InteractionResult {
    PASS
}
