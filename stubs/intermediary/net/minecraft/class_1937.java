// Stands in for Minecraft 1.20.1's World (class_1937): block states stored by position (absent is
// air) that can be set, read and broken; the items dropped are recorded.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class class_1937 {
    /** Host: the stored (non-air) blocks. */
    public final Map<class_2338, class_2680> blocks = new HashMap<>();
    /** Host: ids of the items dropped here, in order. */
    public final List<String> drops = new ArrayList<>();

    public abstract boolean method_8608(); // isClient

    public class_2680 method_8320(class_2338 pos) { // getBlockState
        class_2680 state = blocks.get(pos);
        return state != null ? state : class_7923.field_41175.defaultValue.method_9564();
    }

    public class_2586 method_8321(class_2338 pos) { // getBlockEntity
        return null;
    }

    public boolean method_8652(class_2338 pos, class_2680 state, int flags) { // setBlockState
        if (state.method_26204() == class_7923.field_41175.defaultValue) {
            blocks.remove(pos);
        } else {
            blocks.put(pos, state);
        }
        return true;
    }

    public boolean method_30093(class_2338 pos, boolean drop, class_1657 breaker, int maxUpdateDepth) { // breakBlock
        class_2680 state = method_8320(pos);
        if (state.method_26204() == class_7923.field_41175.defaultValue) {
            return false;
        }
        if (drop) {
            class_2248.method_9511(state, this, pos, method_8321(pos), breaker, class_1799.EMPTY);
        }
        return method_8652(pos, class_7923.field_41175.defaultValue.method_9564(), 3);
    }
}
