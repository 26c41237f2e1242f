// Stands in for Minecraft 1.20.1's Block (class_2248): its default state, and dropStacks, which
// drops the item registered under the block's id into the level's drop record.
package net.minecraft;

import java.util.Map;

public class class_2248 {
    protected class_2680 defaultState = new class_2680(this, Map.of());

    public class_2680 method_9564() { // getDefaultState
        return defaultState;
    }

    public static void method_9511(class_2680 state, class_1937 world, class_2338 pos, class_2586 blockEntity,
                                   class_1657 entity, class_1799 tool) { // dropStacks
        class_2960 id = class_7923.field_41175.method_10221(state.method_26204());
        if (class_7923.field_41178.method_10223(id) != class_7923.field_41178.defaultValue) {
            world.drops.add(id.toString());
        }
    }
}
