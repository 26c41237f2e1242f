package com.lansaren.treechopper;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * The tests' host: the config folder in a temporary folder, the Fabric 26.1 start made once per
 * JVM as the loader does, small worlds in the stand-in level, and the game's events.
 */
final class Host {
    static final Path CONFIG_DIR;

    static {
        try {
            Path gameDir = Files.createTempDirectory("treechopper-test");
            System.setProperty("stub.gameDir", gameDir.toString());
            CONFIG_DIR = gameDir.resolve("config");
            // Written before the start, so the start has a placed log to read back.
            Files.createDirectories(CONFIG_DIR);
            Files.writeString(CONFIG_DIR.resolve("treechopper-player-placed-logs.txt"), "minecraft:overworld|50,2,0\n");
            new TreeChopperFabric().onInitialize();
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private Host() {
    }

    /** Puts every config value back to its default. */
    static void defaults() {
        TreeChopperConfig.AXE_DURABILITY_LOSS_PER_LOG.set(false);
        TreeChopperConfig.MUST_SNEAK_FOR_TREE_CHOPPER.set(false);
        TreeChopperConfig.REQUIRE_AXE_FOR_TREE_CHOPPER.set(true);
        TreeChopperConfig.REPLANT_SAPLING.set(true);
        TreeChopperConfig.DEBUG_MODE.set(false);
        for (var axe : List.of(TreeChopperConfig.ALLOW_WOODEN_AXE, TreeChopperConfig.ALLOW_STONE_AXE, TreeChopperConfig.ALLOW_IRON_AXE,
                TreeChopperConfig.ALLOW_GOLDEN_AXE, TreeChopperConfig.ALLOW_DIAMOND_AXE, TreeChopperConfig.ALLOW_NETHERITE_AXE)) {
            axe.set(true);
        }
    }

    static BlockState state(String path) {
        return BuiltInRegistries.BLOCK.get(ResourceLocation.fromNamespaceAndPath("minecraft", path)).defaultBlockState();
    }

    static Item item(String path) {
        return BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("minecraft", path));
    }

    static ServerPlayer player(ItemStack mainHand) {
        ServerPlayer player = new ServerPlayer(UUID.randomUUID());
        player.setItemInHand(InteractionHand.MAIN_HAND, mainHand);
        return player;
    }

    static ServerPlayer axePlayer() {
        return player(new ItemStack(item("iron_axe")));
    }

    /**
     * An oak tree on grass at (x, 0, 0): a trunk of the given height from y=1 with a diagonal
     * branch below its top, and leaves at distance 1 on the top log's sides and top. Returns the
     * logs.
     */
    static List<BlockPos> tree(ServerLevel level, int x, int height) {
        List<BlockPos> logs = new ArrayList<>();
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) {
                level.setBlock(new BlockPos(x + dx, 0, dz), state("grass_block"), 3);
            }
        }
        for (int y = 1; y <= height; y++) {
            logs.add(new BlockPos(x, y, 0));
        }
        logs.add(new BlockPos(x + 1, height, 1));
        logs.forEach(pos -> level.setBlock(pos, state("oak_log"), 3));
        BlockPos top = new BlockPos(x, height, 0);
        for (BlockPos leaf : List.of(top.offset(0, 1, 0), top.offset(-1, 0, 0), top.offset(0, 0, -1))) {
            level.setBlock(leaf, leaf(1, false), 3);
        }
        return logs;
    }

    static BlockState leaf(int distance, boolean persistent) {
        return state("oak_leaves").setValue(LeavesBlock.f_54418_, distance).setValue(LeavesBlock.f_54419_, persistent);
    }

    static long count(ServerLevel level, List<BlockPos> positions, String path) {
        return positions.stream().filter(pos -> level.getBlockState(pos).getBlock() == state(path).getBlock()).count();
    }

    /** The before-break listeners, as the game fires them before a player's break; true allows it. */
    static boolean before(ServerLevel level, ServerPlayer player, BlockPos pos) {
        boolean allowed = true;
        for (PlayerBlockBreakEvents.Before listener : PlayerBlockBreakEvents.BEFORE.listeners()) {
            allowed &= listener.beforeBlockBreak(level, player, pos, level.getBlockState(pos), null);
        }
        return allowed;
    }

    /** As the game does: the before-break listeners, then the block broken with its drop. */
    static boolean breakBlock(ServerLevel level, ServerPlayer player, BlockPos pos) {
        boolean allowed = before(level, player, pos);
        level.destroyBlock(pos, true, player);
        return allowed;
    }

    /** A right click on a block, then what it placed, as the game does. */
    static void place(ServerLevel level, ServerPlayer player, BlockPos clicked, BlockPos placed, BlockState state) {
        UseBlockCallback.EVENT.listeners().forEach(listener -> listener.interact(player, level, InteractionHand.MAIN_HAND, new BlockHitResult(clicked)));
        level.setBlock(placed, state, 3);
    }

    static void tick() {
        ServerTickEvents.END_SERVER_TICK.listeners().forEach(listener -> listener.onEndTick(null));
    }
}
