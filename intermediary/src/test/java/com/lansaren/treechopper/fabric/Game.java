/*
 * Test fixtures for the Fabric build. Loading the class registers the blocks, tags and items the
 * tests use under fixed names. start writes a config file and boots the mod, and tree builds a
 * fresh world holding a small oak. breakBlock, use and tick then fire the three Fabric events the
 * mod listens on. A test must call start or boot before any event helper, because only boot
 * registers the mod's listeners. The config path and the stub.gameDir property are static and
 * shared by every test in the JVM.
 */
package com.lansaren.treechopper.fabric;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.*;

/** The loader's and the game's part for the tests: blocks, items, an oak, and the events fired. */
final class Game {
    static final class_2248 AIR = class_7923.field_41175.defaultValue;
    /**
     * LOG and LEAVES are each registered with a tag, which count matches against; SAPLING and
     * GRASS carry no tag.
     */
    static final class_2248 LOG = class_7923.field_41175.register("oak_log", new class_2248(), class_3481.field_15475);
    static final class_2397 LEAVES = class_7923.field_41175.register("oak_leaves", new class_2397(), class_3481.field_15503);
    static final class_2248 SAPLING = class_7923.field_41175.register("oak_sapling", new class_2248());
    static final class_2248 GRASS = class_7923.field_41175.register("grass_block", new class_2248());
    static final class_1792 LOG_ITEM = class_7923.field_41178.register("oak_log", new class_1792());
    static final class_1792 STICK = class_7923.field_41178.register("stick", new class_1792());
    static final class_1792 IRON_AXE = class_7923.field_41178.register("iron_axe", new class_1743(250));
    static final class_1792 WOODEN_AXE = class_7923.field_41178.register("wooden_axe", new class_1743(59));
    static final class_1792 FLIMSY_AXE = class_7923.field_41178.register("test:flimsy_axe", new class_1743(2));
    /**
     * Holds one line per config key; start appends a test's own lines after these, so every file
     * begins from the same values.
     */
    static final String DEFAULTS = """
            axeDurabilityLossPerLog = false
            mustSneakForTreeChopper = false
            requireAxeForTreeChopper = true
            replantSapling = true
            debugMode = false
            woodenAxe = true
            stoneAxe = true
            ironAxe = true
            goldenAxe = true
            diamondAxe = true
            netheriteAxe = true
            """;
    /**
     * Points at the config file of the latest boot; each boot overwrites it.
     */
    static Path config;

    /** Starts the mod over a config file holding the defaults, then the given lines. */
    static void start(String... lines) throws IOException {
        // Each call makes a new temporary directory, so every start writes into a directory of its
        // own.
        Path game = Files.createTempDirectory("treechopper");
        Files.createDirectories(game.resolve("config"));
        Files.writeString(game.resolve("config/treechopper-common.toml"), DEFAULTS + String.join("\n", lines) + "\n");
        boot(game);
    }

    /** Starts the mod as the loader does, once per game: earlier listeners are dropped. */
    static void boot(Path game) {
        // Set first, so anything onInitialize looks up about the game directory sees this one.
        System.setProperty("stub.gameDir", game.toString());
        config = game.resolve("config/treechopper-common.toml");
        // The three lists are cleared before onInitialize registers again; without this, each boot
        // would add its listeners beside the last boot's, and one break would run the mod more
        // than once.
        PlayerBlockBreakEvents.AFTER.clear();
        UseBlockCallback.EVENT.clear();
        ServerTickEvents.END_SERVER_TICK.clear();
        new TreeChopperFabricMod().onInitialize();
    }

    static class_2338 pos(int x, int y, int z) {
        return new class_2338(x, y, z);
    }

    static void set(class_3218 world, int x, int y, int z, class_2248 block) {
        // Writes the block's default state; tree calls method_8652 directly when it needs a state
        // with properties set.
        world.method_8652(pos(x, y, z), block.method_9564(), 3);
    }

    static class_2248 block(class_3218 world, int x, int y, int z) {
        return world.method_8320(pos(x, y, z)).method_26204();
    }

    /** An oak on grass: trunk y=64..68, leaves y=66..69 with their distances, one persistent at 2,67,2. */
    static class_3218 tree() {
        class_3218 world = new class_3218();
        set(world, 0, 63, 0, GRASS);
        for (int y = 64; y <= 68; y++) {
            set(world, 0, y, 0, LOG);
        }
        for (int y = 66; y <= 69; y++) {
            for (int x = -2; x <= 2; x++) {
                for (int z = -2; z <= 2; z++) {
                    // The distance is the Manhattan distance from the trunk column, plus one for
                    // each layer above y=68: at y=66, x=1, z=0 it is 1; at y=69, x=0, z=1 it is
                    // 1+1=2.
                    int d = Math.abs(x) + Math.abs(z) + Math.max(0, y - 68);
                    // Layers 66 and 67 fill the 5x5 square, while 68 and 69 hold only the centre
                    // and its four neighbours; d>0 skips the centre at y=66..68 (d=0) so the logs
                    // stay, and at y=69 the centre gets d=1 and caps the trunk.
                    if ((y < 68 || Math.abs(x) + Math.abs(z) <= 1) && d > 0) {
                        world.method_8652(pos(x, y, z), LEAVES.method_9564().with(class_2397.field_11199, d), 3);
                    }
                }
            }
        }
        // Written after the loop, which had put a distance-4 leaf here, so the loop cannot
        // overwrite the field_11200 flag.
        world.method_8652(pos(2, 67, 2), LEAVES.method_9564().with(class_2397.field_11199, 4).with(class_2397.field_11200, true), 3);
        return world;
    }

    static class_3222 player(class_1792 mainHand) {
        class_3222 player = new class_3222();
        player.mainHand = new class_1799(mainHand);
        return player;
    }

    /** A player's break: the block goes, then AFTER fires with the state it had. */
    static void breakBlock(class_3218 world, class_3222 player, int x, int y, int z) {
        // The state is read before the block is cleared, so listeners receive the log rather than
        // air.
        class_2680 state = world.method_8320(pos(x, y, z));
        set(world, x, y, z, AIR);
        PlayerBlockBreakEvents.AFTER.invoker().afterBlockBreak(world, player, pos(x, y, z), state, null);
    }

    static void use(class_3218 world, class_3222 player, int x, int y, int z) {
        UseBlockCallback.EVENT.invoker().interact(player, world, class_1268.MAIN_HAND, new class_3965(pos(x, y, z)));
    }

    static void tick() {
        // Fires once with no server object; tests call it to let work that the mod leaves for the
        // tick happen.
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(null);
    }

    static long count(class_3218 world, class_6862<class_2248> tag) {
        // Counts matching states across the whole world, not just one tree: with only what tree()
        // places, LOG's tag gives 5 and LEAVES' tag gives 57 (24+24+4+5).
        return world.blocks.values().stream().filter(state -> state.method_26164(tag)).count();
    }

    static boolean tracked(class_3218 world, int x, int y, int z) {
        // Reads the mod's placed-log record for this world rather than the block at the position.
        return TreeChopperPlacedLogState.get(world).contains(pos(x, y, z));
    }
}
