/*
 * Drives the mod's Fabric listeners through Host on the Mojang-named classes. Breaking one log
 * either fells the connected natural tree or leaves it standing, depending on game mode, sneaking,
 * axe and tier switches, and the tree's logs, root, leaves and shape. Other tests cover axe wear,
 * leaf clearing by reach and distance, the placed-log file, sapling replanting on the next tick, a
 * config file read at each break, the 256-log limit and a listener that throws. Host.breakBlock
 * includes the game's own break of the origin, while Host.before runs only the listener and leaves
 * the origin standing.
 */
package com.lansaren.treechopper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.Consumer;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.LeavesBlock;

/** The Fabric 26.1 start's jobs, through the listeners TreeChopperFabric registered. */
class Fabric26Test {
    /**
     * Not final, because assertNoChop swaps in a fresh level for each gate.
     */
    private ServerLevel level = new ServerLevel();

    @BeforeEach
    void setUp() {
        Host.defaults();
    }

    @Test
    void fellsEveryConnectedLogOfANaturalTree() {
        List<BlockPos> logs = Host.tree(level, 0, 5);
        BlockPos origin = logs.get(1);

        Host.breakBlock(level, Host.axePlayer(), origin);

        assertEquals(0, Host.count(level, logs, "oak_log"));
        // One drop per log: the extra logs and the origin that the game broke.
        assertEquals(logs.size(), level.drops.size());
    }

    @Test
    void leavesTheBrokenLogToTheGame() {
        List<BlockPos> logs = Host.tree(level, 0, 5);
        // Host.before runs only the listener, so the five other logs go and the origin is left for
        // the game to break.
        Host.before(level, Host.axePlayer(), logs.get(1));

        assertEquals(1, Host.count(level, logs, "oak_log"));
        assertEquals("minecraft:oak_log", Reflect.blockId(level.getBlockState(logs.get(1))));
    }

    @Test
    void gatesKeepTheTreeStanding() {
        Consumer<List<BlockPos>> none = logs -> {
        };
        // Game mode, sneak and axe gates: creative, spectator, sneaking required from a player who
        // isn't sneaking, an empty hand, and the held iron axe's tier switched off.
        assertNoChop(none, Host.axePlayer(), GameType.CREATIVE);
        assertNoChop(none, Host.axePlayer(), GameType.SPECTATOR);
        assertNoChop(logs -> TreeChopperConfig.MUST_SNEAK_FOR_TREE_CHOPPER.set(true), Host.axePlayer(), GameType.SURVIVAL);
        assertNoChop(none, Host.player(ItemStack.EMPTY), GameType.SURVIVAL);
        assertNoChop(logs -> TreeChopperConfig.ALLOW_IRON_AXE.set(false), Host.axePlayer(), GameType.SURVIVAL);
        // The non-log, lone-log, root, leaf and shape gates.
        assertNoChop(logs -> level.setBlock(logs.get(1), Host.state("oak_planks"), 3), Host.axePlayer(), GameType.SURVIVAL);
        // Lone log: every log except the origin is removed first.
        assertNoChop(logs -> logs.stream().filter(pos -> pos != logs.get(1)).forEach(pos -> level.setBlock(pos, Host.state("air"), 3)),
                Host.axePlayer(), GameType.SURVIVAL);
        // Root: the block under the bottom log becomes planks.
        assertNoChop(logs -> level.setBlock(logs.get(0).below(), Host.state("oak_planks"), 3), Host.axePlayer(), GameType.SURVIVAL);
        // Leaves: each leaf beside the logs becomes persistent, so no natural leaf is left.
        assertNoChop(logs -> logs.forEach(pos -> replaceLeaves(pos, Host.leaf(1, true))), Host.axePlayer(), GameType.SURVIVAL);
        // Shape: eight logs out to x=8 in the bottom row make the tree far wider than it is tall.
        assertNoChop(logs -> {
            for (int x = 1; x <= 8; x++) {
                level.setBlock(logs.get(0).offset(x, 0, 0), Host.state("oak_log"), 3);
            }
        }, Host.axePlayer(), GameType.SURVIVAL);
    }

