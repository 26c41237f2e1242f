/*
 * Runs the Forge start through MinecraftForge's event bus, in the game's order. breakBlock posts
 * BreakEvent and then destroys the block with its drop, and place sets a log and then posts
 * EntityPlaceEvent. Tests cover the chop gates and axe wear, leaf clearing with particles, the
 * player-placed log record kept in the level's saved data, the config screen from Forge's factory,
 * the accepted ground blocks and the leaf distance rules. Config values are reset before and after
 * each test, and each tree sits on its own x, ten apart.
 */
package com.lansaren.treechopper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.BlockEvent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The Forge start as Forge runs it: TreeChopperMod on the event bus, the game posting its events. */
class ForgeStartTest {
    static {
        // Once per JVM, as Forge does: the bus keeps every instance registered on it.
        new TreeChopperMod();
    }

    private ServerLevel level;

    @BeforeEach
    void setUp() {
        Host.defaults();
        level = new ServerLevel();
    }

    @AfterEach
    void tearDown() {
        // Also reset afterwards, so switches flipped here do not reach other test classes that
        // share the static config.
        Host.defaults();
    }

    /** As the game does: the break event on Forge's bus, then the block broken with its drop. */
    private void breakBlock(ServerPlayer player, BlockPos pos) {
        // Posted before the block goes, so the listener still sees the origin log and its tree.
        MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, level.getBlockState(pos), player));
        level.destroyBlock(pos, true, player);
    }

    /** As the game does: the log set, then the place event posted. */
    private void place(Entity entity, BlockPos pos) {
        // Set before posting, so the log is in the level when listeners run.
        level.setBlock(pos, Host.state("oak_log"), 3);
        MinecraftForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(level, pos, Host.state("oak_log"), entity));
    }

    /** Breaks the second trunk log of a fresh 6-log tree at x; returns its logs left (0: felled, 5: not). */
    private long logsLeftAfterBreak(ServerPlayer player, int x) {
        List<BlockPos> logs = Host.tree(level, x, 5);
        // (x,2,0) is the tree's second log; the game breaks it whether or not the chop runs, so a
        // tree left standing has 5 logs.
        breakBlock(player, new BlockPos(x, 2, 0));
        return Host.count(level, logs, "oak_log");
    }

    private static ServerPlayer player(GameType mode) {
        ServerPlayer player = Host.axePlayer();
        player.setGameMode(mode);
        return player;
    }

    @Test
    void fellsPastItsGatesWithOnePointPerExtraLog() {
        ServerPlayer survivor = Host.axePlayer();
        assertEquals(0, logsLeftAfterBreak(survivor, 200));
        assertEquals(0, survivor.getMainHandItem().getDamageValue(), "per tree: no wear beyond the game's own");
        assertEquals(5, logsLeftAfterBreak(player(GameType.CREATIVE), 210));
        assertEquals(5, logsLeftAfterBreak(player(GameType.SPECTATOR), 220));

        TreeChopperConfig.MUST_SNEAK_FOR_TREE_CHOPPER.set(true);
        // Sneaking is now required: the same survivor fails until it sneaks.
        assertEquals(5, logsLeftAfterBreak(survivor, 230));
        survivor.setShiftKeyDown(true);
        assertEquals(0, logsLeftAfterBreak(survivor, 240));
        TreeChopperConfig.MUST_SNEAK_FOR_TREE_CHOPPER.set(false);

        assertEquals(5, logsLeftAfterBreak(Host.player(ItemStack.EMPTY), 250), "an axe is required");
        TreeChopperConfig.ALLOW_IRON_AXE.set(false);
        // With the iron switch off the default axe player fails, while the item on the next line
        // still passes.
        assertEquals(5, logsLeftAfterBreak(Host.axePlayer(), 260));
        assertEquals(0, logsLeftAfterBreak(Host.player(new ItemStack(Items.f_42391_)), 270), "diamond still allowed");
        TreeChopperConfig.REQUIRE_AXE_FOR_TREE_CHOPPER.set(false);
        assertEquals(0, logsLeftAfterBreak(Host.axePlayer(), 280), "tier switches only count while an axe is required");

        // A tree's non-log, and logs whose only leaves are persistent (not a natural tree): nothing more goes.
        List<BlockPos> logs = Host.tree(level, 290, 5);
        // The block above the top log is a leaf, not a log, so breaking it leaves all six logs
        // standing.
        breakBlock(survivor, new BlockPos(290, 6, 0));
        assertEquals(6, Host.count(level, logs, "oak_log"));
        logs = Host.tree(level, 310, 5);
        // The tree's three own leaves are made persistent, so it is no natural tree and only the
        // origin goes.
        for (BlockPos leaf : List.of(new BlockPos(310, 6, 0), new BlockPos(309, 5, 0), new BlockPos(310, 5, -1))) {
            level.setBlock(leaf, Host.leaf(1, true), 3);
        }
        breakBlock(survivor, new BlockPos(310, 2, 0));
        assertEquals(5, Host.count(level, logs, "oak_log"));

        TreeChopperConfig.AXE_DURABILITY_LOSS_PER_LOG.set(true);
        ServerPlayer perLog = Host.axePlayer();
        assertEquals(0, logsLeftAfterBreak(perLog, 320));
        // Five extra logs at one point each.
        assertEquals(5, perLog.getMainHandItem().getDamageValue());
        // A golden axe has 32 uses: 32 extra logs of 41, then it breaks and the rest stand.
        ItemStack golden = new ItemStack(Items.f_42433_);
        List<BlockPos> tall = Host.tree(level, 330, 40);
        // Cleared so the count below covers only this break's drops.
        level.drops.clear();
        breakBlock(Host.player(golden), new BlockPos(330, 1, 0));
        assertTrue(golden.isEmpty());
        // 41 logs less the origin and the 32 extra ones leave 8 standing; the drops are the
        // origin's plus one per extra log.
        assertEquals(41 - 1 - 32, Host.count(level, tall, "oak_log"));
        assertEquals(1 + 32, level.drops.size());
    }

    @Test
    void clearsNaturalLeavesOneByBreakTheRestWithParticlesAndKeepsPersistentOnes() {
        List<BlockPos> logs = Host.tree(level, 200, 5);
        // The tree's own three leaves first, then three more of distance 2 near the top.
        List<BlockPos> natural = new ArrayList<>(List.of(new BlockPos(200, 6, 0), new BlockPos(199, 5, 0), new BlockPos(200, 5, -1)));
        for (BlockPos leaf : List.of(new BlockPos(199, 6, 0), new BlockPos(200, 7, 0), new BlockPos(201, 6, 1))) {
            level.setBlock(leaf, Host.leaf(2, false), 3);
            natural.add(leaf);
        }
        BlockPos persistent = new BlockPos(200, 5, 1);
        level.setBlock(persistent, Host.leaf(1, true), 3);

        breakBlock(Host.axePlayer(), new BlockPos(200, 2, 0));

        assertEquals(0, Host.count(level, logs, "oak_log"));
        assertEquals(0, Host.count(level, natural, "oak_leaves"));
        // One leaf is broken outright, and each of the other five leaves one particle of the oak
        // leaves' block.
        assertEquals(natural.size() - 1, level.particles.size());
        assertTrue(level.particles.stream().allMatch(p -> p.state().getBlock() == Host.state("oak_leaves").getBlock()));
        assertEquals(1, Host.count(level, List.of(persistent), "oak_leaves"));
        assertEquals(logs.size(), level.drops.size(), "logs drop, leaves don't");
    }

    @Test
    void keepsPlayerPlacedLogsOutOfChopsInTheLevelsSavedData() {
        List<BlockPos> logs = Host.tree(level, 200, 5);
        ServerPlayer player = Host.axePlayer();
        BlockPos beside = new BlockPos(201, 1, 0);
        BlockPos onSide = new BlockPos(199, 3, 0);
        BlockPos byEntity = new BlockPos(199, 2, 0);
        // beside touches the bottom log, onSide the third and byEntity the second; only the
        // player's placements are recorded.
        place(player, beside);
        place(player, onSide);
        place(new Entity(UUID.randomUUID()), byEntity);
        PlayerPlacedLogData data = PlayerPlacedLogData.get(level);
        assertTrue(data.contains(beside) && data.contains(onSide));
        assertFalse(data.contains(byEntity));

        // After save, get returns a new object read back with the same positions.
        level.m_8895_().save();
        PlayerPlacedLogData reloaded = PlayerPlacedLogData.get(level);
        assertNotSame(data, reloaded);
        assertTrue(reloaded.contains(beside) && reloaded.contains(onSide));

        // A placed log breaks alone and leaves the record.
        breakBlock(player, onSide);
        assertFalse(PlayerPlacedLogData.get(level).contains(onSide));
        assertEquals(logs.size(), Host.count(level, logs, "oak_log"));

        // The tree falls around the placed log; the other entity's log goes with it.
        breakBlock(player, new BlockPos(200, 2, 0));
        assertEquals(0, Host.count(level, logs, "oak_log"));
        assertEquals(1, Host.count(level, List.of(beside), "oak_log"));
        assertTrue(level.getBlockState(byEntity).isAir());

        // A creative break does not chop, yet it still removes the mark.
        breakBlock(player(GameType.CREATIVE), beside);
        assertFalse(PlayerPlacedLogData.get(level).contains(beside));
    }

    @Test
    void configScreenFromForgesFactoryChangesTheNextBreak() {
        Minecraft minecraft = Minecraft.getInstance();
        Screen parent = new Screen(Component.literal("Mods")) {
        };
        minecraft.setScreen(parent);
        // Forge's factory builds the screen on top of the parent already open.
        minecraft.setScreen(MinecraftForge.configScreenFactory.apply(minecraft, parent));
        Screen screen = assertInstanceOf(TreeChopperConfigScreen.class, minecraft.screen);

        ServerPlayer bareHand = Host.player(ItemStack.EMPTY);
        assertEquals(5, logsLeftAfterBreak(bareHand, 200));
        Button requireAxe = button(screen, "Require Axe");
        requireAxe.onPress();
        assertEquals("Require Axe: OFF", requireAxe.getMessage().getString());
        // After the toggle, the same bare hand fells the next tree.
        assertEquals(0, logsLeftAfterBreak(bareHand, 210));

        button(screen, "Done").onPress();
        assertSame(parent, minecraft.screen);
    }

    private static Button button(Screen screen, String label) {
        // Matches by prefix because labels end in ': ON' or ': OFF'; orElseThrow fails when no
        // label matches.
        return screen.children().stream().map(Button.class::cast)
                .filter(b -> b.getMessage().getString().startsWith(label)).findFirst().orElseThrow();
    }

    @Test
    void rootsOnTheDirtTagMudMossClayAndNyliumButNotStone() {
        Map<String, Boolean> grounds = new LinkedHashMap<>();
        // Seven grounds that root a tree and two that don't; insertion order decides which x each
        // one gets.
        for (String ground : List.of("dirt", "grass_block", "mud", "moss_block", "clay", "crimson_nylium", "warped_nylium")) {
            grounds.put(ground, true);
        }
        grounds.put("stone", false);
        grounds.put("oak_planks", false);
        int x = 200;
        for (Map.Entry<String, Boolean> ground : grounds.entrySet()) {
            List<BlockPos> logs = Host.tree(level, x, 5);
            // (x,0,0) is the block under the bottom log.
            level.setBlock(new BlockPos(x, 0, 0), Host.state(ground.getKey()), 3);
            breakBlock(Host.axePlayer(), new BlockPos(x, 2, 0));
            // A rooted tree loses every log; an unrooted one keeps 5 after the game's break.
            assertEquals(ground.getValue() ? 0 : 5, Host.count(level, logs, "oak_log"), ground.getKey());
            x += 10;
        }
    }

    @Test
    void leafDistanceLimitsClearingOnlyWhenTheLeafCarriesIt() {
        // A leaves-tagged block with neither distance nor persistent counts as natural and is
        // cleared at any reach.
        Block bareLeaves = new Block(BlockTags.f_13035_);
        List<BlockPos> logs = Host.tree(level, 200, 5);
        BlockPos tooFar = new BlockPos(198, 5, 0);
        BlockPos inReach = new BlockPos(198, 6, 0);
        BlockPos bare = new BlockPos(202, 7, 0);
        // tooFar is two from (200,5,0) with distance 1, so it stays; inReach is three from the top
        // log with distance 3, so it goes; bare is four away and goes because it carries no
        // distance.
        level.setBlock(tooFar, Host.leaf(1, false), 3);
        level.setBlock(inReach, Host.leaf(3, false), 3);
        level.setBlock(bare, bareLeaves.defaultBlockState(), 3);
        breakBlock(Host.axePlayer(), new BlockPos(200, 2, 0));
        assertEquals(0, Host.count(level, logs, "oak_log"));
        assertEquals(1, Host.count(level, List.of(tooFar, inReach), "oak_leaves"));
        assertEquals(1, Host.count(level, List.of(tooFar), "oak_leaves"));
        assertTrue(level.getBlockState(bare).isAir());

        // It also passes the natural-tree test as a tree's only leaves.
        logs = Host.tree(level, 220, 5);
        for (BlockPos leaf : List.of(new BlockPos(220, 6, 0), new BlockPos(219, 5, 0), new BlockPos(220, 5, -1))) {
            level.setBlock(leaf, bareLeaves.defaultBlockState(), 3);
        }
        breakBlock(Host.axePlayer(), new BlockPos(220, 2, 0));
        assertEquals(0, Host.count(level, logs, "oak_log"));
    }

    @Test
    void aModdedAxePassesWithEveryVanillaTierOffAndWearsPerLog() {
        // Every vanilla tier switch is off; the new AxeItem is none of those tiers and still
        // passes.
        for (var axe : List.of(TreeChopperConfig.ALLOW_WOODEN_AXE, TreeChopperConfig.ALLOW_STONE_AXE, TreeChopperConfig.ALLOW_IRON_AXE,
                TreeChopperConfig.ALLOW_GOLDEN_AXE, TreeChopperConfig.ALLOW_DIAMOND_AXE, TreeChopperConfig.ALLOW_NETHERITE_AXE)) {
            axe.set(false);
        }
        TreeChopperConfig.AXE_DURABILITY_LOSS_PER_LOG.set(true);
        ItemStack modded = new ItemStack(new AxeItem(100));
        assertEquals(0, logsLeftAfterBreak(Host.player(modded), 200));
        // Five points, one per extra log.
        assertEquals(5, modded.getDamageValue());
    }
}
