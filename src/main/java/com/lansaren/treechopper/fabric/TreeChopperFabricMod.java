/*
 * Fells a whole tree on the server when a player breaks one of its logs, then clears nearby leaves
 * and can queue a sapling to replant. Break events feed onBlockBreak, which gathers connected logs
 * by breadth-first search, checks that they form a rooted, leaf-touching, roughly upright shape,
 * and breaks them one at a time with the player's held tool passed along. Block-use events
 * snapshot the area around a click when a log item is held. The end-of-tick handler then marks
 * logs that newly appeared there in TreeChopperPlacedLogState, and both the search and the chop
 * skip those positions. Queued replants are placed at the end of the server tick, after the chop
 * that queued them.
 */
package com.lansaren.treechopper.fabric;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1743;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2397;
import net.minecraft.class_2680;
import net.minecraft.class_2746;
import net.minecraft.class_2758;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3481;
import net.minecraft.class_3965;
import net.minecraft.class_7923;

public final class TreeChopperFabricMod implements ModInitializer {
    public static final String MOD_ID = "treechopper";

    /**
     * Caps the search result, including the broken start position; the search stops adding once
     * the set holds 256 entries, so at most 255 further logs are broken per chop.
     */
    private static final int MAX_LOGS = 256;
    /**
     * Caps collected leaves; the size is checked before every add, so at most 512 leaves are
     * removed per chop.
     */
    private static final int MAX_LEAVES = 512;

    /**
     * Players whose chop is in progress; every access is synchronized on the set itself, and
     * entries are always removed in the finally block of onBlockBreak.
     */
    private static final Set<UUID> ACTIVE_PLAYERS = new HashSet<>();
    /**
     * Filled by the use-block callback and drained, or requeued, by processPlacementProbes at the
     * end of each server tick.
     */
    private static final ConcurrentLinkedQueue<PlacementProbe> PLACEMENT_PROBES = new ConcurrentLinkedQueue<>();
    /**
     * Filled during a chop and fully drained by processReplants at the end of the same server
     * tick.
     */
    private static final ConcurrentLinkedQueue<PendingReplant> PENDING_REPLANTS = new ConcurrentLinkedQueue<>();

