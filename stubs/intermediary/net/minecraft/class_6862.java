// Stands in for Minecraft 1.20.1's TagKey (class_6862): a key naming a tag; the registry keeps its members.
package net.minecraft;

public final class class_6862<T> {
}
