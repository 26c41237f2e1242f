/*
 * Schedules sapling replanting after a tree is felled and carries it out later, on the server
 * tick. When the replant option is on, queueReplant picks a sapling from leaves touching the tree,
 * or else from the first log's id. It then takes the lowest unsupported tree block as the spot and
 * pushes an entry onto a shared concurrent queue. tick drains that queue and places each sapling
 * only if its spot is air. Failures are swallowed and reported through debug, which logs only
 * while the debug flag is TRUE.
 */
package com.lansaren.treechopper;

import com.mojang.logging.LogUtils;

import java.util.HashSet;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.slf4j.Logger;

public final class TreeChopperRuntime {
    /**
     * Written by queueReplant and drained by tick; a concurrent queue lets entries be added while
     * tick is polling.
     */
    private static final Queue<PendingReplant> PENDING_REPLANTS = new ConcurrentLinkedQueue<>();

    /**
     * A null flag, or any exception while reading it, silently drops the message.
     */
    public static void debug(Logger logger, String message) {
        try {
            if (Boolean.TRUE.equals(TreeChopperConfig.DEBUG_MODE.get())) {
                logger.info(message);
            }
        } catch (Throwable ignored) {
        }
    }

    public static void queueReplant(ServerLevel level, BlockPos root, Set<BlockPos> treeBlocks, BlockState firstLog) {
        // Any failure in lookup or queuing becomes a debug line and never reaches the caller.
        try {
            if (!Boolean.TRUE.equals(TreeChopperConfig.REPLANT_SAPLING.get())) {
                return;
            }

            // The log id is the fallback: minecraft:stripped_birch_log yields
            // minecraft:birch_sapling when no adjacent leaves match.
            Block sapling = findSaplingFromLeaves(level, treeBlocks);
            if (sapling == null) {
                sapling = findSaplingFromLog(firstLog);
            }

            if (sapling == null) {
                debug(LogUtils.getLogger(), "[TreeChopper Debug] REPLANT SKIPPED | no matching sapling found");
                return;
            }

            // Root is used only when treeBlocks is empty, since any non-empty set has a lowest
            // block with nothing of the set under it.
            BlockPos replantPos = findReplantPosition(treeBlocks, root);

            PENDING_REPLANTS.add(new PendingReplant(level, replantPos.immutable(), sapling));

            ResourceLocation saplingId = BuiltInRegistries.BLOCK.getKey(sapling);
            debug(LogUtils.getLogger(), "[TreeChopper Debug] REPLANT QUEUED | sapling=" + saplingId);
        } catch (Throwable throwable) {
            debug(LogUtils.getLogger(), "[TreeChopper Debug] REPLANT ERROR | " + throwable.getClass().getSimpleName());
        }
    }

    /**
     * The form TreeChopperEngine calls: the level is a ServerLevel and the state a BlockState.
     */
    public static void queueReplant(Object level, Reflect.Pos root, Set<Reflect.Pos> logs, Object state) {
        // The casts are outside any try block, so a level or state of another type throws
        // ClassCastException to the caller.
        Set<BlockPos> treeBlocks = new HashSet<>();
        for (Reflect.Pos pos : logs) {
            treeBlocks.add(new BlockPos(pos.x(), pos.y(), pos.z()));
        }
        queueReplant((ServerLevel) level, new BlockPos(root.x(), root.y(), root.z()), treeBlocks, (BlockState) state);
    }

    /**
     * For logs at y 64, 65 and 66 in one column, only y 64 has no tree block below it, so it is
     * chosen. Only a strictly lower Y replaces the current pick, so ties go to whichever block
     * HashSet iteration reaches first.
     */
    private static BlockPos findReplantPosition(Set<BlockPos> treeBlocks, BlockPos fallback) {
        BlockPos lowest = null;

        for (BlockPos pos : treeBlocks) {
            BlockPos below = pos.below();
            if (treeBlocks.contains(below)) {
                continue;
            }

            if (lowest == null || pos.getY() < lowest.getY()) {
                lowest = pos;
            }
        }

        return lowest != null ? lowest : fallback;
    }

