// Stand-in for Minecraft's Blocks: registers a few vanilla blocks with their tags, each with its
// block item. The fields are the SRG names the code reads: air and the non-dirt ground blocks.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;

public final class Blocks {
    public static final Block f_50016_ = register("air");
    public static final Block f_220864_ = register("mud");
    public static final Block f_152544_ = register("moss_block");
    public static final Block f_50129_ = register("clay");
    public static final Block f_50699_ = register("crimson_nylium");
    public static final Block f_50690_ = register("warped_nylium");

    static {
        register("stone");
        register("oak_planks");
        register("grass_block", BlockTags.f_144274_);
        register("dirt", BlockTags.f_144274_);
        for (String wood : new String[]{"oak", "birch", "mangrove"}) {
            register(wood + "_log", BlockTags.f_13106_);
            BuiltInRegistries.BLOCK.register(wood + "_leaves", new LeavesBlock());
            BuiltInRegistries.ITEM.register(wood + "_leaves", new Item(0));
        }
        register("oak_sapling");
        register("birch_sapling");
        register("mangrove_propagule");
    }

    private Blocks() {
    }

    public static void bootstrap() {
    }

    private static Block register(String path, TagKey... tags) {
        if (!path.equals("air")) {
            BuiltInRegistries.ITEM.register(path, new Item(0));
        }
        return BuiltInRegistries.BLOCK.register(path, new Block(tags));
    }
}
