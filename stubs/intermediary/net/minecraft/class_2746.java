// Stands in for Minecraft 1.20.1's BooleanProperty (class_2746): true or false.
package net.minecraft;

public final class class_2746 extends class_2769<Boolean> {
    @Override
    boolean allows(Boolean value) {
        return value != null;
    }
}
