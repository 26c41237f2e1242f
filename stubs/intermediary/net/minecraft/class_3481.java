// Stands in for Minecraft 1.20.1's BlockTags (class_3481): the two block tags this mod tests.
package net.minecraft;

public final class class_3481 {
    public static final class_6862<class_2248> field_15475 = new class_6862<>(); // LOGS
    public static final class_6862<class_2248> field_15503 = new class_6862<>(); // LEAVES
}
