// Stands in for Minecraft 1.20.1's Identifier (class_2960): "namespace:path", namespace minecraft when left out.
package net.minecraft;

public final class class_2960 {
    private final String id;

    public class_2960(String id) {
        this.id = id.contains(":") ? id : "minecraft:" + id;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2960 other && other.id.equals(id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        return id;
    }
}
