// Stand-in for Minecraft's TagKey: a block tag, printed in the game's form.
package net.minecraft.tags;

import net.minecraft.resources.ResourceLocation;

public record TagKey(ResourceLocation location) {
    @Override
    public String toString() {
        return "TagKey[minecraft:block / " + location + "]";
    }
}
