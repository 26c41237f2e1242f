// Stand-in for Minecraft's ServerLevel: a Level that also records the particles it sends and
// holds its saved data storage (SRG names).
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level {
    public final List<BlockParticleOption> particles = new ArrayList<>();
    private final DimensionDataStorage dataStorage = new DimensionDataStorage();

    public void m_8767_(BlockParticleOption particle, double x, double y, double z, int count,
                        double dx, double dy, double dz, double speed) {
        particles.add(particle);
    }

    public DimensionDataStorage m_8895_() {
        return dataStorage;
    }
}