    @Override
    public void onInitialize() {
        // Loaded before any handler is registered, so every handler reads the loaded settings.
        TreeChopperFabricConfig.load();

        PlayerBlockBreakEvents.AFTER.register((level, player, pos, state, blockEntity) -> {
            if (level == null || level.method_8608()) {
                return;
            }
            if (!(level instanceof class_3218 serverLevel) || !(player instanceof class_3222 serverPlayer)) {
                return;
            }
            onBlockBreak(serverLevel, serverPlayer, pos, state);
        });

        UseBlockCallback.EVENT.register((player, level, hand, hitResult) -> {
            if (level != null && !level.method_8608() && level instanceof class_3218 serverLevel && hitResult != null) {
                queuePlacementProbe(serverLevel, player, hitResult);
            }
            return class_1269.field_5811;
        });

        // End of tick runs after the tick's block changes, so probes compare against the placed
        // result and replants land after the logs they replace are gone.
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            processPlacementProbes();
            processReplants();
        });

        System.out.println("[TreeChopper] Fabric 1.20.1 port initialized (1.20.1-1.0.1)");
    }

    private static void onBlockBreak(class_3218 level, class_3222 player, class_2338 pos, class_2680 state) {
        if (pos == null || state == null) {
            return;
        }

        TreeChopperPlacedLogState placedState = TreeChopperPlacedLogState.get(level);
        // Removal happens before any player or tool check, so breaking a tracked position always
        // clears its entry, and a tracked position never starts a chop.
        if (placedState.remove(pos)) {
            debug("player-placed log broken; TreeChopper skipped");
            return;
        }

        if (player.method_7337() || player.method_7325()) {
            return;
        }

        class_1799 tool = player.method_6047();
        // Remembered separately because the per-log loop only watches the stack's state and
        // applies durability when an axe was held at the start.
        boolean holdingAxe = tool != null && tool.method_7909() instanceof class_1743;

        if (TreeChopperFabricConfig.mustSneakForTreeChopper && !player.method_5715()) {
            return;
        }
        if (TreeChopperFabricConfig.requireAxeForTreeChopper && !holdingAxe) {
            return;
        }
        // The allow-list is only consulted when an axe is required; otherwise any held item can
        // start a chop.
        if (TreeChopperFabricConfig.requireAxeForTreeChopper && !isAllowedAxe(tool)) {
            return;
        }
        // Tests the state handed in by the event rather than the world, because after the break
        // the start position no longer holds the log.
        if (!isLog(state)) {
            return;
        }

        UUID playerId = player.method_5667();

        // Guards against re-entering the chop for the same player while logs are being broken
        synchronized (ACTIVE_PLAYERS) {
            // A second call for a player whose chop has not finished sees add return false and
            // exits without chopping.
            if (!ACTIVE_PLAYERS.add(playerId)) {
                return;
            }
        }

        try {
            Set<class_2338> connectedLogs = collectConnectedNaturalLogs(level, pos);
            debug("candidate tree | connectedLogs=" + connectedLogs.size());

            // The start position is always in the set, so a size of one means no neighbouring log
            // was found.
            if (connectedLogs.size() <= 1) {
                return;
            }

            if (!looksLikeNaturalTree(level, connectedLogs)) {
                return;
            }

            // Queued before logs and leaves are removed, because the sapling is chosen from leaves
            // touching the logs.
            if (TreeChopperFabricConfig.replantSapling) {
                queueReplant(level, pos, connectedLogs, state);
            }

            int brokenLogs = 0;

            // Logs are broken in search order, nearest first, so if the tool runs out partway the
            // logs closest to the break point are the ones taken.
            for (class_2338 logPos : connectedLogs) {
                // The start position was already broken by the player.
                if (logPos.equals(pos)) {
                    continue;
                }

                if (holdingAxe && tool.method_7960()) {
                    break;
                }

                if (placedState.contains(logPos)) {
                    continue;
                }

                // Re-read from the world so a position that changed since the search is skipped
                // instead of broken.
                class_2680 logState = level.method_8320(logPos);

                if (!isLog(logState)) {
                    continue;
                }

                class_2248.method_9511(logState, level, logPos, level.method_8321(logPos), player, tool);
                level.method_30093(logPos, false, player, 512);
                brokenLogs++;

                // One durability point per extra log, checked right after each hit so the loop
                // ends as soon as the stack reports method_7960.
                if (holdingAxe && TreeChopperFabricConfig.axeDurabilityLossPerLog) {
                    tool.method_7956(1, player, broken -> {});
                    if (tool.method_7960()) {
                        break;
                    }
                }
            }

            // Leaves are only cleared when at least one extra log actually came down.
            if (brokenLogs > 0) {
                removeConnectedNaturalLeaves(level, connectedLogs, player);
            }

        } catch (Throwable throwable) {
            // Any failure in the chop is reported and swallowed so the break event itself never
            // throws; stack traces appear only in debug mode.
            System.err.println("[TreeChopper] Tree chop error: " + throwable);

            if (TreeChopperFabricConfig.debugMode) {
                throwable.printStackTrace();
            }

        } finally {
            // Always releases the player, including on early returns and errors, so a later break
            // can chop again.
            synchronized (ACTIVE_PLAYERS) {
                ACTIVE_PLAYERS.remove(playerId);
            }
        }
    }

    /**
     * Maps the six vanilla axe ids to their config switches; any other axe item, such as one from
     * another namespace, is allowed.
     */
    private static boolean isAllowedAxe(class_1799 tool) {
        if (tool == null || !(tool.method_7909() instanceof class_1743)) {
            return false;
        }

        String id = itemId(tool.method_7909());

        switch (id) {
            case "minecraft:wooden_axe":
                return TreeChopperFabricConfig.woodenAxe;
            case "minecraft:stone_axe":
                return TreeChopperFabricConfig.stoneAxe;
            case "minecraft:iron_axe":
                return TreeChopperFabricConfig.ironAxe;
            case "minecraft:golden_axe":
                return TreeChopperFabricConfig.goldenAxe;
            case "minecraft:diamond_axe":
                return TreeChopperFabricConfig.diamondAxe;
            case "minecraft:netherite_axe":
                return TreeChopperFabricConfig.netheriteAxe;
            default:
                return true;
        }
    }

    // Breadth-first search over all 26 neighbours, skipping player-placed logs
    private static Set<class_2338> collectConnectedNaturalLogs(class_3218 level, class_2338 start) {
        // Insertion order is kept so iteration follows discovery order, which the shape, root,
        // replant and breaking steps all rely on.
        Set<class_2338> result = new LinkedHashSet<>();
        Deque<class_2338> queue = new ArrayDeque<>();

        // Added without a log check because the start block is already gone when this runs.
        result.add(start.method_10062());
        enqueueNeighbors(start, queue);

        // Leftover queued positions are simply dropped once the cap is reached.
        while (!queue.isEmpty() && result.size() < MAX_LOGS) {
            class_2338 pos = queue.removeFirst();

            // The queue can hold the same position many times, since neighbouring logs enqueue
            // overlapping cubes; repeats are discarded here.
            if (result.contains(pos)) {
                continue;
            }

            if (TreeChopperPlacedLogState.get(level).contains(pos)) {
                continue;
            }

            class_2680 state = level.method_8320(pos);

            if (!isLog(state)) {
                continue;
            }

            class_2338 immutable = pos.method_10062();

            if (result.add(immutable)) {
                enqueueNeighbors(immutable, queue);
            }
        }

        return result;
    }

    /**
     * Adds the 26 positions of the surrounding 3x3x3 cube, so logs touching only at an edge or
     * corner still count as connected.
     */
    private static void enqueueNeighbors(class_2338 pos, Deque<class_2338> queue) {
        for (int x = -1; x <= 1; x++) {
            for (int y = -1; y <= 1; y++) {
                for (int z = -1; z <= 1; z++) {
                    if (x == 0 && y == 0 && z == 0) {
                        continue;
                    }

                    queue.add(pos.method_10069(x, y, z));
                }
            }
        }
    }

    /**
     * Runs cheap-to-explain checks in order: at least two logs, a root under some log, a natural
     * leaf on some log face, then the bounding-box shape.
     */
    private static boolean looksLikeNaturalTree(class_3218 level, Set<class_2338> logs) {
        if (logs.size() < 2) {
            debug("FAIL CONNECTED_LOGS | count=" + logs.size());
            return false;
        }

        if (!hasNaturallyRootedTrunk(level, logs)) {
            debug("FAIL ROOT | logs=" + logs.size());
            return false;
        }

        if (!hasNaturalLeafTouchingLog(level, logs)) {
            debug("FAIL LEAVES | logs=" + logs.size());
            return false;
        }

        int minY = Integer.MAX_VALUE;
        int maxY = Integer.MIN_VALUE;
        int minX = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE;
        int minZ = Integer.MAX_VALUE;
        int maxZ = Integer.MIN_VALUE;

        for (class_2338 pos : logs) {
            int x = pos.method_10263();
            int y = pos.method_10264();
            int z = pos.method_10260();

            minY = Math.min(minY, y);
            maxY = Math.max(maxY, y);
            minX = Math.min(minX, x);
            maxX = Math.max(maxX, x);
            minZ = Math.min(minZ, z);
            maxZ = Math.max(maxZ, z);
        }

        int height = maxY - minY + 1;
        int width = Math.max(maxX - minX + 1, maxZ - minZ + 1);

        // Height must be at least two and no more than two below the wider horizontal span; logs
        // from y=64 to 68 over x=10..11 give height 5, width 2 and pass, while a 3-tall structure
        // 6 wide gives 5 < 6 and fails.
        boolean ok = height >= 2 && height + 2 >= width;

        debug((ok ? "PASS TREE" : "FAIL SHAPE") + " | logs=" + logs.size() + " height=" + height + " width=" + width);
        return ok;
    }

    /**
     * True as soon as any log whose position below is outside the set stands on a root block; logs
     * resting on other logs of the set are skipped.
     */
    private static boolean hasNaturallyRootedTrunk(class_3218 level, Set<class_2338> logs) {
        for (class_2338 pos : logs) {
            class_2338 below = pos.method_10074();

            if (logs.contains(below)) {
                continue;
            }

            if (isNaturalRootId(blockId(level.method_8320(below)))) {
                return true;
            }
        }

        return false;
    }

    /**
     * Accepts the listed vanilla ids plus the suffix forms for any namespace; a null id from a
     * failed lookup is rejected.
     */
    private static boolean isNaturalRootId(String id) {
        if (id == null) {
            return false;
        }

        return id.equals("minecraft:grass_block")
                || id.equals("minecraft:dirt")
                || id.equals("minecraft:coarse_dirt")
                || id.equals("minecraft:podzol")
                || id.equals("minecraft:mycelium")
                || id.equals("minecraft:rooted_dirt")
                || id.equals("minecraft:mud")
                || id.equals("minecraft:stone")
                || id.endsWith(":dirt")
                || id.endsWith(":grass_block")
                || id.endsWith(":podzol")
                || id.endsWith(":mud");
    }

    /**
     * Only the six face neighbours are checked, so a leaf touching a log only at an edge or corner
     * does not satisfy this test.
     */
    private static boolean hasNaturalLeafTouchingLog(class_3218 level, Set<class_2338> logs) {
        int[][] directions = new int[][]{
                {1, 0, 0},
                {-1, 0, 0},
                {0, 1, 0},
                {0, -1, 0},
                {0, 0, 1},
                {0, 0, -1}
        };

        for (class_2338 pos : logs) {
            for (int[] direction : directions) {
                class_2338 neighbor = pos.method_10069(direction[0], direction[1], direction[2]);
                class_2680 state = level.method_8320(neighbor);

                if (isNaturalLeaf(state)) {
                    return true;
                }
            }
        }

        return false;
    }

    // A leaf is natural unless its persistent property is set
    private static boolean isNaturalLeaf(class_2680 state) {
        if (!isLeaf(state)) {
            return false;
        }

        // States without the property, and any failure reading it, count as natural.
        try {
            class_2746 persistent = class_2397.field_11200;

            if (!state.method_28498(persistent)) {
                return true;
            }

            Comparable<?> value = state.method_11654(persistent);
            return !Boolean.TRUE.equals(value);
        } catch (Throwable ignored) {
            return true;
        }
    }

    /**
     * Collects natural leaves in a 5x5x5 cube around every log, then removes them in a second
     * pass; the set merges positions found from several logs.
     */
    private static void removeConnectedNaturalLeaves(class_3218 level, Set<class_2338> logs, class_3222 player) {
        Set<class_2338> leaves = new LinkedHashSet<>();

        collect:
        for (class_2338 logPos : logs) {
            for (int x = -2; x <= 2; x++) {
                for (int y = -2; y <= 2; y++) {
                    for (int z = -2; z <= 2; z++) {
                        // The labelled break ends the whole collection, not only the innermost
                        // loop, once the cap is reached.
                        if (leaves.size() >= MAX_LEAVES) {
                            break collect;
                        }

                        class_2338 pos = logPos.method_10069(x, y, z).method_10062();
                        class_2680 state = level.method_8320(pos);

                        if (!isNaturalLeaf(state)) {
                            continue;
                        }

                        try {
                            class_2758 distanceProperty = class_2397.field_11199;

                            if (state.method_28498(distanceProperty)) {
                                int distance = state.method_11654(distanceProperty);
                                // A leaf is kept only if its offset from this log, summed over
                                // axes, does not exceed its distanceProperty value; a leaf at
                                // offset (2,1,0) has sum 3 and is skipped for this log if its
                                // value is 2, though another log may still collect it.
                                int manhattan = Math.abs(x) + Math.abs(y) + Math.abs(z);

                                if (manhattan > distance) {
                                    continue;
                                }
                            }
                        } catch (Throwable ignored) {
                        }

                        leaves.add(pos);
                    }
                }
            }
        }

        // Each position is checked again right before removal, so only spots still holding a
        // natural leaf are removed.
        for (class_2338 pos : leaves) {
            if (!isNaturalLeaf(level.method_8320(pos))) {
                continue;
            }

            level.method_30093(pos, false, player, 512);
        }
    }

    // Snapshots the area around the clicked block so logs that appear on the next ticks can be marked as player-placed
    private static void queuePlacementProbe(class_3218 level, class_1657 player, class_3965 hitResult) {
        // Errors are swallowed so the use-block callback never throws.
        try {
            class_1799 mainHand = player.method_6047();
            class_1799 offHand = player.method_6079();

            // Either hand counts, since a log can be placed from the off hand.
            if (!stackRepresentsLogBlock(mainHand) && !stackRepresentsLogBlock(offHand)) {
                return;
            }

            class_2338 center = hitResult.method_17777();
            List<ProbePos> positions = new ArrayList<>();

            // Records all 27 positions around and including the clicked block, since a placed log
            // can land on any side of it.
            for (int x = -1; x <= 1; x++) {
                for (int y = -1; y <= 1; y++) {
                    for (int z = -1; z <= 1; z++) {
                        class_2338 pos = center.method_10069(x, y, z).method_10062();
                        positions.add(new ProbePos(pos, isLog(level.method_8320(pos))));
                    }
                }
            }

            // Two end-of-tick checks are allowed before the probe is dropped.
            PLACEMENT_PROBES.add(new PlacementProbe(level, positions, 2));
        } catch (Throwable ignored) {
        }
    }

    private static boolean stackRepresentsLogBlock(class_1799 stack) {
        if (stack == null || stack.method_7960()) {
            return false;
        }

        String itemId = itemId(stack.method_7909());
        if (itemId == null || itemId.equals("minecraft:air")) {
            return false;
        }

        // Looks up a block under the item's id, so only items whose id matches a log block's id
        // count.
        class_2248 block = blockById(itemId);
        return block != null && isLog(block.method_9564());
    }

    private static void processPlacementProbes() {
        // Only probes present at the start are handled, so probes requeued below wait for the next
        // tick.
        int count = PLACEMENT_PROBES.size();

        for (int i = 0; i < count; i++) {
            PlacementProbe probe = PLACEMENT_PROBES.poll();

            if (probe == null) {
                break;
            }

            boolean trackedAny = false;

            for (ProbePos probePos : probe.positions) {
                class_2680 state = probe.level.method_8320(probePos.pos);
                boolean nowLog = isLog(state);

                // Any position that changed from non-log to log is tracked, whatever caused the
                // change.
                if (!probePos.wasLog && nowLog) {
                    TreeChopperPlacedLogState.get(probe.level).add(probePos.pos);
                    trackedAny = true;
                    debug("tracked player-placed log at " + probePos.pos.method_10263() + "," + probePos.pos.method_10264() + "," + probePos.pos.method_10260());
                }
            }

            // A probe is dropped once it tracked something or its last tick is used; starting at
            // 2, an empty first check requeues it with 1 and the second check drops it.
            if (trackedAny || probe.ticksLeft <= 1) {
                continue;
            }

            probe.ticksLeft--;
            PLACEMENT_PROBES.add(probe);
        }
    }

    private static void queueReplant(class_3218 level, class_2338 brokenPos, Set<class_2338> logs, class_2680 brokenState) {
        class_2248 sapling = findSaplingFromLeaves(level, logs);

        if (sapling == null) {
            sapling = findSaplingFromLog(brokenState);
        }

        if (sapling == null) {
            debug("REPLANT SKIPPED | no matching sapling found");
            return;
        }

        // The sapling goes at the trunk base rather than the broken position; chopping at y=66
        // over a trunk starting at y=64 replants at y=64.
        class_2338 replantPos = findReplantPosition(logs, brokenPos);
        PENDING_REPLANTS.add(new PendingReplant(level, replantPos.method_10062(), sapling));
        debug("REPLANT QUEUED | sapling=" + blockId(sapling.method_9564()));
    }

    // Lowest log that has no log below it
    private static class_2338 findReplantPosition(Set<class_2338> logs, class_2338 fallback) {
        class_2338 best = null;

        for (class_2338 pos : logs) {
            if (logs.contains(pos.method_10074())) {
                continue;
            }

            // Strict comparison keeps the earliest log in search order when several bases share
            // the lowest y; the broken position is returned only if no candidate is found.
            if (best == null || pos.method_10264() < best.method_10264()) {
                best = pos;
            }
        }

        return best != null ? best : fallback;
    }

    /**
     * Returns the sapling for the first face-adjacent leaf, in log order, whose id maps to one;
     * leaves need not be natural here.
     */
    private static class_2248 findSaplingFromLeaves(class_3218 level, Set<class_2338> logs) {
        int[][] directions = new int[][]{
                {1, 0, 0},
                {-1, 0, 0},
                {0, 1, 0},
                {0, -1, 0},
                {0, 0, 1},
                {0, 0, -1}
        };

        for (class_2338 logPos : logs) {
            for (int[] direction : directions) {
                class_2680 state = level.method_8320(logPos.method_10069(direction[0], direction[1], direction[2]));

                if (!isLeaf(state)) {
                    continue;
                }

                class_2248 sapling = saplingFromId(blockId(state));

                if (sapling != null) {
                    return sapling;
                }
            }
        }

        return null;
    }

    /**
     * Derives the wood type from the log id: "minecraft:stripped_oak_log" drops "stripped_" and
     * "_log" to give "oak", then looks up "minecraft:oak_sapling"; ids ending in "_wood" work the
     * same way.
     */
    private static class_2248 findSaplingFromLog(class_2680 state) {
        String logId = blockId(state);

        if (logId == null) {
            return null;
        }

        int colon = logId.indexOf(':');
        String namespace = colon >= 0 ? logId.substring(0, colon) : "minecraft";
        String path = colon >= 0 ? logId.substring(colon + 1) : logId;

        if (path.startsWith("stripped_")) {
            path = path.substring("stripped_".length());
        }

        String woodType = null;

        if (path.endsWith("_log")) {
            woodType = path.substring(0, path.length() - "_log".length());
        } else if (path.endsWith("_wood")) {
            woodType = path.substring(0, path.length() - "_wood".length());
        }

        if (woodType == null) {
            return null;
        }

        return lookupReplantBlock(namespace, woodType);
    }

    /**
     * "minecraft:birch_leaves" gives wood type "birch" and looks up "minecraft:birch_sapling"; ids
     * not ending in "_leaves" give null.
     */
    private static class_2248 saplingFromId(String leafId) {
        if (leafId == null) {
            return null;
        }

        int colon = leafId.indexOf(':');
        String namespace = colon >= 0 ? leafId.substring(0, colon) : "minecraft";
        String path = colon >= 0 ? leafId.substring(colon + 1) : leafId;

        if (!path.endsWith("_leaves")) {
            return null;
        }

        String woodType = path.substring(0, path.length() - "_leaves".length());
        return lookupReplantBlock(namespace, woodType);
    }

    /**
     * A block counts only if its registry id equals the requested id, so a lookup returning any
     * other block is rejected.
     */
    private static class_2248 lookupReplantBlock(String namespace, String woodType) {
        String saplingId = namespace + ":" + woodType + "_sapling";
        class_2248 sapling = blockById(saplingId);

        if (validBlockId(sapling, saplingId)) {
            return sapling;
        }

        String alternate = null;

        // These wood types fall back to a differently named block in the same namespace when
        // "<type>_sapling" is not found.
        if (woodType.equals("mangrove")) {
            alternate = "mangrove_propagule";
        } else if (woodType.equals("azalea")) {
            alternate = "azalea";
        } else if (woodType.equals("flowering_azalea")) {
            alternate = "flowering_azalea";
        }

        if (alternate != null) {
            String alternateId = namespace + ":" + alternate;
            class_2248 alternateBlock = blockById(alternateId);

            if (validBlockId(alternateBlock, alternateId)) {
                return alternateBlock;
            }
        }

        return null;
    }

    /**
     * Drains the whole queue each tick; each replant is tried once and never requeued.
     */
    private static void processReplants() {
        PendingReplant replant;

        while ((replant = PENDING_REPLANTS.poll()) != null) {
            try {
                class_2680 under = replant.level.method_8320(replant.pos);

                // Skips when the base position is no longer air, for example when the base log was
                // not broken.
                if (!blockId(under).equals("minecraft:air")) {
                    debug("REPLANT SKIPPED | root position not air");
                    continue;
                }

                boolean ok = replant.level.method_8652(replant.pos, replant.sapling.method_9564(), 3);
                debug("REPLANT " + (ok ? "PLACED" : "FAILED") + " | sapling=" + blockId(replant.sapling.method_9564()));
            } catch (Throwable throwable) {
                debug("REPLANT ERROR | " + throwable.getClass().getSimpleName());
            }
        }
    }

    /**
     * Tag checks shared by every other method; a null state yields false.
     */
    private static boolean isLog(class_2680 state) {
        return state != null && state.method_26164(class_3481.field_15475);
    }

    private static boolean isLeaf(class_2680 state) {
        return state != null && state.method_26164(class_3481.field_15503);
    }

    /**
     * Returns the registry id as "namespace:path" text, or null when the state is null or the
     * lookup fails.
     */
    private static String blockId(class_2680 state) {
        if (state == null) {
            return null;
        }

        try {
            class_2248 block = state.method_26204();
            class_2960 id = class_7923.field_41175.method_10221(block);
            return id == null ? null : id.toString();
        } catch (Throwable ignored) {
            return null;
        }
    }

    private static String itemId(class_1792 item) {
        if (item == null) {
            return null;
        }

        try {
            class_2960 id = class_7923.field_41178.method_10221(item);
            return id == null ? null : id.toString();
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Any exception while building the id or looking it up yields null.
     */
    private static class_2248 blockById(String id) {
        try {
            return class_7923.field_41175.method_10223(new class_2960(id));
        } catch (Throwable ignored) {
            return null;
        }
    }

    private static boolean validBlockId(class_2248 block, String expectedId) {
        if (block == null) {
            return false;
        }

        class_2960 registryId = class_7923.field_41175.method_10221(block);
        return registryId != null && expectedId.equals(registryId.toString());
    }

    /**
     * Messages are only printed in debug mode, though callers still build the strings.
     */
    private static void debug(String message) {
        if (TreeChopperFabricConfig.debugMode) {
            System.out.println("[TreeChopper Developer Debug] " + message);
        }
    }

    /**
     * One probed position with whether it held a log at click time.
     */
    private static final class ProbePos {
        final class_2338 pos;
        final boolean wasLog;

        ProbePos(class_2338 pos, boolean wasLog) {
            this.pos = pos;
            this.wasLog = wasLog;
        }
    }

    /**
     * A pending probe; ticksLeft is the only mutable field, decremented each time the probe is
     * requeued.
     */
    private static final class PlacementProbe {
        final class_3218 level;
        final List<ProbePos> positions;
        int ticksLeft;

        PlacementProbe(class_3218 level, List<ProbePos> positions, int ticksLeft) {
            this.level = level;
            this.positions = positions;
            this.ticksLeft = ticksLeft;
        }
    }

    /**
     * Where and what to place once the chop that queued it has finished.
     */
    private static final class PendingReplant {
        final class_3218 level;
        final class_2338 pos;
        final class_2248 sapling;

        PendingReplant(class_3218 level, class_2338 pos, class_2248 sapling) {
            this.level = level;
            this.pos = pos;
            this.sapling = sapling;
        }
    }
}
