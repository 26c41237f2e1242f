// Stands in for Minecraft 1.20.1's AxeItem (class_1743).
package net.minecraft;

public class class_1743 extends class_1792 {
    public class_1743(int maxDamage) {
        super(maxDamage);
    }
}
