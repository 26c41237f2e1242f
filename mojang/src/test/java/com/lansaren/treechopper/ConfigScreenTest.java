/*
 * Opens TreeChopperConfigScreen two ways: through the Mod Menu entrypoint named in fabric.mod.json
 * and through NeoForge's config-screen extension. Each test then presses buttons and checks that
 * the labels, the TreeChopperConfig values and the next tree break all follow. Host.defaults runs
 * before each test and resets every value, so the labels always start from ON and Per Tree.
 */
package com.lansaren.treechopper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.terraformersmc.modmenu.api.ModMenuApi;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

/** TreeChopperConfigScreen as Mod Menu and NeoForge's mod list open it. */
class ConfigScreenTest {
    /**
     * An empty screen passed in as the parent; Done must return to it.
     */
    private final Screen parent = new Screen(Component.literal("Mods")) {
    };

    @BeforeEach
    void setUp() {
        Host.defaults();
    }

    @Test
    void modMenuScreenTogglesTheValuesTheNextBreakFollows() throws Exception {
        // Pulls out the first class name in the modmenu entrypoint array; (?s) lets .* span the
        // file's newlines, and if the key were absent the whole text would be left and
        // Class.forName would fail.
        String entrypoint = new String(getClass().getResourceAsStream("/fabric.mod.json").readAllBytes())
                .replaceAll("(?s).*\"modmenu\"\\s*:\\s*\\[\\s*\"([^\"]+)\".*", "$1");
        ModMenuApi api = (ModMenuApi) Class.forName(entrypoint).getConstructor().newInstance();
        Map<String, Button> buttons = open(api.getModConfigScreenFactory().create(parent));

        // The keys are the labels at open time, in child order: five general switches, then the
        // six axe tiers, then Done.
        assertEquals(List.of("Require Axe: ON", "Must Sneak: OFF", "Axe Durability: Per Tree", "Replant Sapling: ON",
                "Developer Debug: OFF", "Wooden Axe: ON", "Stone Axe: ON", "Iron Axe: ON", "Golden Axe: ON", "Diamond Axe: ON",
                "Netherite Axe: ON", "Done"), List.copyOf(buttons.keySet()));
        // The general switches form a column to the left of the tier column.
        assertTrue(buttons.get("Require Axe: ON").getX() < buttons.get("Wooden Axe: ON").getX());

        // The map keeps the labels from open, so pressed buttons are still found by their old text
        // while getMessage shows the new one.
        buttons.get("Require Axe: ON").onPress();
        buttons.get("Axe Durability: Per Tree").onPress();
        assertEquals("Require Axe: OFF", buttons.get("Require Axe: ON").getMessage().getString());
        assertEquals("Axe Durability: Per Log", buttons.get("Axe Durability: Per Tree").getMessage().getString());
        assertFalse(TreeChopperConfig.REQUIRE_AXE_FOR_TREE_CHOPPER.get());
        assertTrue(TreeChopperConfig.AXE_DURABILITY_LOSS_PER_LOG.get());

        ServerLevel level = new ServerLevel();
        List<BlockPos> logs = Host.tree(level, 0, 5);
        // Now that no axe is required, an empty hand fells every log of the tree.
        Host.breakBlock(level, Host.player(ItemStack.EMPTY), logs.get(1));
        assertEquals(0, Host.count(level, logs, "oak_log"));

        buttons.get("Done").onPress();
        assertSame(parent, Minecraft.getInstance().screen);
    }

    @Test
    void neoForgeFactoryOpensTheSameScreen() {
        ModContainer container = new ModContainer();
        new TreeChopperNeoForgeClient(container);
        // Constructing the client class registers the factory on the container; orElseThrow fails
        // the test if it did not.
        IConfigScreenFactory factory = container.getCustomExtension(IConfigScreenFactory.class).orElseThrow();
        Map<String, Button> buttons = open(factory.createScreen(container, parent));

        buttons.get("Iron Axe: ON").onPress();

        assertFalse(TreeChopperConfig.ALLOW_IRON_AXE.get());
        assertEquals("Iron Axe: OFF", buttons.get("Iron Axe: ON").getMessage().getString());
    }

    /** Opens the screen as the game does and returns its buttons by their first label. */
    static Map<String, Button> open(Screen screen) {
        Minecraft.getInstance().setScreen(screen);
        assertTrue(screen instanceof TreeChopperConfigScreen);
        // Every child is cast to Button, so any other widget fails the test; on a repeated label
        // the first button is kept, and LinkedHashMap keeps the screen's order.
        return screen.children().stream().map(Button.class::cast)
                .collect(Collectors.toMap(button -> button.getMessage().getString(), button -> button, (a, b) -> a, java.util.LinkedHashMap::new));
    }
}
