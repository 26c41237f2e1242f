/*
 * Remembers, per server level, which log positions were placed by players, keeping them as packed
 * long block positions in a set that persists with the level's saved data. get returns the level's
 * shared instance, built by load from stored data or by the constructor when none exists. add and
 * remove flag a change only when the set actually changes, and m_7176_ writes the set back as a
 * long array under the same key that load reads.
 */
package com.lansaren.treechopper;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

public final class PlayerPlacedLogData extends SavedData {
    private static final String DATA_NAME = TreeChopperMod.MOD_ID + "_player_placed_logs";
    private static final String POSITIONS_KEY = "Positions";

    private final Set<Long> positions = new HashSet<>();

    public static PlayerPlacedLogData get(ServerLevel level) {
        return level.m_8895_().m_164861_(
                PlayerPlacedLogData::load,
                PlayerPlacedLogData::new,
                DATA_NAME
        );
    }

    public static PlayerPlacedLogData load(CompoundTag tag) {
        PlayerPlacedLogData data = new PlayerPlacedLogData();

        for (long packedPos : tag.m_128467_(POSITIONS_KEY)) {
            data.positions.add(packedPos);
        }

        return data;
    }

    public boolean contains(BlockPos pos) {
        // Lookups go through the packed long form, so any BlockPos with the same coordinates
        // matches a stored entry.
        return positions.contains(pos.m_121878_());
    }

    public void add(BlockPos pos) {
        if (positions.add(pos.m_121878_())) {
            m_77762_();
        }
    }

    public void remove(BlockPos pos) {
        if (positions.remove(pos.m_121878_())) {
            m_77762_();
        }
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        long[] packedPositions = new long[positions.size()];
        int index = 0;

        for (long packedPos : positions) {
            packedPositions[index++] = packedPos;
        }

        tag.m_128388_(POSITIONS_KEY, packedPositions);
        return tag;
    }
}
