// Stand-in for Minecraft's built-in registries of blocks and items; touching it registers the
// stand-in vanilla blocks and items.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class BuiltInRegistries {
    public static final Registry<Block> BLOCK = new Registry<>("air");
    public static final Registry<Item> ITEM = new Registry<>("air");

    static {
        Blocks.bootstrap();
        Items.bootstrap();
    }

    private BuiltInRegistries() {
    }
}
