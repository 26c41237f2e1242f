/*
 * Builds a two-column settings screen whose buttons read and write the static fields of
 * `TreeChopperFabricConfig`. Each button is made entirely through reflection: a proxy listener
 * wraps a `Runnable`, a builder chain produces the button, and a method found by name registers it
 * with the screen. Pressing a toggle flips its field, saves the config at once, and relabels the
 * button through another method looked up by name. "Done" and `method_25419` both save again and
 * switch back to the parent screen passed to the constructor. Errors are printed to standard error
 * instead of thrown (label refresh errors only in debug mode), so a failed button is simply
 * absent.
 */
package com.lansaren.treechopper.fabric;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import net.minecraft.class_2561;
import net.minecraft.class_437;

/**
 * Mod Menu config screen whose buttons are created and registered through reflection.
 */
public final class TreeChopperFabricConfigScreen extends class_437 {
    private final class_437 parent;

    public TreeChopperFabricConfigScreen(class_437 parent) {
        super(class_2561.method_43470("TreeChopper Config"));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        // Each column is 200 wide with a 10-pixel gap between them; with width 854, `centerX` is
        // 427, the left column spans 222–422 and the right 432–632. Rows start at y 42 and step by
        // 24: a 20-high button plus 4 pixels.
        int centerX = this.field_22789 / 2;
        int left = centerX - 205;
        int right = centerX + 5;
        int y = 42;

        addToggle(left, y, "Require Axe", () -> TreeChopperFabricConfig.requireAxeForTreeChopper, value -> TreeChopperFabricConfig.requireAxeForTreeChopper = value);
        y += 24;
        addToggle(left, y, "Must Sneak", () -> TreeChopperFabricConfig.mustSneakForTreeChopper, value -> TreeChopperFabricConfig.mustSneakForTreeChopper = value);
        y += 24;
        // The durability option uses "Per Log"/"Per Tree" wording instead of ON/OFF, so it has its
        // own helper.
        addDurabilityToggle(left, y);
        y += 24;
        addToggle(left, y, "Replant Sapling", () -> TreeChopperFabricConfig.replantSapling, value -> TreeChopperFabricConfig.replantSapling = value);
        y += 24;
        addToggle(left, y, "Developer Debug", () -> TreeChopperFabricConfig.debugMode, value -> TreeChopperFabricConfig.debugMode = value);

        // The right column restarts at the top row.
        y = 42;
        addToggle(right, y, "Wooden Axe", () -> TreeChopperFabricConfig.woodenAxe, value -> TreeChopperFabricConfig.woodenAxe = value);
        y += 24;
        addToggle(right, y, "Stone Axe", () -> TreeChopperFabricConfig.stoneAxe, value -> TreeChopperFabricConfig.stoneAxe = value);
        y += 24;
        addToggle(right, y, "Iron Axe", () -> TreeChopperFabricConfig.ironAxe, value -> TreeChopperFabricConfig.ironAxe = value);
        y += 24;
        addToggle(right, y, "Golden Axe", () -> TreeChopperFabricConfig.goldenAxe, value -> TreeChopperFabricConfig.goldenAxe = value);
        y += 24;
        addToggle(right, y, "Diamond Axe", () -> TreeChopperFabricConfig.diamondAxe, value -> TreeChopperFabricConfig.diamondAxe = value);
        y += 24;
        addToggle(right, y, "Netherite Axe", () -> TreeChopperFabricConfig.netheriteAxe, value -> TreeChopperFabricConfig.netheriteAxe = value);

        // Centred 200-wide button placed 32 pixels above the bottom edge.
        addButton(this.field_22789 / 2 - 100, this.field_22790 - 32, 200, 20, "Done", () -> {
            TreeChopperFabricConfig.save();
            closeToParent();
        });
    }

    @Override
    public void method_25419() {
        // Saves even though each toggle already saved, so the file matches the fields whichever
        // way the screen closes here.
        TreeChopperFabricConfig.save();
        closeToParent();
    }

    private void addDurabilityToggle(int x, int y) {
        // The one-element array lets the press action reach the button that `addButton` returns
        // only after the action is built; it stays null if creation failed, hence the check below.
        Object[] ref = new Object[1];
        ref[0] = addButton(x, y, 200, 20, durabilityLabel(), () -> {
            TreeChopperFabricConfig.axeDurabilityLossPerLog = !TreeChopperFabricConfig.axeDurabilityLossPerLog;
            TreeChopperFabricConfig.save();
            Object button = ref[0];
            if (button != null) {
                try {
                    // Searches the button's runtime class and its superclasses for a one-argument
                    // method of this name; the first match is used without checking its parameter
                    // type.
                    Method setMessage = findMethodByName(button.getClass(), "method_25355", 1);
                    if (setMessage != null) {
                        setMessage.setAccessible(true);
                        setMessage.invoke(button, class_2561.method_43470(durabilityLabel()));
                    }
                } catch (Throwable e) {
                    if (TreeChopperFabricConfig.debugMode) {
                        System.err.println("[TreeChopper Developer Debug] Could not refresh durability button label: " + e);
                    }
                }
            }
        });
    }

