// Stand-in for Minecraft's BlockState: a block with its property values, printed in the game's
// form, e.g. Block{minecraft:oak_leaves}[distance=2,persistent=false]. Mojang and SRG names.
package net.minecraft.world.level.block.state;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.StringJoiner;
import java.util.stream.Stream;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.Property;

public final class BlockState {
    private final Block block;
    private final Map<Property<?>, Comparable<?>> values;

    public BlockState(Block block, Map<Property<?>, Comparable<?>> values) {
        this.block = block;
        this.values = values;
    }

    public Block getBlock() {
        return block;
    }

    public boolean isAir() {
        return block == Blocks.f_50016_;
    }

    public Stream<TagKey> getTags() {
        return block.tags().stream();
    }

    public boolean m_204336_(TagKey tag) {
        return block.tags().contains(tag);
    }

    public boolean m_60713_(Block block) {
        return this.block == block;
    }

    public boolean m_61138_(Property<?> property) {
        return values.containsKey(property);
    }

    /**
     * A property the state lacks gives null here, where Minecraft throws.
     */
    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T m_61143_(Property<T> property) {
        return (T) values.get(property);
    }

    /**
     * Each call builds a new object and equals is not overridden, so like states are neither ==
     * nor equal, unlike the game's shared states; an unknown property is added here, where
     * Minecraft throws.
     */
    public <T extends Comparable<T>> BlockState setValue(Property<T> property, T value) {
        Map<Property<?>, Comparable<?>> changed = new LinkedHashMap<>(values);
        changed.put(property, value);
        return new BlockState(block, changed);
    }

    @Override
    public String toString() {
        if (values.isEmpty()) {
            return block.toString();
        }
        StringJoiner properties = new StringJoiner(",", "[", "]");
        values.forEach((property, value) -> properties.add(property.name() + "=" + value));
        return block + properties.toString();
    }
}
