/*
 * Chops whole natural trees: when a survival player breaks a log, the server walks every touching
 * log, checks that the group looks like a grown tree, breaks the rest with the player's held item,
 * then clears natural leaves around them. Logs placed by players are recorded in
 * PlayerPlacedLogData when placed, excluded from the walk, and dropped from the record when
 * broken, so built structures are never chained. onBlockBreak checks the config gates before any
 * scan, and the static ACTIVE_PLAYERS set keeps the breaks issued during a chop from starting
 * chops of their own.
 */
package com.lansaren.treechopper;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;

/**
 * TreeChopper: breaking any part of a natural tree quickly removes the connected
 * trunk/branch structure, then removes leftover natural leaves within a
 * vanilla-like persistence distance of the removed logs.
 *
 * This is intentionally server-side. In single-player, the integrated server
 * still receives and processes the block-break event, so no custom network
 * packet is needed.
 */
@Mod(TreeChopperMod.MOD_ID)
public final class TreeChopperMod {
    public static final String MOD_ID = "treechopper";

    /**
     * Safety limit only. Prevents a scan from touching an unbounded number
     * of blocks in one event.
     */
    private static final int MAX_LOGS = 256;
    private static final int MAX_LEAVES = 512;
    /**
     * Groups smaller than this are rejected by looksLikeNaturalTree, although onBlockBreak already
     * returns earlier for groups of one log.
     */
    private static final int MIN_TREE_LOGS = 2;

    /**
     * How far around each chopped log natural leaves are searched for removal.
     */
    private static final int LEAF_REACH_FROM_LOG = 2;
    /**
     * Prevent recursive dispatch when this mod's controlled block-breaks emit
     * their own block-break events.
     */
    private static final Set<UUID> ACTIVE_PLAYERS = new HashSet<>();

