// Stands in for Minecraft 1.20.1's BlockState (class_2680): a block with its property values.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public final class class_2680 {
    private final class_2248 block;
    private final Map<class_2769<?>, Comparable<?>> values;

    class_2680(class_2248 block, Map<class_2769<?>, Comparable<?>> values) {
        this.block = block;
        this.values = values;
    }

    public class_2248 method_26204() { // getBlock
        return block;
    }

    public boolean method_26164(class_6862<class_2248> tag) { // isIn
        return class_7923.field_41175.isIn(block, tag);
    }

    public boolean method_28498(class_2769<?> property) { // contains
        return values.containsKey(property);
    }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T method_11654(class_2769<T> property) { // get
        if (!values.containsKey(property)) {
            throw new IllegalArgumentException("property not in state of " + class_7923.field_41175.method_10221(block));
        }
        return (T) values.get(property);
    }

    /** Host: this state with one of its properties set to a value the property allows. */
    public <T extends Comparable<T>> class_2680 with(class_2769<T> property, T value) {
        if (!values.containsKey(property) || !property.allows(value)) {
            throw new IllegalArgumentException("bad property value " + value);
        }
        Map<class_2769<?>, Comparable<?>> changed = new HashMap<>(values);
        changed.put(property, value);
        return new class_2680(block, changed);
    }
}
