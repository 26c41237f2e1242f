// Example: opens TreeChopper's config screen as Mod Menu does on Fabric 26.1, then as NeoForge's
// mod list does after constructing the NeoForge client mod; each time presses some toggles, then Done.
// Run: mvn -q -pl mojang compile exec:exec -Dexample=ConfigScreenExample
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.lansaren.treechopper.TreeChopperConfig;
import com.lansaren.treechopper.TreeChopperNeoForgeClient;
import com.terraformersmc.modmenu.api.ModMenuApi;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

/**
 * Opens one TreeChopper config screen by two routes: the Mod Menu entrypoint class named in
 * fabric.mod.json, and the IConfigScreenFactory that constructing the NeoForge client class
 * registers on a new ModContainer. Both routes get the same mod-list screen as parent. use makes
 * the screen current, presses toggles and Done by label prefix, and prints the labels, the
 * TreeChopperConfig values and whether Done went back to that parent.
 */
public class ConfigScreenExample {
    public static void main(String[] args) throws Exception {
        Screen modList = new Screen(Component.literal("Mods")) {
        };

        String json = new String(ConfigScreenExample.class.getResourceAsStream("/fabric.mod.json").readAllBytes());
        // For "modmenu": ["a.B", "c.D"], group 1 is "a.B"; only the first array entry is ever
        // used.
        Matcher modmenu = Pattern.compile("\"modmenu\"\\s*:\\s*\\[\\s*\"([^\"]+)\"").matcher(json);
        // The result of find is not checked: with no match, group(1) throws IllegalStateException.
        modmenu.find();
        ModMenuApi api = (ModMenuApi) Class.forName(modmenu.group(1)).getConstructor().newInstance();
        use("Mod Menu", api.getModConfigScreenFactory().create(modList), modList);

        Mod mod = TreeChopperNeoForgeClient.class.getAnnotation(Mod.class);
        System.out.println("@Mod " + mod.value() + " for " + java.util.Arrays.toString(mod.dist()));
        ModContainer container = new ModContainer();
        // The instance is discarded; only the extension it registers on the container is read on
        // the next line.
        new TreeChopperNeoForgeClient(container);
        IConfigScreenFactory factory = container.getCustomExtension(IConfigScreenFactory.class).orElseThrow();
        use("NeoForge", factory.createScreen(container, modList), modList);
    }

    static void use(String via, Screen screen, Screen parent) {
        Minecraft.getInstance().setScreen(screen);
        printLabels("Opened through " + via, screen);
        // Matching is by prefix, so a label may carry a state suffix after the name; the first
        // matching child wins.
        for (String name : new String[]{"Require Axe", "Iron Axe", "Axe Durability"}) {
            press(screen, name);
        }
        printLabels("After pressing Require Axe, Iron Axe and Axe Durability", screen);
        System.out.println("TreeChopperConfig: requireAxe=" + TreeChopperConfig.REQUIRE_AXE_FOR_TREE_CHOPPER.get()
                + " ironAxe=" + TreeChopperConfig.ALLOW_IRON_AXE.get()
                + " axeDurabilityLossPerLog=" + TreeChopperConfig.AXE_DURABILITY_LOSS_PER_LOG.get());
        press(screen, "Done");
        System.out.println("After Done, the current screen is the mod list: " + (Minecraft.getInstance().screen == parent));
    }

    static void press(Screen screen, String name) {
        // Every child is cast to Button, so any other kind of child throws ClassCastException; a
        // prefix that no label has throws NoSuchElementException.
        screen.children().stream().map(Button.class::cast)
                .filter(button -> button.getMessage().getString().startsWith(name)).findFirst().orElseThrow().onPress();
    }

    static void printLabels(String when, Screen screen) {
        System.out.println(when + ":");
        screen.children().forEach(button -> System.out.println("  [" + ((Button) button).getMessage().getString() + "]"));
    }
}