    /**
     * Reads the field at call time, so after a flip it yields the new wording.
     */
    private static String durabilityLabel() {
        return "Axe Durability: " + (TreeChopperFabricConfig.axeDurabilityLossPerLog ? "Per Log" : "Per Tree");
    }

    private void addToggle(int x, int y, String label, BoolGet get, BoolSet set) {
        Object[] ref = new Object[1];
        // The label is computed again after the flip, e.g. "Iron Axe: ON" becomes "Iron Axe: OFF".
        ref[0] = addButton(x, y, 200, 20, label(label, get.get()), () -> {
            // Flipping through the getter and setter lets one helper serve any boolean field.
            set.set(!get.get());
            TreeChopperFabricConfig.save();
            Object button = ref[0];
            if (button != null) {
                try {
                    Method setMessage = findMethodByName(button.getClass(), "method_25355", 1);
                    if (setMessage != null) {
                        setMessage.setAccessible(true);
                        setMessage.invoke(button, class_2561.method_43470(label(label, get.get())));
                    }
                } catch (Throwable e) {
                    if (TreeChopperFabricConfig.debugMode) {
                        System.err.println("[TreeChopper Developer Debug] Could not refresh config button label: " + e);
                    }
                }
            }
        });
    }

    /**
     * Returns the created button, or null if any reflective step failed.
     */
    private Object addButton(int x, int y, int width, int height, String message, Runnable action) {
        try {
            Class<?> buttonClass = Class.forName("net.minecraft.class_4185");
            Class<?> listenerClass = Class.forName("net.minecraft.class_4185$class_4241");

            // The action runs only for a call on a method named `onPress`; any other call does
            // nothing and returns null.
            Object listener = Proxy.newProxyInstance(
                    getClass().getClassLoader(),
                    new Class<?>[] { listenerClass },
                    (proxy, method, args) -> {
                        if ("onPress".equals(method.getName())) {
                            action.run();
                        }
                        return null;
                    }
            );

            // Static `method_46430(text, listener)` yields a builder, `method_46434` sets position
            // and size, and `method_46431` produces the button.
            Object builder = buttonClass.getMethod("method_46430", class_2561.class, listenerClass)
                    .invoke(null, class_2561.method_43470(message), listener);
            Object sized = builder.getClass().getMethod("method_46434", int.class, int.class, int.class, int.class)
                    .invoke(builder, x, y, width, height);
            Object button = sized.getClass().getMethod("method_46431").invoke(sized);

            // Looked up by name on `class_437` because declared methods include non-public ones,
            // which `setAccessible` then allows calling.
            Method addDrawableChild = findMethodByName(class_437.class, "method_37063", 1);
            if (addDrawableChild == null) {
                throw new NoSuchMethodException("Screen.addDrawableChild / method_37063");
            }
            addDrawableChild.setAccessible(true);
            addDrawableChild.invoke(this, button);
            return button;
        } catch (Throwable e) {
            System.err.println("[TreeChopper] Config button creation failed: " + e);
            if (TreeChopperFabricConfig.debugMode) {
                e.printStackTrace();
            }
            return null;
        }
    }

    private void closeToParent() {
        try {
            // Obtains the client through static `method_1551` and hands `parent` to its
            // `method_1507`.
            Class<?> minecraftClass = Class.forName("net.minecraft.class_310");
            Object client = minecraftClass.getMethod("method_1551").invoke(null);
            minecraftClass.getMethod("method_1507", class_437.class).invoke(client, parent);
        } catch (Throwable e) {
            System.err.println("[TreeChopper] Could not close config screen: " + e);
            if (TreeChopperFabricConfig.debugMode) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Walks from `type` up through its superclasses, checking declared methods of any visibility
     * and returning the first whose name and parameter count match. It returns null if none is
     * found or `type` is null, and interfaces are not searched.
     */
    private static Method findMethodByName(Class<?> type, String name, int paramCount) {
        Class<?> current = type;
        while (current != null) {
            for (Method method : current.getDeclaredMethods()) {
                if (method.getName().equals(name) && method.getParameterCount() == paramCount) {
                    return method;
                }
            }
            current = current.getSuperclass();
        }
        return null;
    }

    /**
     * For example, `label("Stone Axe", true)` gives "Stone Axe: ON".
     */
    private static String label(String name, boolean value) {
        return name + ": " + (value ? "ON" : "OFF");
    }

    /**
     * Getter and setter interfaces let each toggle pass lambdas bound to one config field.
     */
    private interface BoolGet {
        boolean get();
    }

    private interface BoolSet {
        void set(boolean value);
    }
}
