// Stands in for Minecraft 1.20.1's Registries (class_7923): the block and item registries, both
// defaulting to air. The host registers the blocks and items its world uses.
package net.minecraft;

public final class class_7923 {
    public static final class_7922<class_2248> field_41175 = new class_7922<>("air", new class_2248()); // BLOCKS
    public static final class_7922<class_1792> field_41178 = new class_7922<>("air", new class_1792()); // ITEMS
}
