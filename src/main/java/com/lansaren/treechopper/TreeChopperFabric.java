/*
 * Mod entry point that connects the engine to Fabric events through reflection and dynamic
 * proxies, naming the event classes only as strings. onInitialize loads the config and the
 * placed-log store, then registers three listeners. The before-break listener forwards to
 * TreeChopperEngine, the use-block listener records targeted positions in PlacementTracker, and
 * the end-of-tick listener advances PlacementTracker and TreeChopperRuntime. Each proxy answers
 * Object methods itself, catches and logs its own errors, and returns a value that lets normal
 * game handling continue.
 */
package com.lansaren.treechopper;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import net.fabricmc.api.ModInitializer;

public final class TreeChopperFabric implements ModInitializer {
    public static final String MOD_ID = "treechopper";
    public static final String VERSION = "1.0.0";

    @Override
    public void onInitialize() {
        try {
            // State is loaded before registration, so no listener can run against unloaded config
            // or store data.
            TreeChopperConfig.load();
            PlayerPlacedLogStore.load();

            registerBreakEvent();
            registerUseBlockEvent();
            registerServerTickEvent();

            System.out.println("[TreeChopper] Fabric " + VERSION + " initialized for Minecraft 26.1.x.");
        } catch (Throwable throwable) {
            // Wrapping the error makes a failed setup abort mod initialization instead of leaving
            // a partly registered mod.
            throw new RuntimeException("TreeChopper failed to initialize", throwable);
        }
    }

    private static void registerBreakEvent() throws Exception {
        Class<?> events = Class.forName("net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents");
        Class<?> beforeType = Class.forName("net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents$Before");
        Object beforeEvent = events.getField("BEFORE").get(null);

        // Fabric's Before callback returns a boolean that allows the break. The engine runs inside
        // that call, before the origin block itself is removed.
        Object listener = Proxy.newProxyInstance(
            TreeChopperFabric.class.getClassLoader(),
            new Class<?>[] { beforeType },
            (proxy, method, args) -> {
                if (isObjectMethod(method)) {
                    return objectMethod(proxy, method, args);
                }

                try {
                    // Arguments are matched by type, not position. On a client level no
                    // ServerLevel is found, so the engine is not called there.
                    Object level = findType(args, "net.minecraft.server.level.ServerLevel");
                    Object player = findType(args, "net.minecraft.world.entity.player.Player");
                    Object pos = findType(args, "net.minecraft.core.BlockPos");
                    Object state = findType(args, "net.minecraft.world.level.block.state.BlockState");
                    if (level != null && player != null && pos != null && state != null) {
                        TreeChopperEngine.onBlockBreak(level, player, pos, state);
                    }
                } catch (Throwable throwable) {
                    System.err.println("[TreeChopper] Error during block-break hook:");
                    throwable.printStackTrace();
                }

                Class<?> returnType = method.getReturnType();
                // Always allows the break, even when the engine threw.
                if (returnType == boolean.class || returnType == Boolean.class) {
                    return true;
                }
                return defaultValue(returnType);
            }
        );

        register(beforeEvent, listener);
    }

    private static void registerUseBlockEvent() throws Exception {
        Class<?> callbackType = Class.forName("net.fabricmc.fabric.api.event.player.UseBlockCallback");
        Object callbackEvent = callbackType.getField("EVENT").get(null);

        Object listener = Proxy.newProxyInstance(
            TreeChopperFabric.class.getClassLoader(),
            new Class<?>[] { callbackType },
            (proxy, method, args) -> {
                if (isObjectMethod(method)) {
                    return objectMethod(proxy, method, args);
                }

                try {
                    Object level = findType(args, "net.minecraft.server.level.ServerLevel");
                    Object player = findType(args, "net.minecraft.world.entity.player.Player");

                    if (level != null && player != null && args != null) {
                        Object placedPos = null;

                        // The first argument that yields a block position from a hit result is
                        // used.
                        for (Object arg : args) {
                            Object pos = Reflect.findBlockPosOnHitResult(arg);
                            if (pos != null) {
                                placedPos = pos;
                                break;
                            }
                        }

                        if (placedPos != null) {
                            PlacementTracker.capture(level, player, placedPos);
                        }
                    }
                } catch (Throwable throwable) {
                    System.err.println("[TreeChopper] Error during placement tracking:");
                    throwable.printStackTrace();
                }

                // Returning PASS lets other callbacks and the normal use action still run.
                return passResult(method.getReturnType());
            }
        );

        register(callbackEvent, listener);
    }

