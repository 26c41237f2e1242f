// Stands in for Minecraft 1.20.1's ServerWorld (class_3218): a server-side level with its
// persistent state manager.
package net.minecraft;

public class class_3218 extends class_1937 {
    private final class_26 persistentStates = new class_26();

    @Override
    public boolean method_8608() {
        return false;
    }

    public class_26 method_17983() { // getPersistentStateManager
        return persistentStates;
    }
}
