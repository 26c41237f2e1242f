// Stand-in for Minecraft's SavedData (SRG names): m_7176_ writes it to a tag, m_77762_ marks it
// changed so the next save writes it.
package net.minecraft.world.level.saveddata;

import net.minecraft.nbt.CompoundTag;

public abstract class SavedData {
    private boolean dirty;

    public abstract CompoundTag m_7176_(CompoundTag tag);

    public void m_77762_() {
        dirty = true;
    }

    public boolean isDirty() {
        return dirty;
    }
}
