// Stand-in for Minecraft's Level: stores block states by position (absent means air), sets,
// reads and breaks them under their Mojang and SRG names, and records the items dropped.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class Level {
    private static final ResourceKey OVERWORLD = new ResourceKey(ResourceLocation.fromNamespaceAndPath("minecraft", "overworld"));

    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    public final List<ItemStack> drops = new ArrayList<>();

    public ResourceKey dimension() {
        return OVERWORLD;
    }

    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.f_50016_.defaultBlockState());
    }

    public BlockState m_8055_(BlockPos pos) {
        return getBlockState(pos);
    }

    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (state.isAir()) {
            blocks.remove(pos);
        } else {
            blocks.put(pos, state);
        }
        return true;
    }

    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        return setBlock(pos, state, flags);
    }

    /** Replaces the block with air, first dropping its item when drop is set; false if it was air. */
    public boolean destroyBlock(BlockPos pos, boolean drop, Entity entity) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) {
            return false;
        }
        if (drop) {
            Block.dropResources(state, this, pos, null, entity, ItemStack.EMPTY);
        }
        return setBlock(pos, Blocks.f_50016_.defaultBlockState(), 3);
    }

    public boolean m_46953_(BlockPos pos, boolean drop, Entity entity) {
        return destroyBlock(pos, drop, entity);
    }

    /** No block here carries a block entity. */
    public BlockEntity m_7702_(BlockPos pos) {
        return null;
    }
}