    @Test
    void anotherAxeStaysAllowedWhenOneTierIsOff() {
        TreeChopperConfig.ALLOW_IRON_AXE.set(false);
        List<BlockPos> logs = Host.tree(level, 0, 5);

        // The golden axe's own switch is still on, so the chop goes ahead.
        Host.breakBlock(level, Host.player(new ItemStack(Host.item("golden_axe"))), logs.get(1));

        assertEquals(0, Host.count(level, logs, "oak_log"));
    }

    @Test
    void eachExtraLogCostsOnePointOnlyWhenDurabilityIsPerLog() {
        ItemStack axe = new ItemStack(Host.item("iron_axe"));
        Host.breakBlock(level, Host.player(axe), Host.tree(level, 0, 5).get(1));
        // Per tree is the default, so the listener adds no wear.
        assertEquals(0, axe.getDamageValue());

        TreeChopperConfig.AXE_DURABILITY_LOSS_PER_LOG.set(true);
        Host.breakBlock(level, Host.player(axe), Host.tree(level, 10, 5).get(1));
        // Per log: one point for each of the five extra logs; the origin is not counted.
        assertEquals(5, axe.getDamageValue());

        // A golden axe lasts 32 points, so the chop stops with the rest of a 41-log tree standing.
        ItemStack golden = new ItemStack(Host.item("golden_axe"));
        List<BlockPos> tall = Host.tree(level, 20, 40);
        // Host.before on the bottom log tries 40 extra logs, the axe is used up after 32, and
        // 41-32=9 logs stand, the origin among them.
        Host.before(level, Host.player(golden), tall.get(0));
        assertTrue(golden.isEmpty());
        assertEquals(41 - 32, Host.count(level, tall, "oak_log"));
    }

    @Test
    void clearsNaturalLeavesWithinReachAndDistance() {
        List<BlockPos> logs = Host.tree(level, 0, 5);
        BlockPos top = logs.get(4);
        BlockPos near = top.offset(1, 1, 0);
        BlockPos tooFar = top.offset(0, 2, -1);
        BlockPos outOfReach = top.offset(0, 4, 0);
        BlockPos persistent = top.offset(0, 0, 1);
        // Each leaf's distance value is compared with its Manhattan distance from the nearest log:
        // near is 2 away with distance 2, so it is cleared.
        level.setBlock(near, Host.leaf(2, false), 3);
        level.setBlock(tooFar, Host.leaf(2, false), 3);
        // A distance of 7 would cover the gap, but four above the top log lies beyond the clearing
        // reach.
        level.setBlock(outOfReach, Host.leaf(7, false), 3);
        // Persistent leaves stay whatever their distance.
        level.setBlock(persistent, Host.leaf(7, true), 3);

        Host.breakBlock(level, Host.axePlayer(), logs.get(0));

        // The tree's own leaf on top of the trunk is cleared as well.
        assertTrue(level.getBlockState(top.offset(0, 1, 0)).isAir());
        assertTrue(level.getBlockState(near).isAir());
        // Manhattan 3 from the nearest log, but its distance is 2.
        assertFalse(level.getBlockState(tooFar).isAir());
        assertFalse(level.getBlockState(outOfReach).isAir());
        assertFalse(level.getBlockState(persistent).isAir());
    }

    @Test
    void noLeafGoesWithoutAnExtraLogBroken() {
        List<BlockPos> logs = Host.tree(level, 0, 5);
        // An axe that is already used up passes the axe gate but breaks no extra log.
        Host.before(level, Host.player(new ItemStack(Host.item("iron_axe"), 0)), logs.get(1));

        // Every log stands, the origin included because Host.before leaves it, and the leaf on top
        // stays too.
        assertEquals(logs.size(), Host.count(level, logs, "oak_log"));
        assertFalse(level.getBlockState(logs.get(4).offset(0, 1, 0)).isAir());
    }

