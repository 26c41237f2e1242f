// The Fabric 1.20.1 port in the stand-in game (stubs/intermediary): the loader starts its entrypoints,
// the game fires its events over a small world, and this prints what changed.
// Run: mvn -q -pl intermediary compile exec:exec -Dexample=Fabric120Example
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.lansaren.treechopper.fabric.TreeChopperPlacedLogState;
import com.terraformersmc.modmenu.api.ModMenuApi;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.*;
import net.minecraft.server.MinecraftServer;

/**
 * Runs the 1.20.1 Fabric port end to end. main first acts as the loader (entrypoint classes from
 * fabric.mod.json, a new temporary game folder), then as the game (it builds an oak and fires the
 * use, break and end-tick events in game order), then as Mod Menu. The static registry entries,
 * world and server are shared by every step. Later reports therefore include earlier changes, such
 * as drops piling up in world.drops. The remaining helpers only read that state to print it or to
 * find widgets.
 */
public class Fabric120Example {
    static final class_7922<class_2248> BLOCKS = class_7923.field_41175;
    /**
     * Only the log and leaves get the tags that report filters by; sapling and grass get none, so
     * report never counts them.
     */
    static final class_2248 LOG = BLOCKS.register("oak_log", new class_2248(), class_3481.field_15475);
    static final class_2397 LEAVES = BLOCKS.register("oak_leaves", new class_2397(), class_3481.field_15503);
    static final class_2248 SAPLING = BLOCKS.register("oak_sapling", new class_2248());
    static final class_2248 GRASS = BLOCKS.register("grass_block", new class_2248());
    static final class_3218 world = new class_3218();
    static final MinecraftServer server = new MinecraftServer();

    public static void main(String[] args) throws Exception {
        // The loader's part: read the entrypoints, point the game folder at a temp folder, start "main".
        String json = new String(ClassLoader.getSystemResourceAsStream("fabric.mod.json").readAllBytes());
        Path game = Files.createTempDirectory("treechopper-fabric120");
        // Set before onInitialize, so anything the mod writes on start lands in this run's folder
        // and cannot be left over from an earlier run.
        System.setProperty("stub.gameDir", game.toString());
        Path config = game.resolve("config/treechopper-common.toml");
        ((ModInitializer) create(entrypoint(json, "main"))).onInitialize();
        System.out.println("config file written on start: " + Files.exists(config));

        // An oak on grass: trunk y=64..68, leaves y=66..69 with their distance to the trunk, one persistent.
        set(0, 63, 0, GRASS.method_9564());
        set(1, 63, 0, GRASS.method_9564());
        for (int y = 64; y <= 68; y++) {
            set(0, y, 0, LOG.method_9564());
        }
        for (int y = 66; y <= 69; y++) {
            for (int x = -2; x <= 2; x++) {
                for (int z = -2; z <= 2; z++) {
                    // d is the Manhattan distance to the nearest trunk log: the trunk block at the
                    // same height up to y=68, plus one per level above it. For example (2,66,1)
                    // gives 3, and (1,69,0) gives 1 + 0 + 1 = 2.
                    int d = Math.abs(x) + Math.abs(z) + Math.max(0, y - 68);
                    // Below y=68 this is a full 5x5 ring, at 68 and 69 only the plus shape, and
                    // the trunk column itself is skipped by d > 0. That makes 24 + 24 + 4 + 5 = 57
                    // leaves.
                    if ((y < 68 || Math.abs(x) + Math.abs(z) <= 1) && d > 0) {
                        set(x, y, z, LEAVES.method_9564().with(class_2397.field_11199, d));
                    }
                }
            }
        }
        set(2, 67, 2, LEAVES.method_9564().with(class_2397.field_11199, 4).with(class_2397.field_11200, true));
        // Expected here: 5 logs and 57 leaves, 1 of them persistent, because the persistent leaf
        // replaces the ring leaf at (2,67,2), which already had distance 4.
        report("tree grown");

        // A player uses the grass beside the trunk holding an oak log; the game places it, the tick ends.
        class_3222 player = new class_3222();
        player.mainHand = new class_1799(class_7923.field_41178.register("oak_log", new class_1792()));
        // The use event fires before the log exists, so the listener sees only the hit position
        // and the held stack. The log directly above the used grass is set afterwards, and the end
        // tick decides whether it is tracked.
        UseBlockCallback.EVENT.invoker().interact(player, world, class_1268.MAIN_HAND, new class_3965(new class_2338(1, 63, 0)));
        class_2338 placed = new class_2338(1, 64, 0);
        world.method_8652(placed, LOG.method_9564(), 3);
        player.mainHand.count--;
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(server);
        System.out.println("log placed at " + placed + ", tracked as player-placed: "
                + TreeChopperPlacedLogState.get(world).contains(placed));

        // A survival player breaks the trunk at y=65 with an iron axe, then the tick ends.
        class_1799 axe = new class_1799(class_7923.field_41178.register("iron_axe", new class_1743(250)));
        player.mainHand = axe;
        breakBlock(player, new class_2338(0, 65, 0));
        report("trunk log at 0,65,0 broken");
        // The chop's follow-up at the trunk base waits for this end tick, so describe reads the
        // base only after it.
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(server);
        System.out.println("after the tick: " + describe(new class_2338(0, 64, 0)) + " at trunk base 0,64,0, "
                + describe(placed) + " still at " + placed + "; axe damage "
                + axe.damage + "/250 (the game's own wear; the default is durability per tree)");

        breakBlock(player, placed);
        report("placed log broken");
        System.out.println("still tracked: " + TreeChopperPlacedLogState.get(world).contains(placed));
        System.out.println("config: " + settings(config));

        // Mod Menu's part: open the config screen from the mod list, toggle durability, press Done.
        class_310 client = class_310.method_1551();
        class_437 modList = new class_437(class_2561.method_43470("Mods")) { };
        // The mod list is made current first, so that after Done the current screen can be
        // compared with it by identity.
        client.method_1507(modList);
        ModMenuApi menu = (ModMenuApi) create(entrypoint(json, "modmenu"));
        client.method_1507(menu.getModConfigScreenFactory().create(modList));
        System.out.println("screen \"" + client.currentScreen.title.getString() + "\": " + labels(client.currentScreen));
        button(client.currentScreen, "Axe Durability").press();
        System.out.println("after pressing the durability toggle: " + button(client.currentScreen, "Axe Durability").getMessage());
        button(client.currentScreen, "Done").press();
        System.out.println("after Done, current screen: \"" + client.currentScreen.title.getString()
                + "\" (parent: " + (client.currentScreen == modList) + ")");
        System.out.println("config: " + settings(config));
    }

