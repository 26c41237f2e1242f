/*
 * Decides whether a broken log belongs to a natural tree and, if it does, fells the rest of that
 * tree. onBlockBreak first runs the config, game-mode, tool and block checks. It then collects the
 * connected logs with a breadth-first search and tests their root, leaves and shape. If the tree
 * passes, it queues a replant, breaks the remaining logs with the player's held stack and clears
 * nearby natural leaves. Positions recorded in PlayerPlacedLogStore are excluded at every stage.
 * ACTIVE_PLAYERS makes any repeat or overlapping call for the same player return early while a
 * chop is still running.
 */
package com.lansaren.treechopper;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.Queue;
import java.util.Set;
import java.util.UUID;

public final class TreeChopperEngine {
    /**
     * Caps the breadth-first search; once the set reaches 256 logs, collection stops even if the
     * queue still holds positions.
     */
    private static final int MAX_LOGS = 256;
    private static final int MAX_LEAVES = 512;
    /**
     * Leaves are searched in a 5x5x5 cube around each log, since each axis offset runs from -2 to
     * 2.
     */
    private static final int LEAF_REACH_FROM_LOG = 2;
    /**
     * Used both as the minimum log count and as the minimum vertical extent of a tree.
     */
    private static final int MIN_TREE_LOGS = 2;
    /**
     * Shared by every caller and guarded by synchronizing on the set itself; it holds the players
     * whose chop is in progress.
     */
    private static final Set<UUID> ACTIVE_PLAYERS = new HashSet<UUID>();

    private TreeChopperEngine() {
    }

    public static void onBlockBreak(Object level, Object player, Object blockPos, Object state) {
        // Reloaded before any checks run, so changes to the config file apply to this break.
        TreeChopperConfig.reloadIfChanged();

        try {
            Reflect.Pos pos = Reflect.pos(blockPos);

            // Breaking a player-placed log removes its record and never starts a chop, even if the
            // surrounding logs look natural.
            if (PlayerPlacedLogStore.contains(level, pos)) {
                PlayerPlacedLogStore.remove(level, pos);
                Reflect.debug("SKIP PLAYER_PLACED | " + pos);
                return;
            }

            if (Reflect.creative(player) || Reflect.spectator(player)) {
                return;
            }

            Object tool = Reflect.mainHandStack(player);
            Object item = Reflect.item(tool);
            // Computed even when axes are not required, because it later decides the early stop
            // and the durability loss.
            boolean holdingAxe = Reflect.isAxeItem(item);

            if (TreeChopperConfig.mustSneakForTreeChopper && !Reflect.sneaking(player)) {
                return;
            }

            if (TreeChopperConfig.requireAxeForTreeChopper && (!holdingAxe || !isAllowedAxe(item))) {
                return;
            }

            if (!Reflect.isLog(state)) {
                return;
            }

            UUID uuid = Reflect.uuid(player);
            synchronized (ACTIVE_PLAYERS) {
                // add returns false when the UUID is already present, so a second entry for the
                // same player exits here without running a chop.
                if (!ACTIVE_PLAYERS.add(uuid)) {
                    return;
                }
            }

            try {
                Set<Reflect.Pos> logs = collectConnectedNaturalLogs(level, pos);
                Reflect.debug("CANDIDATE TREE | logs=" + logs.size());

                // A single isolated log is never chopped.
                if (logs.size() <= 1 || !looksLikeNaturalTree(level, logs)) {
                    return;
                }

                // Queued before any extra log is broken, with the origin position, the full log
                // set and the origin's original state.
                TreeChopperRuntime.queueReplant(level, pos, logs, state);

                int extraLogs = 0;

                for (Reflect.Pos logPos : logs) {
                    // The origin block is left to the break that is already happening.
                    if (logPos.equals(pos)) {
                        continue;
                    }

                    // Stop once the axe has broken
                    if (holdingAxe && Reflect.stackEmpty(tool)) {
                        break;
                    }

                    // The set was built before anything was broken, so each position is read again
                    // and skipped if it no longer holds a natural log.
                    Object logState = Reflect.state(level, logPos);
                    if (!Reflect.isLog(logState) || PlayerPlacedLogStore.contains(level, logPos)) {
                        continue;
                    }

                    boolean dropped = false;

                    // When dropWithTool throws DropAlreadyHandled, the drop counts as done and
                    // breakBlock is skipped; a normal return still goes on to breakBlock.
                    try {
                        Reflect.dropWithTool(logState, level, logPos, player, tool);
                    } catch (Reflect.DropAlreadyHandled e) {
                        dropped = true;
                    }

                    if (!dropped) {
                        Reflect.breakBlock(level, logPos, false, player);
                    }

                    extraLogs++;

                    if (holdingAxe && TreeChopperConfig.axeDurabilityLossPerLog) {
                        Reflect.damageToolForExtraLog(tool, level, logState, logPos, player);
                    }
                }

                // If the axe broke before the first extra log, extraLogs stays 0 and the leaves
                // are left in place.
                if (extraLogs > 0) {
                    removeConnectedNaturalLeaves(level, logs, player);
                }

                Reflect.debug("TREE CHOPPED | extraLogs=" + extraLogs);
            } finally {
                // Runs on every exit from the inner try, including the early return, so a player
                // is never left locked out.
                synchronized (ACTIVE_PLAYERS) {
                    ACTIVE_PLAYERS.remove(uuid);
                }
            }
        } catch (Throwable throwable) {
            System.err.println("[TreeChopper] Tree chop failed:");
            throwable.printStackTrace();
        }
    }