    @Test
    void playerPlacedLogsAreMarkedSavedAndNeverChopped() throws Exception {
        List<BlockPos> logs = Host.tree(level, 30, 5);
        BlockPos placed = logs.get(0).offset(-1, 0, 0);
        // The placed log sits at (29,1,0), beside the bottom log of the tree at x=30.
        Host.place(level, Host.player(new ItemStack(Host.item("oak_log"))), logs.get(0), placed, Host.state("oak_log"));
        // The tick writes the record to a file in the config directory, one line per log in the
        // form dimension|x,y,z.
        Host.tick();
        Path file = Host.CONFIG_DIR.resolve("treechopper-player-placed-logs.txt");
        assertTrue(Files.readAllLines(file).contains("minecraft:overworld|29,1,0"));

        Host.breakBlock(level, Host.axePlayer(), logs.get(1));
        // The trunk falls, but the marked log beside it stays.
        assertEquals("minecraft:oak_log", Reflect.blockId(level.getBlockState(placed)));

        // A placed log beside a fresh tree: breaking it clears its mark and fells nothing.
        List<BlockPos> again = Host.tree(level, 30, 5);
        // Set without a place event, so only the earlier mark applies to it.
        level.setBlock(placed, Host.state("oak_log"), 3);
        Host.breakBlock(level, Host.axePlayer(), placed);
        // again holds only the tree's logs, so all of them stand, and the file has dropped the
        // line with no further tick.
        assertEquals(again.size(), Host.count(level, again, "oak_log"));
        assertFalse(Files.readAllLines(file).contains("minecraft:overworld|29,1,0"));
    }

    @Test
    void aPlacedLogReadBackAtStartIsNotChopped() {
        List<BlockPos> logs = Host.tree(level, 50, 5);

        // The file written before the start lists (50, 2, 0).
        Host.breakBlock(level, Host.axePlayer(), logs.get(1));

        // The listed position (50,2,0) is the origin itself, so only the game's break removes a
        // log: size-1 remain.
        assertEquals(logs.size() - 1, Host.count(level, logs, "oak_log"));
    }

    @Test
    void replantsTheSaplingOfTheTreesLeavesAtTheTrunkBase() {
        List<BlockPos> logs = Host.tree(level, 0, 5);
        // Breaking the third log fells the tree; the sapling appears only after the tick, at
        // logs.get(0), the trunk base.
        Host.breakBlock(level, Host.axePlayer(), logs.get(2));
        Host.tick();
        assertEquals("minecraft:oak_sapling", Reflect.blockId(level.getBlockState(logs.get(0))));

        // Mangrove leaves give the propagule, not a sapling.
        List<BlockPos> mangrove = Host.tree(level, 10, 5);
        mangrove.forEach(pos -> replaceLeaves(pos, Host.state("mangrove_leaves")));
        Host.breakBlock(level, Host.axePlayer(), mangrove.get(2));
        Host.tick();
        assertEquals("minecraft:mangrove_propagule", Reflect.blockId(level.getBlockState(mangrove.get(0))));

        // Leaves with no sapling of their own: the log's wood decides.
        BuiltInRegistries.BLOCK.register("pale_leaves", new LeavesBlock());
        List<BlockPos> birch = Host.tree(level, 20, 5);
        // Birch logs under pale_leaves, a leaves block registered here with no sapling of its own,
        // so the log's wood picks the sapling.
        birch.forEach(pos -> level.setBlock(pos, Host.state("birch_log"), 3));
        birch.forEach(pos -> replaceLeaves(pos, Host.state("pale_leaves")));
        Host.breakBlock(level, Host.axePlayer(), birch.get(2));
        Host.tick();
        assertEquals("minecraft:birch_sapling", Reflect.blockId(level.getBlockState(birch.get(0))));
    }

    @Test
    void replantsNothingWhenOffOrTheSpotIsFilled() {
        List<BlockPos> filled = Host.tree(level, 0, 5);
        Host.breakBlock(level, Host.axePlayer(), filled.get(2));
        // The spot is filled between the break and the tick, so the replant finds it taken and the
        // dirt stays.
        level.setBlock(filled.get(0), Host.state("dirt"), 3);
        Host.tick();
        assertEquals("minecraft:dirt", Reflect.blockId(level.getBlockState(filled.get(0))));

        TreeChopperConfig.REPLANT_SAPLING.set(false);
        List<BlockPos> off = Host.tree(level, 10, 5);
        Host.breakBlock(level, Host.axePlayer(), off.get(2));
        Host.tick();
        assertTrue(level.getBlockState(off.get(0)).isAir());
    }

