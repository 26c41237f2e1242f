/*
 * Checks what keeps the 1.20.1 port from felling: player mode, tool and sneak gates, the shape of
 * the log group, how long placed-log tracking waits after a use, and axe breakage part way through
 * a chop. Most cases build a world through Game's helpers and compare log counts before and after
 * one break. assertStands fixes the common case: break (0,66,0) of a five-log tree and expect
 * exactly four logs left.
 */
package com.lansaren.treechopper.fabric;

import static com.lansaren.treechopper.fabric.Game.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.function.Consumer;

import net.minecraft.*;
import org.junit.jupiter.api.Test;

/** The rules where the 1.20.1 port differs from the 26.1 one, and the gates before a chop. */
class FabricRulesTest {
    @Test
    void gatesKeepTheTreeStanding() throws Exception {
        start();
        assertStands(player -> player.gameMode = "creative");
        assertStands(player -> player.gameMode = "spectator");
        assertStands(player -> player.mainHand = new class_1799(STICK));
        start("woodenAxe = false");
        assertStands(player -> player.mainHand = new class_1799(WOODEN_AXE));
        start("mustSneakForTreeChopper = true");
        assertStands(player -> { });

        // AFTER hands over the broken state: a leaf broken beside the trunk starts nothing.
        start();
        class_3218 world = tree();
        breakBlock(world, player(IRON_AXE), 1, 66, 0);
        assertEquals(5, count(world, class_3481.field_15475));
    }

    private static void assertStands(Consumer<class_3222> setup) {
        class_3218 world = tree();
        class_3222 player = player(IRON_AXE);
        setup.accept(player);
        breakBlock(world, player, 0, 66, 0);
        assertEquals(4, count(world, class_3481.field_15475));
    }

    @Test
    void onlyRootedLeafyUprightLogGroupsAreFelled() throws Exception {
        start();
        // Each of the first three worlds lacks one part of a tree: leafless has no leaves,
        // cornerLeaf's only leaf meets the trunk by an edge at (1,66,1), and floating has no grass
        // below.
        class_3218 leafless = new class_3218();
        set(leafless, 0, 63, 0, GRASS);
        class_3218 cornerLeaf = new class_3218();
        set(cornerLeaf, 0, 63, 0, GRASS);
        set(cornerLeaf, 1, 66, 1, LEAVES);
        class_3218 floating = new class_3218();
        set(floating, 0, 66, 1, LEAVES);
        for (class_3218 world : new class_3218[] {leafless, cornerLeaf, floating}) {
            for (int y = 64; y <= 67; y++) {
                set(world, 0, y, 0, LOG);
            }
        }
        // Three tall, six wide.
        class_3218 wide = new class_3218();
        set(wide, 0, 63, 0, GRASS);
        set(wide, 0, 65, 1, LEAVES);
        for (int x = 0; x <= 5; x++) {
            set(wide, x, 64, 0, LOG);
        }
        set(wide, 0, 65, 0, LOG);
        set(wide, 0, 66, 0, LOG);

        for (class_3218 world : new class_3218[] {leafless, cornerLeaf, floating, wide}) {
            long logs = count(world, class_3481.field_15475);
            breakBlock(world, player(IRON_AXE), 0, 66, 0);
            assertEquals(logs - 1, count(world, class_3481.field_15475));
        }
    }

    @Test
    void probesCoverAll27PositionsFromEitherHandForTwoEndTicks() throws Exception {
        start();
        class_3218 world = new class_3218();
        class_3222 player = player(IRON_AXE);
        player.offHand = new class_1799(LOG_ITEM);

        // The main hand holds the axe, so the log counts from the off hand; (1,65,1) is a corner
        // of the 3x3x3 around (0,64,0).
        use(world, player, 0, 64, 0);
        set(world, 1, 65, 1, LOG);
        tick();
        assertTrue(tracked(world, 1, 65, 1));

        use(world, player, 10, 64, 0);
        tick();
        set(world, 9, 63, -1, LOG);
        // A log set just before this second end tick, at the opposite corner (9,63,-1) of the cube
        // around (10,64,0), is still tracked.
        tick();
        assertTrue(tracked(world, 9, 63, -1));

        use(world, player, 20, 64, 0);
        tick();
        tick();
        set(world, 20, 65, 0, LOG);
        // This third end tick after the use is too late, so the log set just before it is not
        // tracked.
        tick();
        assertFalse(tracked(world, 20, 65, 0));

        // (32,64,0) is two blocks from (30,64,0), outside the cube.
        use(world, player, 30, 64, 0);
        set(world, 32, 64, 0, LOG);
        tick();
        assertFalse(tracked(world, 32, 64, 0));

        // With no log in either hand, a log set beside the use is not tracked.
        player.offHand = class_1799.EMPTY;
        use(world, player, 40, 64, 0);
        set(world, 40, 65, 0, LOG);
        tick();
        assertFalse(tracked(world, 40, 65, 0));
    }

    @Test
    void axeWearStopsTheChopNearestLogsFirstAndThenNoReplant() throws Exception {
        start("axeDurabilityLossPerLog = true");
        class_3218 world = tree();
        // An axe of another namespace is allowed; this one takes two logs.
        class_3222 player = player(FLIMSY_AXE);
        // From the top log, the two nearest, (0,67,0) and (0,66,0), go before the axe breaks;
        // (0,65,0) and the base stay.
        breakBlock(world, player, 0, 68, 0);
        assertTrue(player.mainHand.method_7960());
        assertSame(AIR, block(world, 0, 66, 0));
        assertSame(LOG, block(world, 0, 65, 0));
        tick();
        // The base log is still there, so no sapling appears after the tick.
        assertSame(LOG, block(world, 0, 64, 0));

        start();
        world = tree();
        player = player(IRON_AXE);
        breakBlock(world, player, 0, 68, 0);
        assertEquals(0, count(world, class_3481.field_15475));
        // Default per-tree wear leaves the iron axe at damage 0 after felling all five logs.
        assertEquals(0, player.mainHand.damage);
    }
}
