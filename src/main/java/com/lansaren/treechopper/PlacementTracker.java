/*
 * Detects logs that players place by recording, around a placement, whether seven positions hold a
 * log, then checking them again later. capture must run before the block changes and tick after
 * it: tick compares each recorded state with the current one and passes every position that went
 * from non-log to log to PlayerPlacedLogStore. Both methods lock the class because they share the
 * PENDING queue.
 */
package com.lansaren.treechopper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class PlacementTracker {
    private PlacementTracker() {
    }

    private record Snapshot(Object world, UUID player, Reflect.Pos pos, boolean wasLog) {
    }

    /**
     * Snapshots waiting to be compared; tick empties the queue on each call, so each snapshot is
     * checked once.
     */
    private static final List<Snapshot> PENDING = new ArrayList<>();

    public static synchronized void capture(Object world, Object player, Object pos) {
        try {
            final UUID id = Reflect.uuid(player);
            final Reflect.Pos placed = Reflect.pos(pos);
            // The placed position and its six neighbours
            final int[][] offsets = {
                    {0, 0, 0},
                    {1, 0, 0},
                    {-1, 0, 0},
                    {0, 1, 0},
                    {0, -1, 0},
                    {0, 0, 1},
                    {0, 0, -1}
            };

            for (int[] offset : offsets) {
                final Reflect.Pos checked = placed.add(offset[0], offset[1], offset[2]);
                final Object state = Reflect.state(world, checked);
                // wasLog holds the state before the change. If any lookup throws, the remaining
                // offsets are skipped without notice.
                PENDING.add(new Snapshot(world, id, checked, Reflect.isLog(state)));
            }
        } catch (Throwable ignored) {
        }
    }

    public static synchronized void tick() {
        if (PENDING.isEmpty()) {
            return;
        }

        // Copying and clearing first means tick holds a stable list while PlayerPlacedLogStore
        // writes its file.
        final List<Snapshot> checks = new ArrayList<>(PENDING);
        PENDING.clear();

        for (Snapshot snapshot : checks) {
            try {
                final Object nowState = Reflect.state(snapshot.world(), snapshot.pos());
                if (!snapshot.wasLog() && Reflect.isLog(nowState)) {
                    PlayerPlacedLogStore.add(snapshot.world(), snapshot.pos());
                    Reflect.debug("PLAYER_PLACED_LOG | " + snapshot.pos());
                }
            } catch (Throwable ignored) {
            }
        }
    }
}