    @Test
    void anEditedConfigFileAppliesAtTheNextBreakWithDebugLines() throws Exception {
        Path file = Host.CONFIG_DIR.resolve("treechopper-common.toml");
        // The whole file is replaced with no restart; the next break must read it, which drops the
        // axe rule and turns on debug output.
        Files.writeString(file, "[treeChopper]\nrequireAxeForTreeChopper = false\ndebugMode = true\n");
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // System.out is swapped to capture the debug lines; finally restores it and deletes the
        // file so later tests don't read it.
        System.setOut(new PrintStream(printed, true));
        try {
            List<BlockPos> logs = Host.tree(level, 0, 5);
            Host.breakBlock(level, Host.player(ItemStack.EMPTY), logs.get(1));
            assertEquals(0, Host.count(level, logs, "oak_log"));
        } finally {
            System.setOut(out);
            Files.delete(file);
        }
        // extraLogs=5 is the six logs less the origin that the game breaks.
        assertTrue(printed.toString().contains("[TreeChopper Debug] TREE CHOPPED | extraLogs=5"), printed.toString());
    }

    @Test
    void collectsAtMost256Logs() {
        // 301 logs, with a natural leaf put beside the second one.
        List<BlockPos> logs = Host.tree(level, 0, 300);
        level.setBlock(logs.get(1).offset(-1, 0, 0), Host.leaf(1, false), 3);

        Host.before(level, Host.axePlayer(), logs.get(0));

        // 256 logs are collected with the origin among them; Host.before leaves the origin, so 255
        // go and 301-255=46 stand.
        assertEquals(logs.size() - 255, Host.count(level, logs, "oak_log"));
    }

    @Test
    void shapeAllowsAWidthOfHeightPlusTwo() {
        List<BlockPos> logs = Host.tree(level, 0, 2);
        // Height 2 with a branch out to x=3: width 4 passes.
        level.setBlock(new BlockPos(2, 2, 1), Host.state("oak_log"), 3);
        level.setBlock(new BlockPos(3, 2, 1), Host.state("oak_log"), 3);
        Host.before(level, Host.axePlayer(), logs.get(0));
        assertTrue(level.getBlockState(new BlockPos(3, 2, 1)).isAir());

        // Logs out to x=24 widen the branch one column past the passing case, so nothing is
        // chopped and the far end stands.
        List<BlockPos> wide = Host.tree(level, 20, 2);
        for (int x = 22; x <= 24; x++) {
            level.setBlock(new BlockPos(x, 2, 1), Host.state("oak_log"), 3);
        }
        Host.before(level, Host.axePlayer(), wide.get(0));
        assertFalse(level.getBlockState(new BlockPos(24, 2, 1)).isAir());
    }

    @Test
    void aFailureInsideTheListenerStillLetsTheBreakGoOn() {
        List<BlockPos> logs = Host.tree(level, 0, 5);
        // Any read of the main hand throws, inside the listener.
        ServerPlayer broken = new ServerPlayer(java.util.UUID.randomUUID()) {
            @Override
            public ItemStack getMainHandItem() {
                throw new IllegalStateException("no hand");
            }
        };

        // breakBlock still returns true and the game removes the origin, while the other logs
        // stand.
        assertTrue(Host.breakBlock(level, broken, logs.get(1)));
        assertEquals(logs.size() - 1, Host.count(level, logs, "oak_log"));
    }

    private void replaceLeaves(BlockPos log, net.minecraft.world.level.block.state.BlockState leaf) {
        // Checks the block above each log and those on its -x and -z sides; only leaves are
        // replaced, so logs in those spots stay.
        for (BlockPos pos : List.of(log.offset(0, 1, 0), log.offset(-1, 0, 0), log.offset(0, 0, -1))) {
            if (Reflect.isLeaf(level.getBlockState(pos))) {
                level.setBlock(pos, leaf, 3);
            }
        }
    }

    private void assertNoChop(Consumer<List<BlockPos>> change, ServerPlayer player, GameType mode) {
        // Defaults and a fresh level on each call, so one gate's change never reaches the next.
        Host.defaults();
        level = new ServerLevel();
        List<BlockPos> logs = Host.tree(level, 0, 5);
        change.accept(logs);
        player.setGameMode(mode);
        // Counted after the change, because the lone-log and non-log cases alter the logs.
        long before = Host.count(level, logs, "oak_log");

        // Host.before leaves the origin to the game, so an unchanged count means the listener
        // broke nothing.
        Host.before(level, player, logs.get(1));

        assertEquals(before, Host.count(level, logs, "oak_log"));
    }
}
