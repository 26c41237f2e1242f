// Stand-in for Minecraft's ResourceKey: names a dimension by its location.
package net.minecraft.resources;

public record ResourceKey(ResourceLocation location) {
}