    /**
     * Vanilla axes follow their config flags, while an unknown or null id is always allowed.
     */
    private static boolean isAllowedAxe(Object item) {
        if (!Reflect.isAxeItem(item)) {
            return false;
        }

        String id = Reflect.itemId(item);
        if (id == null) {
            return true;
        }

        switch (id) {
            case "minecraft:wooden_axe":
                return TreeChopperConfig.woodenAxe;
            case "minecraft:stone_axe":
                return TreeChopperConfig.stoneAxe;
            case "minecraft:iron_axe":
                return TreeChopperConfig.ironAxe;
            case "minecraft:golden_axe":
                return TreeChopperConfig.goldenAxe;
            case "minecraft:diamond_axe":
                return TreeChopperConfig.diamondAxe;
            case "minecraft:netherite_axe":
                return TreeChopperConfig.netheriteAxe;
            default:
                return true;
        }
    }

    /**
     * Breadth-first search with 26-way connectivity, so diagonal branches join the trunk. A
     * position may be queued more than once, and the contains check on removal drops the
     * duplicates. Player-placed positions are filtered both before queueing and after removal.
     */
    private static Set<Reflect.Pos> collectConnectedNaturalLogs(Object level, Reflect.Pos start) throws Exception {
        Set<Reflect.Pos> logs = new HashSet<Reflect.Pos>();
        Queue<Reflect.Pos> queue = new ArrayDeque<Reflect.Pos>();
        queue.add(start);

        while (!queue.isEmpty() && logs.size() < MAX_LOGS) {
            Reflect.Pos current = queue.remove();

            if (logs.contains(current)) {
                continue;
            }

            if (PlayerPlacedLogStore.contains(level, current)) {
                continue;
            }

            Object state = Reflect.state(level, current);
            if (!Reflect.isLog(state)) {
                continue;
            }

            logs.add(current);

            for (int dx = -1; dx <= 1; dx++) {
                for (int dy = -1; dy <= 1; dy++) {
                    for (int dz = -1; dz <= 1; dz++) {
                        if (dx == 0 && dy == 0 && dz == 0) {
                            continue;
                        }

                        Reflect.Pos next = current.add(dx, dy, dz);
                        if (!logs.contains(next) && !PlayerPlacedLogStore.contains(level, next) && Reflect.isLog(Reflect.state(level, next))) {
                            queue.add(next);
                        }
                    }
                }
            }
        }

        return logs;
    }