    /**
     * Checks the six face neighbours of every tree block and returns the first leaves block that
     * maps to a registered sapling. For example, minecraft:oak_leaves gives namespace minecraft
     * and wood name oak, then minecraft:oak_sapling. With mixed leaves, the result depends on set
     * iteration order.
     */
    private static Block findSaplingFromLeaves(ServerLevel level, Set<BlockPos> treeBlocks) {
        int[][] offsets = new int[][]{{1, 0, 0}, {-1, 0, 0}, {0, 1, 0}, {0, -1, 0}, {0, 0, 1}, {0, 0, -1}};

        for (BlockPos pos : treeBlocks) {
            for (int[] offset : offsets) {
                BlockPos check = pos.offset(offset[0], offset[1], offset[2]);
                BlockState state = level.getBlockState(check);
                ResourceLocation blockId = BuiltInRegistries.BLOCK.getKey(state.getBlock());
                if (blockId == null) {
                    continue;
                }

                String matchId = blockId.toString();
                int colon = matchId.indexOf(':');
                if (colon < 0) {
                    continue;
                }

                String namespace = matchId.substring(0, colon);
                String path = matchId.substring(colon + 1);

                if (!path.endsWith("_leaves")) {
                    continue;
                }

                String woodName = path.substring(0, path.length() - "_leaves".length());
                Block sapling = lookupReplantBlock(namespace, woodName);
                if (sapling != null) {
                    return sapling;
                }
            }
        }

        return null;
    }

    private static Block findSaplingFromLog(BlockState state) {
        ResourceLocation blockId = BuiltInRegistries.BLOCK.getKey(state.getBlock());
        if (blockId == null) {
            return null;
        }

        String id = blockId.toString();
        int colon = id.indexOf(':');
        if (colon < 0) {
            return null;
        }

        String namespace = id.substring(0, colon);
        String path = id.substring(colon + 1);

        // Drops an optional stripped_ prefix, then requires a _log or _wood suffix; any other id,
        // such as one ending in _stem, gives null.
        if (path.startsWith("stripped_")) {
            path = path.substring("stripped_".length());
        }

        String woodName;
        if (path.endsWith("_log")) {
            woodName = path.substring(0, path.length() - "_log".length());
        } else if (path.endsWith("_wood")) {
            woodName = path.substring(0, path.length() - "_wood".length());
        } else {
            return null;
        }

        return lookupReplantBlock(namespace, woodName);
    }

    /**
     * Tries <wood>_sapling in the same namespace first. Only if that is not registered do
     * mangrove, azalea and flowering_azalea fall back to mangrove_propagule, azalea and
     * flowering_azalea.
     */
    private static Block lookupReplantBlock(String namespace, String woodName) {
        Block sapling = lookup(namespace, woodName + "_sapling");
        if (sapling != null) {
            return sapling;
        }

        if ("mangrove".equals(woodName)) {
            Block propagule = lookup(namespace, "mangrove_propagule");
            if (propagule != null) {
                return propagule;
            }
        }

        if ("azalea".equals(woodName)) {
            Block azalea = lookup(namespace, "azalea");
            if (azalea != null) {
                return azalea;
            }
        }

        if ("flowering_azalea".equals(woodName)) {
            Block floweringAzalea = lookup(namespace, "flowering_azalea");
            if (floweringAzalea != null) {
                return floweringAzalea;
            }
        }

        return null;
    }

    private static Block lookup(String namespace, String path) {
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath(namespace, path);
        Block block = BuiltInRegistries.BLOCK.get(id);
        // The registry hands back its default block for unknown ids, so confirm the key matches.
        return id.equals(BuiltInRegistries.BLOCK.getKey(block)) ? block : null;
    }

    /**
     * Runs after each server tick on whatever bus this instance is registered with.
     */
    @SubscribeEvent
    public void onServerTick(ServerTickEvent.Post event) {
        tick();
    }

    public static void tick() {
        PendingReplant pending;

        // Polls until the queue is empty, so entries added during the drain are handled in the
        // same tick. Each entry is removed before it is tried, so a skipped or failed replant is
        // never retried.
        while ((pending = PENDING_REPLANTS.poll()) != null) {
            try {
                // A non-air block at the spot skips the entry instead of being overwritten.
                if (!pending.level.getBlockState(pending.pos).isAir()) {
                    debug(LogUtils.getLogger(), "[TreeChopper Debug] REPLANT SKIPPED | root position not air");
                    continue;
                }

                // Flag 3 makes setBlock notify neighbours and send the change to clients; the
                // result only chooses PLACED or FAILED for the log.
                boolean placed = pending.level.setBlock(pending.pos, pending.sapling.defaultBlockState(), 3);
                ResourceLocation saplingId = BuiltInRegistries.BLOCK.getKey(pending.sapling);
                debug(LogUtils.getLogger(), "[TreeChopper Debug] REPLANT " + (placed ? "PLACED" : "FAILED") + " | sapling=" + saplingId);
            } catch (Throwable throwable) {
                debug(LogUtils.getLogger(), "[TreeChopper Debug] REPLANT ERROR | " + throwable.getClass().getSimpleName());
            }
        }
    }

    private static final class PendingReplant {
        final ServerLevel level;
        final BlockPos pos;
        final Block sapling;

        PendingReplant(ServerLevel level, BlockPos pos, Block sapling) {
            this.level = level;
            this.pos = pos;
            this.sapling = sapling;
        }
    }
}
