// Stands in for Minecraft 1.20.1's NbtCompound (class_2487): named long arrays, the only kind this
// mod stores.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public final class class_2487 {
    private final Map<String, long[]> longArrays = new HashMap<>();

    public long[] method_10565(String key) { // getLongArray: empty when absent
        return longArrays.getOrDefault(key, new long[0]).clone();
    }

    public void method_10564(String key, long[] value) { // putLongArray
        longArrays.put(key, value.clone());
    }
}