    static String entrypoint(String json, String name) {
        // The name goes into the pattern unquoted, so it must hold no regex metacharacters; only
        // the first class in the array is captured.
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\\[\\s*\"([^\"]+)\"").matcher(json);
        if (!m.find()) {
            throw new IllegalStateException("no entrypoint " + name);
        }
        return m.group(1);
    }

    static Object create(String className) throws Exception {
        return Class.forName(className).getDeclaredConstructor().newInstance();
    }

    static void set(int x, int y, int z, class_2680 state) {
        world.method_8652(new class_2338(x, y, z), state, 3);
    }

    // The game's part of a player's break: the block goes, the tool wears, the block drops, AFTER fires.
    static void breakBlock(class_3222 player, class_2338 pos) {
        class_2680 state = world.method_8320(pos);
        // The position becomes the registry's default block before the AFTER listener runs, so any
        // search the listener starts finds this spot already empty.
        world.method_8652(pos, class_7923.field_41175.defaultValue.method_9564(), 3);
        // One point of wear per break is the game's share; any extra wear comes from the mod's
        // durability setting.
        player.mainHand.method_7956(1, player, p -> { });
        class_2248.method_9511(state, world, pos, null, player, player.mainHand);
        PlayerBlockBreakEvents.AFTER.invoker().afterBlockBreak(world, player, pos, state, null);
    }

    static void report(String what) {
        long logs = world.blocks.values().stream().filter(s -> s.method_26164(class_3481.field_15475)).count();
        long leaves = world.blocks.values().stream().filter(s -> s.method_26164(class_3481.field_15503)).count();
        // The && short-circuits, so field_11200 is only read on blocks carrying the leaves tag.
        long kept = world.blocks.values().stream()
                .filter(s -> s.method_26164(class_3481.field_15503) && s.method_11654(class_2397.field_11200)).count();
        Map<String, Integer> drops = new TreeMap<>();
        // merge adds 1 per drop and TreeMap sorts by id, so four identical drops print as a single
        // entry with count 4.
        world.drops.forEach(id -> drops.merge(id, 1, Integer::sum));
        System.out.println(what + ": logs " + logs + ", leaves " + leaves + " (persistent " + kept + "), drops " + drops);
    }

    static String describe(class_2338 pos) {
        return class_7923.field_41175.method_10221(world.method_8320(pos).method_26204()).toString();
    }

    static String settings(Path config) throws Exception {
        // Only lines containing = are kept, which leaves out section headers such as [treeChopper]
        // and blank lines.
        return String.join(", ", Files.readAllLines(config).stream().filter(l -> l.contains("=")).toList());
    }

    static String labels(class_437 screen) {
        return String.join(" | ", screen.widgets.stream().map(class_4185::getMessage).toList());
    }

    static class_4185 button(class_437 screen, String prefix) {
        return screen.widgets.stream().filter(b -> b.getMessage().startsWith(prefix)).findFirst().orElseThrow();
    }
}
