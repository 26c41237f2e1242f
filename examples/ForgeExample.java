// Example: starts TreeChopper as Forge does (Minecraft 1.20.1) and plays the game's part: a placed
// log, a chop, the placed log broken, then the config screen and a chop after its toggle.
// Run: mvn -q -pl mojang compile exec:exec -Dexample=ForgeExample
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import com.lansaren.treechopper.PlayerPlacedLogData;
import com.lansaren.treechopper.TreeChopperMod;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.BlockEvent;

/**
 * Starts the Forge 1.20.1 mod by constructing TreeChopperMod and acts out the game on a shared
 * ServerLevel. Blocks are set directly, and the matching BlockEvent is posted on
 * MinecraftForge.EVENT_BUS. main places a log, chops a tree and breaks the placed log. It then
 * toggles a setting through the config screen factory held by MinecraftForge and chops a second
 * tree at x=20, so the printed axe damage shows the toggle's effect.
 */
public class ForgeExample {
    static final ServerLevel LEVEL = new ServerLevel();
    static final BlockState LOG = state("oak_log");

    public static void main(String[] args) throws Exception {
        System.setProperty("stub.gameDir", Files.createTempDirectory("treechopper-forge").toString());
        new TreeChopperMod();
        List<BlockPos> leaves = new ArrayList<>(), logs = tree(0, leaves);
        // The first leaf tree adds is (1,4,0), beside the trunk at y=4; it becomes the persistent
        // leaf, leaving 12 natural leaves.
        BlockPos persistent = leaves.remove(0);
        LEVEL.setBlock(persistent, state("oak_leaves").setValue(LeavesBlock.f_54419_, true), 3);

        // As the game does: the block is set, then the place event is posted on Forge's bus.
        ServerPlayer player = new ServerPlayer(UUID.randomUUID());
        BlockPos placed = new BlockPos(1, 1, 0);
        LEVEL.setBlock(placed, LOG, 3);
        MinecraftForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(LEVEL, placed, LOG, player));
        System.out.println("Player placed a log at " + placed + "; recorded: " + PlayerPlacedLogData.get(LEVEL).contains(placed));

        ItemStack axe = new ItemStack(Items.f_42386_);
        player.setItemInHand(InteractionHand.MAIN_HAND, axe);
        breakBlock(player, new BlockPos(0, 2, 0));
        System.out.println("Chopped the trunk at y=2 with an iron axe:\n  logs left " + left(logs) + " of " + logs.size()
                + ", natural leaves left " + left(leaves) + " of " + leaves.size() + ", particles " + LEVEL.particles.size()
                + ", axe damage " + axe.getDamageValue() + "\n  persistent leaf: " + LEVEL.getBlockState(persistent)
                + "\n  placed log: " + LEVEL.getBlockState(placed) + "\n  items dropped: " + LEVEL.drops.size() + " oak logs");
        breakBlock(player, placed);
        System.out.println("Broke the placed log, still recorded: " + PlayerPlacedLogData.get(LEVEL).contains(placed));

        // The mod list's Config button: the factory TreeChopperConfigBootstrap handed to Forge.
        Minecraft minecraft = Minecraft.getInstance();
        Screen modList = new Screen(Component.literal("Mods")) { };
        minecraft.setScreen(modList);
        minecraft.setScreen(MinecraftForge.configScreenFactory.apply(minecraft, modList));
        List<Object> buttons = minecraft.screen.children();
        // Index 2 and the last index are taken to be the durability toggle and Done; the screen's
        // child order decides which buttons they are.
        Button durability = (Button) buttons.get(2);
        durability.onPress();
        System.out.println("Opened " + minecraft.screen.getClass().getSimpleName() + ", pressed " + durability.getMessage().getString());
        ((Button) buttons.get(buttons.size() - 1)).onPress();
        System.out.println("Pressed Done; the mod list is current again: " + (minecraft.screen == modList));

        // The second tree stands at x=20, away from the first; the damage printed is the total
        // wear on the same stack.
        List<BlockPos> second = tree(20, new ArrayList<>());
        breakBlock(player, new BlockPos(20, 2, 0));
        System.out.println("Chopped a second tree: logs left " + left(second) + ", axe damage now " + axe.getDamageValue());
    }

    // An oak tree on grass at (x, 0, 0): a trunk, a branch, leaves holding their distance to a log.
    static List<BlockPos> tree(int x, List<BlockPos> leaves) {
        // The branch is listed first, at (x-1,4,-1), but is only set in the level after the loop.
        List<BlockPos> logs = new ArrayList<>(List.of(new BlockPos(x - 1, 4, -1)));
        LEVEL.setBlock(new BlockPos(x, 0, 0), state("grass_block"), 3);
        for (int y = 1; y <= 6; y++) {
            for (int[] d : new int[][]{{0, 0}, {1, 0}, {-1, 0}, {0, 1}, {0, -1}}) {
                BlockPos p = new BlockPos(x + d[0], y, d[1]);
                // Only the center offset has d[0] == d[1], so the trunk is the column (x,1..5,0);
                // the four side offsets, and the center at y=6, become leaves from y=4 up.
                if (d[0] == d[1] && y <= 5) {
                    logs.add(p);
                    LEVEL.setBlock(p, LOG, 3);
                } else if (y >= 4) {
                    leaves.add(p);
                    // Distance 2 goes only to the side leaves at y=6, one across and one down to
                    // the trunk top (x,5,0); the other leaves touch a log and get 1, making 13
                    // leaves.
                    LEVEL.setBlock(p, state("oak_leaves").setValue(LeavesBlock.f_54418_, y == 6 && d[0] != d[1] ? 2 : 1), 3);
                }
            }
        }
        LEVEL.setBlock(logs.get(0), LOG, 3);
        return logs;
    }

    // As the game does: the break event on Forge's bus, then the block broken with its drop.
    static void breakBlock(ServerPlayer player, BlockPos pos) {
        // The state is read before destroyBlock, so listeners get the log rather than the emptied
        // position.
        MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(LEVEL, pos, LEVEL.getBlockState(pos), player));
        LEVEL.destroyBlock(pos, true, player);
    }

    static long left(List<BlockPos> positions) {
        // Any non-air block at a position counts as left, not only the block first placed there.
        return positions.stream().filter(pos -> !LEVEL.getBlockState(pos).isAir()).count();
    }

    static BlockState state(String path) {
        // Every block is looked up in the minecraft namespace and returned in its default state.
        return BuiltInRegistries.BLOCK.get(ResourceLocation.fromNamespaceAndPath("minecraft", path)).defaultBlockState();
    }
}
