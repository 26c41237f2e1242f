// Stands in for Minecraft 1.20.1's PlayerEntity (class_1657): a UUID, a game mode, sneaking, and
// main and off hand stacks.
package net.minecraft;

import java.util.UUID;

public class class_1657 {
    private final UUID uuid = UUID.randomUUID();
    public String gameMode = "survival";
    public boolean sneaking;
    public class_1799 mainHand = class_1799.EMPTY;
    public class_1799 offHand = class_1799.EMPTY;

    public UUID method_5667() { // getUuid
        return uuid;
    }

    public boolean method_7337() { // isCreative
        return gameMode.equals("creative");
    }

    public boolean method_7325() { // isSpectator
        return gameMode.equals("spectator");
    }

    public boolean method_5715() { // isSneaking
        return sneaking;
    }

    public class_1799 method_6047() { // getMainHandStack
        return mainHand;
    }

    public class_1799 method_6079() { // getOffHandStack
        return offHand;
    }
}
