// Stands in for Minecraft 1.20.1's IntProperty (class_2758): whole numbers from min to max.
package net.minecraft;

public final class class_2758 extends class_2769<Integer> {
    private final int min;
    private final int max;

    class_2758(int min, int max) {
        this.min = min;
        this.max = max;
    }

    @Override
    boolean allows(Integer value) {
        return value >= min && value <= max;
    }
}
