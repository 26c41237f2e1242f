/*
 * Keeps a per-world set of block positions, each held as its packed long and written out as one
 * long array under a fixed key. get obtains the shared instance from the world's storage under a
 * fixed id, either creating an empty one or rebuilding it from saved data through fromNbt; add and
 * remove call method_80 only when the set actually changes.
 */
package com.lansaren.treechopper.fabric;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.class_18;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_3218;

public final class TreeChopperPlacedLogState extends class_18 {
    private static final String DATA_ID = "treechopper_player_placed_logs";
    private static final String POSITIONS_KEY = "positions";

    // Block positions stored in their packed long form
    private final Set<Long> positions = new HashSet<>();

    /**
     * Each stored long goes into the set unchanged, so repeated values in saved data collapse to a
     * single entry.
     */
    private static TreeChopperPlacedLogState fromNbt(class_2487 nbt) {
        TreeChopperPlacedLogState state = new TreeChopperPlacedLogState();

        for (long packed : nbt.method_10565(POSITIONS_KEY)) {
            state.positions.add(packed);
        }

        return state;
    }

    public static TreeChopperPlacedLogState get(class_3218 world) {
        return world.method_17983().method_17924(
            TreeChopperPlacedLogState::fromNbt,
            TreeChopperPlacedLogState::new,
            DATA_ID
        );
    }

    public boolean contains(class_2338 pos) {
        return this.positions.contains(pos.method_10063());
    }

    /**
     * Adding a position already present returns false and leaves the state untouched.
     */
    public boolean add(class_2338 pos) {
        boolean added = this.positions.add(pos.method_10063());
        if (added) {
            this.method_80();
        }
        return added;
    }

    public boolean remove(class_2338 pos) {
        boolean removed = this.positions.remove(pos.method_10063());
        if (removed) {
            this.method_80();
        }
        return removed;
    }

    @Override
    public class_2487 method_75(class_2487 nbt) {
        // HashSet iteration order is unspecified, so the array order can differ between saves;
        // only membership matters on reload.
        long[] packedPositions = new long[this.positions.size()];
        int index = 0;
        for (long packed : this.positions) {
            packedPositions[index++] = packed;
        }

        nbt.method_10564(POSITIONS_KEY, packedPositions);
        return nbt;
    }
}
