// Stand-in for Minecraft's Items: air and the six vanilla axes with their durability, the axes
// under the SRG names the code reads (wooden, stone, iron, golden, diamond, netherite).
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;

public final class Items {
    public static final Item AIR = BuiltInRegistries.ITEM.register("air", new Item(0));
    public static final Item f_42423_ = BuiltInRegistries.ITEM.register("wooden_axe", new AxeItem(59));
    public static final Item f_42428_ = BuiltInRegistries.ITEM.register("stone_axe", new AxeItem(131));
    public static final Item f_42386_ = BuiltInRegistries.ITEM.register("iron_axe", new AxeItem(250));
    public static final Item f_42433_ = BuiltInRegistries.ITEM.register("golden_axe", new AxeItem(32));
    public static final Item f_42391_ = BuiltInRegistries.ITEM.register("diamond_axe", new AxeItem(1561));
    public static final Item f_42396_ = BuiltInRegistries.ITEM.register("netherite_axe", new AxeItem(2031));

    private Items() {
    }

    public static void bootstrap() {
    }
}
