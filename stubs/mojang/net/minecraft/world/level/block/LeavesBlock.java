// Stand-in for Minecraft's LeavesBlock: leaves carry f_54418_ distance (1-7, 7 by default) and
// f_54419_ persistent (false by default).
package net.minecraft.world.level.block;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.state.properties.Property;

public class LeavesBlock extends Block {
    public static final Property<Integer> f_54418_ = new Property<>("distance");
    public static final Property<Boolean> f_54419_ = new Property<>("persistent");

    public LeavesBlock() {
        super(defaults(), BlockTags.f_13035_);
    }

    private static Map<Property<?>, Comparable<?>> defaults() {
        Map<Property<?>, Comparable<?>> values = new LinkedHashMap<>();
        values.put(f_54418_, 7);
        values.put(f_54419_, false);
        return values;
    }
}
