// Stand-in for Minecraft's particle types, by id: f_123794_ is the block-break particle.
package net.minecraft.core.particles;

public final class ParticleTypes {
    public static final String f_123794_ = "minecraft:block";

    private ParticleTypes() {
    }
}
