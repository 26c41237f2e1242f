// Example: opens TreeChopper's config screen as Mod Menu does on Fabric 26.1, presses some
// toggles, then Done.
// Run: mvn -q -pl mojang compile exec:exec -Dexample=ModMenuScreenExample
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.lansaren.treechopper.TreeChopperConfig;
import com.terraformersmc.modmenu.api.ModMenuApi;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class ModMenuScreenExample {
    public static void main(String[] args) throws Exception {
        String json = new String(ModMenuScreenExample.class.getResourceAsStream("/fabric.mod.json").readAllBytes());
        Matcher modmenu = Pattern.compile("\"modmenu\"\\s*:\\s*\\[\\s*\"([^\"]+)\"").matcher(json);
        modmenu.find();
        ModMenuApi api = (ModMenuApi) Class.forName(modmenu.group(1)).getConstructor().newInstance();
        Screen modList = new Screen(Component.literal("Mods")) {
        };

        Screen screen = api.getModConfigScreenFactory().create(modList);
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
