// Stand-in for Minecraft's BlockPos: an immutable block position, under its Mojang and SRG names.
package net.minecraft.core;

public record BlockPos(int x, int y, int z) {
    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    public int m_123341_() {
        return x;
    }

    public int m_123342_() {
        return y;
    }

    public int m_123343_() {
        return z;
    }

    public BlockPos immutable() {
        return this;
    }

    public BlockPos m_7949_() {
        return immutable();
    }

    /**
     * Builds a new position even for a zero offset, where the game's BlockPos returns itself;
     * equality still compares coordinates.
     */
    public BlockPos offset(int dx, int dy, int dz) {
        return new BlockPos(x + dx, y + dy, z + dz);
    }

    public BlockPos m_7918_(int dx, int dy, int dz) {
        return offset(dx, dy, dz);
    }

    public BlockPos below() {
        return offset(0, -1, 0);
    }

    public BlockPos m_7495_() {
        return below();
    }

    public BlockPos m_7494_() {
        return offset(0, 1, 0);
    }

    public BlockPos m_122012_() {
        return offset(0, 0, -1);
    }

    public BlockPos m_122019_() {
        return offset(0, 0, 1);
    }

    public BlockPos m_122029_() {
        return offset(1, 0, 0);
    }

    public BlockPos m_122024_() {
        return offset(-1, 0, 0);
    }

    /** Packs the position into one long: 26 bits of x, 26 of z, 12 of y. */
    public long m_121878_() {
        return ((long) x & 0x3FFFFFFL) << 38 | ((long) z & 0x3FFFFFFL) << 12 | (y & 0xFFFL);
    }
}
