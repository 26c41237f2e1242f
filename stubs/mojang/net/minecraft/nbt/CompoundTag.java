// Stand-in for Minecraft's CompoundTag: named values, here long arrays (SRG names).
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;

public class CompoundTag {
    private final Map<String, Object> values = new HashMap<>();

    public long[] m_128467_(String key) {
        return values.get(key) instanceof long[] array ? array : new long[0];
    }

    public void m_128388_(String key, long[] value) {
        values.put(key, value);
    }
}
