// Stand-in for Minecraft's Item: an item type with its maximum damage (0: it takes none).
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;

public class Item {
    final int maxDamage;

    public Item(int maxDamage) {
        this.maxDamage = maxDamage;
    }

    @Override
    public String toString() {
        return String.valueOf(BuiltInRegistries.ITEM.getKey(this));
    }
}
