// Stands in for Minecraft 1.20.1's LeavesBlock (class_2397): leaves with a distance to the nearest
// log (1-7, 7 by default) and a persistent flag (set for player-placed leaves, false by default).
package net.minecraft;

import java.util.Map;

public class class_2397 extends class_2248 {
    public static final class_2758 field_11199 = new class_2758(1, 7); // DISTANCE
    public static final class_2746 field_11200 = new class_2746(); // PERSISTENT

    public class_2397() {
        defaultState = new class_2680(this, Map.of(field_11199, 7, field_11200, false));
    }
}
