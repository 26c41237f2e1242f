/*
 * Drives the 1.20.1 Fabric port through the static helpers of Game, which start the mod with
 * optional config lines, build a tree, and fire use, break and tick events. Each test then asserts
 * on the world's logs, leaves and drops, the player's stack, the placed-log tracking or the config
 * file. start opens every test and is called again mid-test when a case needs other settings.
 */
package com.lansaren.treechopper.fabric;

import static com.lansaren.treechopper.fabric.Game.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import net.minecraft.*;
import org.junit.jupiter.api.Test;

/** One test per job of the Fabric 1.20.1 port, through its entrypoints and the events it registers. */
class FabricJobsTest {
    @Test
    void fellsTheTreeAfterTheBreakWearingTheAxePerLogAndClearsNaturalLeavesInReach() throws Exception {
        start("axeDurabilityLossPerLog = true");
        class_3218 world = tree();
        // Kept: a leaf farther from the trunk than its distance, and one out of reach of every log.
        world.method_8652(pos(1, 64, 1), LEAVES.method_9564().with(class_2397.field_11199, 1), 3);
        world.method_8652(pos(3, 66, 0), LEAVES.method_9564().with(class_2397.field_11199, 3), 3);
        class_3222 player = player(IRON_AXE);

        // The bottom log: the tree is rooted only through the broken, now empty, start position.
        breakBlock(world, player, 0, 64, 0);

        // The tree has five logs: the broken one plus four felled, so four oak_log drops and
        // damage 4 in per-log mode match the four felled logs.
        assertEquals(0, count(world, class_3481.field_15475));
        assertEquals(Collections.nCopies(4, "minecraft:oak_log"), world.drops);
        assertEquals(4, player.mainHand.damage);
        // The three leaves left are the persistent one and the two set above; every natural leaf
        // of the tree is gone.
        assertEquals(3, count(world, class_3481.field_15503));
        assertTrue(world.method_8320(pos(2, 67, 2)).method_11654(class_2397.field_11200));
        assertSame(LEAVES, block(world, 1, 64, 1));
        assertSame(LEAVES, block(world, 3, 66, 0));
    }

    @Test
    void placedLogIsTrackedKeptOutOfChopsAndUntrackedWhenBrokenAcrossASave() throws Exception {
        start();
        class_3218 world = tree();
        set(world, -2, 65, 0, LOG); // reached from the trunk only through a placed log
        class_3222 player = player(LOG_ITEM);
        // Each use is followed by the log being set and then a tick, the order in which placement
        // and tracking happen in the game.
        use(world, player, 1, 63, 0);
        set(world, 1, 64, 0, LOG);
        tick();
        use(world, player, -1, 63, 0);
        set(world, -1, 64, 0, LOG);
        tick();
        world.method_17983().save();
        assertTrue(tracked(world, 1, 64, 0) && tracked(world, -1, 64, 0));

        player.mainHand = new class_1799(IRON_AXE);
        breakBlock(world, player, 1, 64, 0);
        assertFalse(tracked(world, 1, 64, 0));
        // Eight logs minus the broken placed one: breaking a tracked log next to the trunk fells
        // nothing.
        assertEquals(7, count(world, class_3481.field_15475));

        breakBlock(world, player, 0, 66, 0);
        // Only the placed log and the log reached through it stay, so the search does not pass
        // through a tracked log.
        assertEquals(2, count(world, class_3481.field_15475));
        assertSame(LOG, block(world, -1, 64, 0));
        assertSame(LOG, block(world, -2, 65, 0));
    }

    @Test
    void replantsTheSaplingAtTheTrunkBaseAtTheEndOfTheTickWhenOn() throws Exception {
        start();
        class_3218 world = tree();
        breakBlock(world, player(IRON_AXE), 0, 66, 0);
        // Right after the break the base is air; the sapling appears only once the end tick runs.
        assertSame(AIR, block(world, 0, 64, 0));
        tick();
        assertSame(SAPLING, block(world, 0, 64, 0));

        start("replantSapling = false");
        world = tree();
        breakBlock(world, player(IRON_AXE), 0, 66, 0);
        tick();
        assertSame(AIR, block(world, 0, 64, 0));
    }

    @Test
    void configFileIsWrittenWithDefaultsWhenMissingThenReadAndSteersTheNextBreak() throws Exception {
        start();
        boot(Files.createTempDirectory("treechopper"));
        // Only key lines are compared, so headers and comments in the written file do not matter.
        assertEquals(DEFAULTS.lines().toList(), Files.readAllLines(config).stream().filter(l -> l.contains("=")).toList());

        Files.writeString(config, "[treeChopper]\nrequireAxeForTreeChopper = false\nmustSneakForTreeChopper = true\n");
        boot(config.getParent().getParent());
        class_3218 world = tree();
        class_3222 player = player(STICK);
        breakBlock(world, player, 0, 66, 0);
        // With a stick and no sneak only the broken log goes; sneaking with requireAxe off fells
        // all five.
        assertEquals(4, count(world, class_3481.field_15475));
        world = tree();
        player.sneaking = true;
        breakBlock(world, player, 0, 66, 0);
        assertEquals(0, count(world, class_3481.field_15475));
    }

    @Test
    void configScreenFromModMenuTogglesSavesAndReturnsToTheParent() throws Exception {
        start();
        class_310 client = class_310.method_1551();
        class_437 parent = new class_437(class_2561.method_43470("Mods")) { };
        ConfigScreenFactory<?> factory = new TreeChopperModMenu().getModConfigScreenFactory();
        client.method_1507(factory.create(parent));
        List<class_4185> buttons = client.currentScreen.widgets;
        // Index 0 is Require Axe, index 2 is Axe Durability and index 11 is Done.
        assertEquals(12, buttons.size());

        buttons.get(0).press();
        buttons.get(2).press();
        assertEquals("Require Axe: OFF", buttons.get(0).getMessage());
        assertEquals("Axe Durability: Per Log", buttons.get(2).getMessage());
        String saved = Files.readString(config);
        assertTrue(saved.contains("requireAxeForTreeChopper = false") && saved.contains("axeDurabilityLossPerLog = true"));

        // Each toggle has already written the file; deleting it shows that Done writes it again.
        Files.delete(config);
        buttons.get(11).press();
        assertSame(parent, client.currentScreen);
        assertTrue(Files.exists(config));

        client.method_1507(factory.create(parent));
        Files.delete(config);
        // method_25419 on the screen, without Done, also returns to the parent and writes the
        // file.
        client.currentScreen.method_25419();
        assertSame(parent, client.currentScreen);
        assertTrue(Files.exists(config));
    }
}
