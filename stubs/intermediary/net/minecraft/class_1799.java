// Stands in for Minecraft 1.20.1's ItemStack (class_1799): an item, a count and the damage taken;
// damage reaching the item's maximum runs the callback and empties the stack.
package net.minecraft;

import java.util.function.Consumer;

public final class class_1799 {
    public static final class_1799 EMPTY = new class_1799(class_7923.field_41178.defaultValue);

    private final class_1792 item;
    public int count = 1;
    public int damage;

    public class_1799(class_1792 item) {
        this.item = item;
    }

    public class_1792 method_7909() { // getItem: air once empty
        return method_7960() ? class_7923.field_41178.defaultValue : item;
    }

    public boolean method_7960() { // isEmpty
        return count <= 0 || item == class_7923.field_41178.defaultValue;
    }

    public <T extends class_1657> void method_7956(int amount, T entity, Consumer<T> breakCallback) { // damage
        if (item.maxDamage <= 0 || method_7960()) {
            return;
        }
        damage += amount;
        if (damage >= item.maxDamage) {
            breakCallback.accept(entity);
            count--;
            damage = 0;
        }
    }
}
