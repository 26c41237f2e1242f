// Stands in for Minecraft 1.20.1's BlockPos (intermediary class_2338): an immutable x, y, z.
package net.minecraft;

public final class class_2338 {
    private final int x;
    private final int y;
    private final int z;

    public class_2338(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int method_10263() { // getX
        return x;
    }

    public int method_10264() { // getY
        return y;
    }

    public int method_10260() { // getZ
        return z;
    }

    public class_2338 method_10069(int dx, int dy, int dz) { // add
        return new class_2338(x + dx, y + dy, z + dz);
    }

    public class_2338 method_10074() { // down
        return method_10069(0, -1, 0);
    }

    public class_2338 method_10062() { // toImmutable: this one already is
        return this;
    }

    public long method_10063() { // asLong: x and z in 26 bits each, y in 12
        return ((long) (x & 0x3FFFFFF) << 38) | ((long) (z & 0x3FFFFFF) << 12) | (y & 0xFFF);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2338 p && p.x == x && p.y == y && p.z == z;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(method_10063());
    }

    @Override
    public String toString() {
        return x + "," + y + "," + z;
    }
}
