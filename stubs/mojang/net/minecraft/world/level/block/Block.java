// Stand-in for Minecraft's Block: a block type with its tags and default state; its drop is the
// item registered under its id. Mojang and SRG names.
package net.minecraft.world.level.block;

import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public class Block {
    private final Set<TagKey> tags;
    private final BlockState defaultState;

    public Block(TagKey... tags) {
        this(Map.of(), tags);
    }

    protected Block(Map<Property<?>, Comparable<?>> properties, TagKey... tags) {
        this.tags = Set.of(tags);
        this.defaultState = new BlockState(this, properties);
    }

    public Set<TagKey> tags() {
        return tags;
    }

    public BlockState defaultBlockState() {
        return defaultState;
    }

    public BlockState m_49966_() {
        return defaultBlockState();
    }

    /**
     * Minecraft rolls the block's loot table with the tool and spawns item entities; here at most
     * one item of the block's own id goes to the level's list, and tool, entity and position are
     * ignored.
     */
    public static void dropResources(BlockState state, Level level, BlockPos pos, BlockEntity blockEntity,
                                     Entity entity, ItemStack tool) {
        ItemStack drop = new ItemStack(BuiltInRegistries.ITEM.get(BuiltInRegistries.BLOCK.getKey(state.getBlock())));
        if (drop.getItem() != Items.AIR) {
            level.drops.add(drop);
        }
    }

    public static void m_49881_(BlockState state, Level level, BlockPos pos, BlockEntity blockEntity,
                                Entity entity, ItemStack tool) {
        dropResources(state, level, pos, blockEntity, entity, tool);
    }

    @Override
    public String toString() {
        return "Block{" + BuiltInRegistries.BLOCK.getKey(this) + "}";
    }
}
