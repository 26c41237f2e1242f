// Stand-in for Minecraft's block tags (SRG names): f_13106_ logs, f_13035_ leaves, f_144274_ dirt.
package net.minecraft.tags;

import net.minecraft.resources.ResourceLocation;

public final class BlockTags {
    public static final TagKey f_13106_ = create("logs");
    public static final TagKey f_13035_ = create("leaves");
    public static final TagKey f_144274_ = create("dirt");

    private BlockTags() {
    }

    private static TagKey create(String path) {
        return new TagKey(ResourceLocation.fromNamespaceAndPath("minecraft", path));
    }
}
