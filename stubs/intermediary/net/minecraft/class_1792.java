// Stands in for Minecraft 1.20.1's Item (class_1792): an item kind with its durability (0: none).
package net.minecraft;

public class class_1792 {
    final int maxDamage;

    public class_1792() {
        this(0);
    }

    public class_1792(int maxDamage) {
        this.maxDamage = maxDamage;
    }
}
