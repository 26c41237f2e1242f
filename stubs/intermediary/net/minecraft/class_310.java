// Stands in for Minecraft 1.20.1's MinecraftClient (class_310): the one client and its current screen.
package net.minecraft;

public final class class_310 {
    private static final class_310 INSTANCE = new class_310();
    /** Host: the screen shown. */
    public class_437 currentScreen;

    public static class_310 method_1551() { // getInstance
        return INSTANCE;
    }

    public void method_1507(class_437 screen) { // setScreen: shows it, laid out at the scaled window size
        currentScreen = screen;
        if (screen != null) {
            screen.init(427, 240);
        }
    }
}
