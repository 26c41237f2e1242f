// Stand-in for Minecraft's block particle: a particle type shown with a block state's texture.
package net.minecraft.core.particles;

import net.minecraft.world.level.block.state.BlockState;

public record BlockParticleOption(String type, BlockState state) {
}
