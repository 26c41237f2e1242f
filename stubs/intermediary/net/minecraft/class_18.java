// Stands in for Minecraft 1.20.1's PersistentState (class_18): data saved with the world when
// marked dirty.
package net.minecraft;

public abstract class class_18 {
    boolean dirty;

    public void method_80() { // markDirty
        dirty = true;
    }

    public abstract class_2487 method_75(class_2487 nbt); // writeNbt
}