    /**
     * Rejects log clusters that lack a rooted trunk, touching natural leaves or an upright shape.
     */
    private static boolean looksLikeNaturalTree(Object level, Set<Reflect.Pos> logs) throws Exception {
        if (logs.size() < MIN_TREE_LOGS) {
            Reflect.debug("FAIL CONNECTED_LOGS");
            return false;
        }

        if (!hasNaturallyRootedTrunk(level, logs)) {
            Reflect.debug("FAIL ROOT");
            return false;
        }

        if (!hasNaturalLeafTouchingLog(level, logs)) {
            Reflect.debug("FAIL LEAVES");
            return false;
        }

        // Builds the bounding box of the log set; width is the larger horizontal span.
        int minY = Integer.MAX_VALUE;
        int maxY = Integer.MIN_VALUE;
        int minX = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE;
        int minZ = Integer.MAX_VALUE;
        int maxZ = Integer.MIN_VALUE;

        for (Reflect.Pos pos : logs) {
            minY = Math.min(minY, pos.y());
            maxY = Math.max(maxY, pos.y());
            minX = Math.min(minX, pos.x());
            maxX = Math.max(maxX, pos.x());
            minZ = Math.min(minZ, pos.z());
            maxZ = Math.max(maxZ, pos.z());
        }

        int height = maxY - minY + 1;
        int width = Math.max(maxX - minX + 1, maxZ - minZ + 1);

        // A five-log column gives h=5, w=1 and passes. A flat row of six gives h=1 and fails. An L
        // shape with h=2, w=5 fails because 2+2 < 5.
        if (height < MIN_TREE_LOGS || height + 2 < width) {
            Reflect.debug("FAIL SHAPE | h=" + height + " w=" + width);
            return false;
        }

        Reflect.debug("PASS TREE | logs=" + logs.size() + " h=" + height + " w=" + width);
        return true;
    }

    /**
     * Only the six face-adjacent neighbours count, so a leaf touching a log only at a corner or
     * edge is not enough.
     */
    private static boolean hasNaturalLeafTouchingLog(Object level, Set<Reflect.Pos> logs) throws Exception {
        int[][] offsets = {
            {1, 0, 0},
            {-1, 0, 0},
            {0, 1, 0},
            {0, -1, 0},
            {0, 0, 1},
            {0, 0, -1}
        };

        for (Reflect.Pos logPos : logs) {
            for (int[] offset : offsets) {
                Object state = Reflect.state(level, logPos.add(offset[0], offset[1], offset[2]));
                if (Reflect.isNaturalLeaf(state)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Logs whose lower neighbour is also in the set are skipped; the method succeeds on the first
     * bottom log standing on root ground.
     */
    private static boolean hasNaturallyRootedTrunk(Object level, Set<Reflect.Pos> logs) throws Exception {
        for (Reflect.Pos logPos : logs) {
            Reflect.Pos belowPos = logPos.add(0, -1, 0);
            if (logs.contains(belowPos)) {
                continue;
            }

            Object belowState = Reflect.state(level, belowPos);
            if (Reflect.isRootGround(belowState)) {
                return true;
            }
        }

        return false;
    }

    /**
     * A leaf in the cube is kept when its leafDistance is at least its Manhattan offset from the
     * log, or when leafDistance returns Integer.MAX_VALUE. Example: offset (1,1,0) gives Manhattan
     * 2, so the leaf is kept if its distance is 2 or more. The size check runs before each
     * candidate, so the set never exceeds 512, and a leaf near several logs is stored once.
     */
    private static void removeConnectedNaturalLeaves(Object level, Set<Reflect.Pos> logs, Object player) throws Exception {
        Set<Reflect.Pos> leaves = new HashSet<Reflect.Pos>();

        collect:
        for (Reflect.Pos logPos : logs) {
            for (int dx = -LEAF_REACH_FROM_LOG; dx <= LEAF_REACH_FROM_LOG; dx++) {
                for (int dy = -LEAF_REACH_FROM_LOG; dy <= LEAF_REACH_FROM_LOG; dy++) {
                    for (int dz = -LEAF_REACH_FROM_LOG; dz <= LEAF_REACH_FROM_LOG; dz++) {
                        if (leaves.size() >= MAX_LEAVES) {
                            break collect;
                        }

                        Reflect.Pos candidate = logPos.add(dx, dy, dz);
                        Object state = Reflect.state(level, candidate);

                        if (!Reflect.isNaturalLeaf(state)) {
                            continue;
                        }

                        int distance = Reflect.leafDistance(state);
                        int manhattan = Math.abs(dx) + Math.abs(dy) + Math.abs(dz);

                        if (distance == Integer.MAX_VALUE || manhattan <= distance) {
                            leaves.add(candidate);
                        }
                    }
                }
            }
        }

        for (Reflect.Pos leaf : leaves) {
            // Each break is isolated, so one failing leaf does not stop the others.
            try {
                Reflect.breakBlock(level, leaf, false, player);
            } catch (Throwable ignored) {
            }
        }

        Reflect.debug("LEAVES REMOVED | count=" + leaves.size());
    }
}