    public TreeChopperMod() {
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, TreeChopperConfig.SPEC);
        MinecraftForge.EVENT_BUS.register(this);
        TreeChopperConfigBootstrap.register();
    }

    @SubscribeEvent
    public void onBlockPlaced(BlockEvent.EntityPlaceEvent event) {
        // The record is kept only for server levels and only for player placements, so logs placed
        // by any other entity stay eligible for chopping.
        if (!(event.getLevel() instanceof ServerLevel level)) {
            return;
        }

        if (!(event.getEntity() instanceof Player)) {
            return;
        }

        if (!event.getPlacedBlock().m_204336_(BlockTags.f_13106_)) {
            return;
        }

        PlayerPlacedLogData.get(level).add(event.getPos().m_7949_());
    }

    /**
     * Every return before the try block leaves the break entirely to the game; when a chop runs,
     * the game still breaks only the origin log, and the loop below breaks the rest.
     */
    @SubscribeEvent
    public void onBlockBreak(BlockEvent.BreakEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)) {
            return;
        }

        if (!(event.getPlayer() instanceof ServerPlayer player)) {
            return;
        }

        BlockPos origin = event.getPos().m_7949_();
        PlayerPlacedLogData placedLogs = PlayerPlacedLogData.get(level);

        // A player-placed log breaks alone, and its mark is cleared so the record holds only
        // positions still occupied by placed logs; this runs before the creative check, so
        // creative breaks clear marks too.
        if (placedLogs.contains(origin)) {
            placedLogs.remove(origin);
            return;
        }

        // Keep creative and spectator mode completely vanilla.
        if (player.m_7500_() || player.m_5833_()) {
            return;
        }

        ItemStack heldItem = player.m_21205_();
        // holdingAxe matters even when no axe is required, because it decides whether the loop
        // stops on a used-up item and applies per-log durability.
        boolean holdingAxe = heldItem.m_41720_() instanceof AxeItem;

        if (TreeChopperConfig.MUST_SNEAK_FOR_TREE_CHOPPER.get() && !player.m_6144_()) {
            return;
        }

        // The tier switches are consulted only inside this check, so they have no effect while the
        // axe requirement is off.
        if (TreeChopperConfig.REQUIRE_AXE_FOR_TREE_CHOPPER.get()
                && (!holdingAxe || !isAllowedAxe(heldItem))) {
            return;
        }

        if (!event.getState().m_204336_(BlockTags.f_13106_)) {
            return;
        }

        UUID playerId = player.m_20148_();
        // add returns false while this player is already mid-chop, which is how the nested break
        // events caused by the loop below are ignored.
        if (!ACTIVE_PLAYERS.add(playerId)) {
            return;
        }

        try {
            Set<BlockPos> logs = collectConnectedNaturalLogs(level, origin, placedLogs);
            // The origin counts toward this size when the walk finds a log there, so a size of one
            // means no other log is connected.
            if (logs.size() <= 1) {
                return;
            }

            if (!looksLikeNaturalTree(level, logs)) {
                return;
            }

            int extraLogsBroken = 0;
            // Logs are visited in HashSet order, not top-down or by distance, so if the axe runs
            // out mid-loop the logs left standing can be anywhere in the tree.
            for (BlockPos pos : logs) {
                if (pos.equals(origin)) {
                    continue;
                }

                if (holdingAxe && heldItem.m_41619_()) {
                    // The axe is used up, so no further logs are harvested.
                    break;
                }

                BlockState state = level.m_8055_(pos);
                // State is read again at break time; positions that no longer hold a log, or that
                // have become marked as placed, are passed over without counting.
                if (!state.m_204336_(BlockTags.f_13106_) || placedLogs.contains(pos)) {
                    continue;
                }

                // Drop resources with the player's held item so enchantments
                // such as fortune and silk touch apply as in normal breaking.
                Block.m_49881_(state, level, pos, level.m_7702_(pos), player, heldItem);
                // The drop call above uses the state at pos before this line removes the block, so
                // the two must stay in this order.
                level.m_46953_(pos, false, player);
                extraLogsBroken++;

                // One point of damage per extra log; the callback runs m_21190_ for the main hand
                // on the player it receives when the stack breaks.
                if (holdingAxe && TreeChopperConfig.AXE_DURABILITY_LOSS_PER_LOG.get()) {
                    heldItem.m_41622_(
                            1,
                            player,
                            brokenPlayer -> brokenPlayer.m_21190_(InteractionHand.MAIN_HAND)
                    );

                    if (heldItem.m_41619_()) {
                        break;
                    }
                }
            }

            // Leaves are cleared only if at least one extra log was broken, but the scan still
            // covers every collected log, including any left standing when the axe ran out.
            if (extraLogsBroken > 0) {
                removeConnectedNaturalLeaves(level, logs, player);
            }
        } finally {
            // Runs on every exit from the try, the early returns included, so the player can chop
            // again on the next break.
            ACTIVE_PLAYERS.remove(playerId);
        }
    }


    /**
     * Tests the six vanilla axe items against their switches in turn; any other item falls through
     * to the AxeItem test, so the switches never affect those axes.
     */
    private static boolean isAllowedAxe(ItemStack stack) {
        if (stack.m_150930_(Items.f_42423_)) {
            return TreeChopperConfig.ALLOW_WOODEN_AXE.get();
        }

        if (stack.m_150930_(Items.f_42428_)) {
            return TreeChopperConfig.ALLOW_STONE_AXE.get();
        }

        if (stack.m_150930_(Items.f_42386_)) {
            return TreeChopperConfig.ALLOW_IRON_AXE.get();
        }

        if (stack.m_150930_(Items.f_42433_)) {
            return TreeChopperConfig.ALLOW_GOLDEN_AXE.get();
        }

        if (stack.m_150930_(Items.f_42391_)) {
            return TreeChopperConfig.ALLOW_DIAMOND_AXE.get();
        }

        if (stack.m_150930_(Items.f_42396_)) {
            return TreeChopperConfig.ALLOW_NETHERITE_AXE.get();
        }

        return stack.m_41720_() instanceof AxeItem;
    }

    /**
     * Breadth-first walk from start across all 26 neighbours, diagonals included, so branches
     * joined only at an edge or corner still count as one tree; for example, logs at (0,0,0) and
     * (1,1,0) are connected although they share no face.
     */
    private static Set<BlockPos> collectConnectedNaturalLogs(
            ServerLevel level,
            BlockPos start,
            PlayerPlacedLogData placedLogs
    ) {
        Set<BlockPos> found = new HashSet<>();
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        queue.add(start);

        // The cap counts accepted logs, so the result holds at most MAX_LOGS positions, a larger
        // tree is returned only in part, and leftover queue entries are ignored.
        while (!queue.isEmpty() && found.size() < MAX_LOGS) {
            BlockPos current = queue.removeFirst();

            // A position can be queued more than once before it is accepted, so duplicates are
            // dropped here; placed logs are never accepted, so they also split a tree where they
            // stand.
            if (found.contains(current) || placedLogs.contains(current)) {
                continue;
            }

            if (!level.m_8055_(current).m_204336_(BlockTags.f_13106_)) {
                continue;
            }

            found.add(current);

            for (int dx = -1; dx <= 1; dx++) {
                for (int dy = -1; dy <= 1; dy++) {
                    for (int dz = -1; dz <= 1; dz++) {
                        if (dx == 0 && dy == 0 && dz == 0) {
                            continue;
                        }

                        BlockPos next = current.m_7918_(dx, dy, dz).m_7949_();

                        if (found.contains(next) || placedLogs.contains(next)) {
                            continue;
                        }

                        if (!level.m_8055_(next).m_204336_(BlockTags.f_13106_)) {
                            continue;
                        }

                        queue.addLast(next);
                    }
                }
            }
        }

        return found;
    }

    /**
     * Accepts a group only if it rests on suitable ground, touches a natural leaf and has a
     * tree-like shape, checked in that order so the bounding box is computed last.
     */
    private static boolean looksLikeNaturalTree(ServerLevel level, Set<BlockPos> logs) {
        if (logs.size() < MIN_TREE_LOGS) {
            return false;
        }

        // At least one trunk log must stand on dirt-like ground.
        if (!hasNaturallyRootedTrunk(level, logs)) {
            return false;
        }

        // At least one natural leaf must directly touch a log.
        if (!hasNaturalLeafTouchingLog(level, logs)) {
            return false;
        }

        int minY = Integer.MAX_VALUE;
        int maxY = Integer.MIN_VALUE;
        int minX = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE;
        int minZ = Integer.MAX_VALUE;
        int maxZ = Integer.MIN_VALUE;

        for (BlockPos log : logs) {
            minY = Math.min(minY, log.m_123342_());
            maxY = Math.max(maxY, log.m_123342_());
            minX = Math.min(minX, log.m_123341_());
            maxX = Math.max(maxX, log.m_123341_());
            minZ = Math.min(minZ, log.m_123343_());
            maxZ = Math.max(maxZ, log.m_123343_());
        }

        // Example: a trunk 5 high with branches reaching 3 blocks out on each side has a span of
        // 7, and 5 + 2 >= 7, so it passes; a flat run of 6 logs at one height fails because its
        // height is 1.
        int height = maxY - minY + 1;
        int horizontalSpan = Math.max(maxX - minX + 1, maxZ - minZ + 1);

        // Reject log groups that are much wider than they are tall.
        return height >= MIN_TREE_LOGS && height + 2 >= horizontalSpan;
    }

    /**
     * Checks the six face neighbours of each log and stops at the first natural leaf; leaves
     * touching only diagonally do not count.
     */
    private static boolean hasNaturalLeafTouchingLog(ServerLevel level, Set<BlockPos> logs) {
        for (BlockPos log : logs) {
            if (isNaturalLeaf(level.m_8055_(log.m_7494_()))
                    || isNaturalLeaf(level.m_8055_(log.m_7495_()))
                    || isNaturalLeaf(level.m_8055_(log.m_122012_()))
                    || isNaturalLeaf(level.m_8055_(log.m_122019_()))
                    || isNaturalLeaf(level.m_8055_(log.m_122029_()))
                    || isNaturalLeaf(level.m_8055_(log.m_122024_()))) {
                return true;
            }
        }

        return false;
    }

    /**
     * Logs with a group member directly below are skipped, so only the lowest log of each vertical
     * run has its ground tested; one matching ground block anywhere is enough.
     */
    private static boolean hasNaturallyRootedTrunk(ServerLevel level, Set<BlockPos> logs) {
        for (BlockPos log : logs) {
            BlockPos below = log.m_7495_();

            if (logs.contains(below)) {
                continue;
            }

            BlockState ground = level.m_8055_(below);

            if (ground.m_204336_(BlockTags.f_144274_)
                    || ground.m_60713_(Blocks.f_220864_)
                    || ground.m_60713_(Blocks.f_152544_)
                    || ground.m_60713_(Blocks.f_50129_)
                    || ground.m_60713_(Blocks.f_50699_)
                    || ground.m_60713_(Blocks.f_50690_)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Any block in the leaves tag counts unless it carries LeavesBlock.f_54419_ set to true; a
     * leaves-tagged block without that property always counts as natural.
     */
    private static boolean isNaturalLeaf(BlockState state) {
        if (!state.m_204336_(BlockTags.f_13035_)) {
            return false;
        }

        if (!state.m_61138_(LeavesBlock.f_54419_)) {
            return true;
        }

        return !state.m_61143_(LeavesBlock.f_54419_);
    }

    /**
     * Collects leaves in a cube of LEAF_REACH_FROM_LOG around every chopped log, then removes them
     * in a second pass, so collection reads the level before any leaf is removed.
     */
    private static void removeConnectedNaturalLeaves(
            ServerLevel level,
            Set<BlockPos> choppedLogs,
            ServerPlayer player
    ) {
        Set<BlockPos> leavesToRemove = new HashSet<>();

        for (BlockPos log : choppedLogs) {
            for (int dx = -LEAF_REACH_FROM_LOG; dx <= LEAF_REACH_FROM_LOG; dx++) {
                for (int dy = -LEAF_REACH_FROM_LOG; dy <= LEAF_REACH_FROM_LOG; dy++) {
                    for (int dz = -LEAF_REACH_FROM_LOG; dz <= LEAF_REACH_FROM_LOG; dz++) {
                        // This break leaves only the dz loop, but the check runs before every
                        // addition, so the set never grows past MAX_LEAVES.
                        if (leavesToRemove.size() >= MAX_LEAVES) {
                            break;
                        }

                        BlockPos leafPos = log.m_7918_(dx, dy, dz).m_7949_();
                        BlockState leafState = level.m_8055_(leafPos);

                        if (!isNaturalLeaf(leafState)) {
                            continue;
                        }

                        // Distance is Manhattan from this log only, and another log may still
                        // select the same leaf; for example, offset (1,1,1) gives 3, so a leaf
                        // holding 2 is skipped here while one holding 3 is taken.
                        if (leafState.m_61138_(LeavesBlock.f_54418_)) {
                            int vanillaDistance = leafState.m_61143_(LeavesBlock.f_54418_);
                            int distanceToThisLog = Math.abs(dx) + Math.abs(dy) + Math.abs(dz);

                            // Skip leaves farther from this log than their
                            // vanilla leaf distance allows.
                            if (distanceToThisLog > vanillaDistance) {
                                continue;
                            }
                        }

                        leavesToRemove.add(leafPos);
                    }
                }
            }
        }

        boolean playedLeafSound = false;

        for (BlockPos leaf : leavesToRemove) {
            BlockState leafState = level.m_8055_(leaf);

            // State is read again, so a position that no longer holds a natural leaf is skipped
            // and the particles use the current state.
            if (!isNaturalLeaf(leafState)) {
                continue;
            }

            if (!playedLeafSound) {
                // Break the first leaf normally so the break sound plays once.
                level.m_46953_(leaf, false, player);
                playedLeafSound = true;
                continue;
            }

            // Remove the remaining leaves directly, showing only break particles.
            level.m_8767_(
                    new BlockParticleOption(ParticleTypes.f_123794_, leafState),
                    leaf.m_123341_() + 0.5D,
                    leaf.m_123342_() + 0.5D,
                    leaf.m_123343_() + 0.5D,
                    8,
                    0.25D,
                    0.25D,
                    0.25D,
                    0.05D
            );

            level.m_7731_(leaf, Blocks.f_50016_.m_49966_(), 3);
        }
    }
}
