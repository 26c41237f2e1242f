// Example: starts TreeChopper as Fabric Loader does (Minecraft 26.1) and plays the game's part:
// a placed log beside an oak tree, a chop with an iron axe, then the placed log broken.
// Run: mvn -q -pl mojang compile exec:exec -Dexample=Fabric26Example
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Starts the 26.1 port from the "main" entrypoint in fabric.mod.json, with the game folder pointed
 * at a new temporary directory, then acts out the game on one shared ServerLevel. main builds a
 * tree, places a log beside it, chops the trunk and breaks the placed log. It calls the mod's
 * registered listeners directly: use-block before the placement, break-before ahead of
 * destroyBlock, and end-tick after each step. Results are read from the level, its drops list and
 * the placed-log file under the game folder.
 */
public class Fabric26Example {
    static final ServerLevel LEVEL = new ServerLevel();

    public static void main(String[] args) throws Exception {
        Path gameDir = Files.createTempDirectory("treechopper-fabric26");
        // Set before the entrypoint runs, so the placed-log file read later sits under this run's
        // folder.
        System.setProperty("stub.gameDir", gameDir.toString());
        String json = new String(Fabric26Example.class.getResourceAsStream("/fabric.mod.json").readAllBytes());
        Matcher main = Pattern.compile("\"main\"\\s*:\\s*\\[\\s*\"([^\"]+)\"").matcher(json);
        // The result of find is not checked: JSON without a main array makes group(1) throw
        // IllegalStateException.
        main.find();
        ((ModInitializer) Class.forName(main.group(1)).getConstructor().newInstance()).onInitialize();

        // An oak tree on grass: a trunk, a diagonal branch, leaves carrying their distance to the
        // nearest log, one persistent leaf.
        List<BlockPos> logs = new ArrayList<>();
        for (int y = 1; y <= 5; y++) {
            logs.add(new BlockPos(0, y, 0));
        }
        // The branch sits diagonally off the trunk at y=4, sharing only an edge with (0,4,0).
        logs.add(new BlockPos(-1, 4, -1));
        List<BlockPos> leaves = new ArrayList<>();
        for (int x = -3; x <= 3; x++) {
            for (int z = -3; z <= 3; z++) {
                set(new BlockPos(x, 0, z), block("grass_block").defaultBlockState());
                for (int y = 4; y <= 6; y++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    // This is the smallest Manhattan distance to any log, branch included. For
                    // example, (-2,5,-1) is 3 from the trunk at (0,5,0) but 2 from the branch, so
                    // it gets 2.
                    int distance = logs.stream().mapToInt(log -> Math.abs(log.getX() - pos.getX()) + Math.abs(log.getY() - pos.getY()) + Math.abs(log.getZ() - pos.getZ())).min().getAsInt();
                    // Keeping distances 1 and 2 gives 16 leaves at y=4, 14 at y=5 and 6 at y=6;
                    // log positions fail distance > 0.
                    if (distance > 0 && distance <= 2) {
                        leaves.add(pos);
                        set(pos, block("oak_leaves").defaultBlockState().setValue(LeavesBlock.f_54418_, distance));
                    }
                }
            }
        }
        logs.forEach(pos -> set(pos, block("oak_log").defaultBlockState()));
        BlockPos persistent = new BlockPos(1, 6, 0);
        // The persistent spot was one of the 36 distance-checked leaves, so 35 natural leaves are
        // left to count.
        leaves.remove(persistent);
        set(persistent, block("oak_leaves").defaultBlockState().setValue(LeavesBlock.f_54419_, true));
        System.out.println("Built: " + logs.size() + " logs, " + leaves.size() + " natural leaves, 1 persistent leaf");

        ServerPlayer player = new ServerPlayer(UUID.randomUUID());
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(BuiltInRegistries.ITEM.get(id("oak_log"))));
        BlockPos placed = new BlockPos(1, 1, 0);
        // The hit is the trunk base (0,1,0); the log is set beside it afterwards, and the tick
        // runs before the file is read.
        UseBlockCallback.EVENT.listeners().forEach(l -> l.interact(player, LEVEL, InteractionHand.MAIN_HAND, new BlockHitResult(new BlockPos(0, 1, 0))));
        set(placed, block("oak_log").defaultBlockState());
        tick();
        Path placedFile = gameDir.resolve("config/treechopper-player-placed-logs.txt");
        System.out.println("Player placed a log at " + placed + "; placed-log file: " + Files.readAllLines(placedFile));

        ItemStack axe = new ItemStack(Items.f_42386_);
        player.setItemInHand(InteractionHand.MAIN_HAND, axe);
        breakBlock(player, new BlockPos(0, 2, 0));
        tick();
        System.out.println("Chopped the trunk at y=2 with an iron axe:");
        System.out.println("  logs left: " + logs.stream().filter(pos -> LEVEL.getBlockState(pos).getBlock() == block("oak_log")).count()
                + ", natural leaves left: " + leaves.stream().filter(pos -> !LEVEL.getBlockState(pos).isAir()).count()
                + ", persistent leaf: " + LEVEL.getBlockState(persistent));
        System.out.println("  placed log still there: " + LEVEL.getBlockState(placed));
        System.out.println("  items dropped: " + LEVEL.drops);
        System.out.println("  axe damage: " + axe.getDamageValue());
        System.out.println("  at the trunk's base now: " + LEVEL.getBlockState(new BlockPos(0, 1, 0)));

        // Cleared so that the next print shows only the drops of the placed-log break.
        LEVEL.drops.clear();
        breakBlock(player, placed);
        System.out.println("Broke the placed log: items dropped " + LEVEL.drops + "; placed-log file: " + Files.readAllLines(placedFile));
    }

    // As the game does: the before-break listeners, then the block broken with its drop.
    static void breakBlock(ServerPlayer player, BlockPos pos) {
        BlockState state = LEVEL.getBlockState(pos);
        // The listeners run while the block is still in place. Their boolean results are not
        // consulted, so destroyBlock runs whatever they return.
        PlayerBlockBreakEvents.BEFORE.listeners().forEach(l -> l.beforeBlockBreak(LEVEL, player, pos, state, null));
        LEVEL.destroyBlock(pos, true, player);
    }

    static void tick() {
        // A null server is passed, so the listeners must not use it.
        ServerTickEvents.END_SERVER_TICK.listeners().forEach(l -> l.onEndTick(null));
    }

    static void set(BlockPos pos, BlockState state) {
        LEVEL.setBlock(pos, state, 3);
    }

    static Block block(String path) {
        return BuiltInRegistries.BLOCK.get(id(path));
    }

    static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("minecraft", path);
    }
}
