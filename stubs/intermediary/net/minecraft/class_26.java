// Stands in for Minecraft 1.20.1's PersistentStateManager (class_26): one state per id, read from
// its saved nbt when there is one; save() writes the changed states and empties the cache.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

public final class class_26 {
    private final Map<String, class_18> loaded = new HashMap<>();
    private final Map<String, class_2487> saved = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T extends class_18> T method_17924(Function<class_2487, T> readFunction, Supplier<T> supplier, String id) { // getOrCreate
        return (T) loaded.computeIfAbsent(id, key -> saved.containsKey(key) ? readFunction.apply(saved.get(key)) : supplier.get());
    }

    /** Host: the world save; the next get reads each state back from its nbt. */
    public void save() {
        loaded.forEach((id, state) -> {
            if (state.dirty) {
                saved.put(id, state.method_75(new class_2487()));
                state.dirty = false;
            }
        });
        loaded.clear();
    }
}
