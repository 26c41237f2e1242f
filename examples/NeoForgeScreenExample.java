// Example: constructs TreeChopper's NeoForge client mod as NeoForge does, then opens its config
// screen through the registered factory as the mod list's config button does.
// Run: mvn -q -pl mojang compile exec:exec -Dexample=NeoForgeScreenExample
import com.lansaren.treechopper.TreeChopperConfig;
import com.lansaren.treechopper.TreeChopperNeoForgeClient;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

public class NeoForgeScreenExample {
    public static void main(String[] args) {
        Mod mod = TreeChopperNeoForgeClient.class.getAnnotation(Mod.class);
        System.out.println("@Mod " + mod.value() + " for " + java.util.Arrays.toString(mod.dist()));
        ModContainer container = new ModContainer();
        new TreeChopperNeoForgeClient(container);
        Screen modList = new Screen(Component.literal("Mods")) {
        };

        IConfigScreenFactory factory = container.getCustomExtension(IConfigScreenFactory.class).orElseThrow();
        Screen screen = factory.createScreen(container, modList);
        Minecraft.getInstance().setScreen(screen);
        printLabels("Opened", screen);
        for (String name : new String[]{"Require Axe", "Iron Axe", "Axe Durability"}) {
            press(screen, name);
        }
        printLabels("After pressing Require Axe, Iron Axe and Axe Durability", screen);
        System.out.println("TreeChopperConfig: requireAxe=" + TreeChopperConfig.REQUIRE_AXE_FOR_TREE_CHOPPER.get()
                + " ironAxe=" + TreeChopperConfig.ALLOW_IRON_AXE.get()
                + " axeDurabilityLossPerLog=" + TreeChopperConfig.AXE_DURABILITY_LOSS_PER_LOG.get());
        press(screen, "Done");
        System.out.println("After Done, the current screen is the mod list: " + (Minecraft.getInstance().screen == modList));
    }

    static void press(Screen screen, String name) {
        screen.children().stream().map(Button.class::cast)
                .filter(button -> button.getMessage().getString().startsWith(name)).findFirst().orElseThrow().onPress();
    }

    static void printLabels(String when, Screen screen) {
        System.out.println(when + ":");
        screen.children().forEach(button -> System.out.println("  [" + ((Button) button).getMessage().getString() + "]"));
    }
}
