// Stands in for Minecraft 1.20.1's DefaultedRegistry (class_7922): values under ids, their tags,
// and a default value (air) given for an unknown id or value.
package net.minecraft;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class class_7922<T> {
    private final Map<class_2960, T> byId = new HashMap<>();
    private final Map<T, class_2960> ids = new HashMap<>();
    private final Map<class_6862<T>, Set<T>> tags = new HashMap<>();
    public final T defaultValue;

    class_7922(String defaultId, T defaultValue) {
        this.defaultValue = register(defaultId, defaultValue);
    }

    /** Host: puts a value under an id, in the given tags. */
    @SafeVarargs
    public final <V extends T> V register(String id, V value, class_6862<T>... tagKeys) {
        byId.put(new class_2960(id), value);
        ids.put(value, new class_2960(id));
        for (class_6862<T> tag : tagKeys) {
            tags.computeIfAbsent(tag, t -> new HashSet<>()).add(value);
        }
        return value;
    }

    public class_2960 method_10221(T value) { // getId
        return ids.getOrDefault(value, ids.get(defaultValue));
    }

    public T method_10223(class_2960 id) { // get
        return byId.getOrDefault(id, defaultValue);
    }

    boolean isIn(T value, class_6862<T> tag) {
        return tags.getOrDefault(tag, Set.of()).contains(value);
    }
}
