// Stand-in for Minecraft's Player: a living entity with a game mode (Mojang and SRG names).
package net.minecraft.world.entity.player;

import java.util.UUID;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.GameType;

public class Player extends LivingEntity {
    private GameType gameMode = GameType.SURVIVAL;

    public Player(UUID uuid) {
        super(uuid);
    }

    public void setGameMode(GameType gameMode) {
        this.gameMode = gameMode;
    }

    public boolean isCreative() {
        return gameMode == GameType.CREATIVE;
    }

    public boolean m_7500_() {
        return isCreative();
    }

    public boolean isSpectator() {
        return gameMode == GameType.SPECTATOR;
    }

    public boolean m_5833_() {
        return isSpectator();
    }
}
