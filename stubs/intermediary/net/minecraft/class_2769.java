// Stands in for Minecraft 1.20.1's Property (class_2769): a block-state property and the values it allows.
package net.minecraft;

public abstract class class_2769<T extends Comparable<T>> {
    abstract boolean allows(T value);
}