    private static void registerServerTickEvent() throws Exception {
        Class<?> events = Class.forName("net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents");
        Class<?> endTickType = Class.forName("net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents$EndTick");
        Object endServerTick = events.getField("END_SERVER_TICK").get(null);

        Object listener = Proxy.newProxyInstance(
            TreeChopperFabric.class.getClassLoader(),
            new Class<?>[] { endTickType },
            (proxy, method, args) -> {
                if (isObjectMethod(method)) {
                    return objectMethod(proxy, method, args);
                }

                try {
                    // PlacementTracker advances before TreeChopperRuntime on every server tick.
                    PlacementTracker.tick();
                    TreeChopperRuntime.tick();
                } catch (Throwable throwable) {
                    System.err.println("[TreeChopper] Error during end-server-tick:");
                    throwable.printStackTrace();
                }

                return defaultValue(method.getReturnType());
            }
        );

        register(endServerTick, listener);
    }

    private static void register(Object event, Object listener) throws Exception {
        Class<?> fabricEvent = Class.forName("net.fabricmc.fabric.api.event.Event");
        // Looked up as register(Object) because the generic Event<T>.register(T) erases to that
        // signature.
        fabricEvent.getMethod("register", Object.class).invoke(event, listener);
    }

    /**
     * Returns the first non-null argument that is an instance of the named class. A class that
     * cannot be loaded yields null, which makes the calling listener skip its work.
     */
    private static Object findType(Object[] args, String className) {
        if (args == null) {
            return null;
        }

        try {
            Class<?> type = Class.forName(className);
            for (Object arg : args) {
                if (arg != null && type.isInstance(arg)) {
                    return arg;
                }
            }
        } catch (ClassNotFoundException ignored) {
        }

        return null;
    }

    /**
     * Tries a static PASS field first, then an enum constant whose string form is PASS, then the
     * type's default value.
     */
    private static Object passResult(Class<?> resultType) {
        try {
            return resultType.getField("PASS").get(null);
        } catch (Throwable ignored) {
        }

        if (resultType.isEnum()) {
            Object[] constants = resultType.getEnumConstants();
            for (Object constant : constants) {
                if ("PASS".equals(String.valueOf(constant))) {
                    return constant;
                }
            }
        }

        return defaultValue(resultType);
    }

    private static boolean isObjectMethod(Method method) {
        return method.getDeclaringClass() == Object.class;
    }

    /**
     * Gives proxies identity semantics: equal only to themselves, with an identity hash code.
     */
    private static Object objectMethod(Object proxy, Method method, Object[] args) {
        String name = method.getName();

        if ("toString".equals(name)) {
            return "TreeChopperFabric26Listener";
        }

        if ("hashCode".equals(name)) {
            return System.identityHashCode(proxy);
        }

        if ("equals".equals(name)) {
            return args != null && args.length == 1 && proxy == args[0];
        }

        return null;
    }

    /**
     * A proxy returning null for a primitive return type throws, so primitives get boxed zeros.
     * void is also primitive and falls through to null.
     */
    private static Object defaultValue(Class<?> type) {
        if (!type.isPrimitive()) {
            return null;
        }

        if (type == boolean.class) {
            return false;
        }
        if (type == byte.class) {
            return (byte) 0;
        }
        if (type == short.class) {
            return (short) 0;
        }
        if (type == int.class) {
            return 0;
        }
        if (type == long.class) {
            return 0L;
        }
        if (type == float.class) {
            return 0.0f;
        }
        if (type == double.class) {
            return 0.0d;
        }
        if (type == char.class) {
            return (char) 0;
        }

        return null;
    }
}
