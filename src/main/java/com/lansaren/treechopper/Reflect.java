/*
 * Reaches the game's world, block, item and player APIs through reflection, so the rest of the mod
 * works with plain Objects and the Pos record. Most accessors first try one method by name and,
 * when it is absent, scan public methods for a matching signature. Predicates such as isLog and
 * isAir fall back from tags or direct calls to namespaced ids, taken from the registry or from
 * toString text. Callers convert between Pos and the game's BlockPos with pos and blockPos, read
 * states with state, and change the world with breakBlock, setState, dropWithTool and
 * damageToolForExtraLog.
 */
package com.lansaren.treechopper;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

public final class Reflect {
    private Reflect() {
    }

    /**
     * Matches the first namespace:path id in a text, such as minecraft:oak_log; it is used when a
     * registry lookup fails.
     */
    private static final Pattern ID_PATTERN = Pattern.compile("([a-z0-9_.-]+:[a-z0-9_./-]+)");
    private static final Pattern DISTANCE_PATTERN = Pattern.compile("distance=(\\d+)");

    /**
     * Plain integer coordinates used as the mod's own position type; add returns a new Pos and
     * leaves this one unchanged.
     */
    public record Pos(int x, int y, int z) {
        public Pos add(int dx, int dy, int dz) {
            return new Pos(x + dx, y + dy, z + dz);
        }
    }

    /**
     * Builds a new game BlockPos on each call; pos does the reverse conversion through getX, getY
     * and getZ.
     */
    public static Object blockPos(Pos pos) throws Exception {
        final Class<?> cls = Class.forName("net.minecraft.core.BlockPos");
        return cls.getConstructor(int.class, int.class, int.class).newInstance(pos.x(), pos.y(), pos.z());
    }

    public static Pos pos(Object blockPos) throws Exception {
        final int x = ((Number) blockPos.getClass().getMethod("getX").invoke(blockPos)).intValue();
        final int y = ((Number) blockPos.getClass().getMethod("getY").invoke(blockPos)).intValue();
        final int z = ((Number) blockPos.getClass().getMethod("getZ").invoke(blockPos)).intValue();
        return new Pos(x, y, z);
    }

    /**
     * Returns the BlockPos a hit result points at, or null. getBlockPos is preferred. Otherwise
     * the first zero-argument public method that returns a BlockPos type and gives a non-null
     * value is used, in getMethods order, which Java does not specify. Any reflection failure
     * yields null.
     */
    public static Object findBlockPosOnHitResult(Object result) {
        if (result == null) {
            return null;
        }

        try {
            final Class<?> blockPosCls = Class.forName("net.minecraft.core.BlockPos");
            try {
                final Object direct = result.getClass().getMethod("getBlockPos").invoke(result);
                if (blockPosCls.isInstance(direct)) {
                    return direct;
                }
            } catch (NoSuchMethodException ignored) {
            }

            for (Method method : result.getClass().getMethods()) {
                if (method.getParameterCount() != 0 || !blockPosCls.isAssignableFrom(method.getReturnType())) {
                    continue;
                }

                final Object found = method.invoke(result);
                if (found != null) {
                    return found;
                }
            }

            return null;
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Reads the block state at pos through getBlockState. If that method is missing, it uses the
     * first one-argument method that accepts a BlockPos and returns a BlockState, and it throws
     * NoSuchMethodException when none exists.
     */
    public static Object state(Object world, Pos pos) throws Exception {
        final Object blockPos = blockPos(pos);
        final Class<?> blockPosCls = Class.forName("net.minecraft.core.BlockPos");

        try {
            return world.getClass().getMethod("getBlockState", blockPosCls).invoke(world, blockPos);
        } catch (NoSuchMethodException ignored) {
            final Class<?> stateCls = Class.forName("net.minecraft.world.level.block.state.BlockState");
            for (Method method : world.getClass().getMethods()) {
                if (method.getParameterCount() != 1) {
                    continue;
                }

                final Class<?> parameter = method.getParameterTypes()[0];
                if (parameter.isAssignableFrom(blockPos.getClass()) && stateCls.isAssignableFrom(method.getReturnType())) {
                    return method.invoke(world, blockPos);
                }
            }

            throw new NoSuchMethodException("Level#getBlockState");
        }
    }

    /**
     * Destroys the block at pos through destroyBlock(pos, drops, entity), and a result that is not
     * a Boolean counts as success. The fallback scan checks the third parameter against player's
     * class, so player must be non-null when that scan runs.
     */
    public static boolean breakBlock(Object world, Pos pos, boolean drops, Object player) throws Exception {
        final Object blockPos = blockPos(pos);
        final Class<?> blockPosCls = Class.forName("net.minecraft.core.BlockPos");
        final Class<?> entityCls = Class.forName("net.minecraft.world.entity.Entity");

        try {
            final Object result = world.getClass()
                    .getMethod("destroyBlock", blockPosCls, boolean.class, entityCls)
                    .invoke(world, blockPos, drops, player);
            return !(result instanceof Boolean b) || b;
        } catch (NoSuchMethodException ignored) {
            for (Method method : world.getClass().getMethods()) {
                final Class<?>[] parameters = method.getParameterTypes();
                if (parameters.length != 3
                        || !parameters[0].isAssignableFrom(blockPos.getClass())
                        || parameters[1] != boolean.class
                        || !parameters[2].isAssignableFrom(player.getClass())
                        || (method.getReturnType() != boolean.class && method.getReturnType() != Boolean.class)) {
                    continue;
                }

                // Only methods that return boolean or Boolean get this far, so the cast holds.
                return (Boolean) method.invoke(world, blockPos, drops, player);
            }

            throw new NoSuchMethodException("Level#destroyBlock");
        }
    }

    /**
     * Sets the block state at pos and passes flags through unchanged; block must be a BlockState
     * for the named method to match. As in breakBlock, a result that is not a Boolean counts as
     * success.
     */
    public static boolean setState(Object world, Pos pos, Object block, int flags) throws Exception {
        final Object blockPos = blockPos(pos);
        final Class<?> blockPosCls = Class.forName("net.minecraft.core.BlockPos");
        final Class<?> blockStateCls = Class.forName("net.minecraft.world.level.block.state.BlockState");

        try {
            final Object result = world.getClass()
                    .getMethod("setBlock", blockPosCls, blockStateCls, int.class)
                    .invoke(world, blockPos, block, flags);
            return !(result instanceof Boolean b) || b;
        } catch (NoSuchMethodException ignored) {
            for (Method method : world.getClass().getMethods()) {
                final Class<?>[] parameters = method.getParameterTypes();
                if (parameters.length != 3
                        || !parameters[0].isAssignableFrom(blockPos.getClass())
                        || !parameters[1].isAssignableFrom(block.getClass())
                        || parameters[2] != int.class) {
                    continue;
                }

                final Object result = method.invoke(world, blockPos, block, flags);
                return !(result instanceof Boolean b) || b;
            }

            throw new NoSuchMethodException("Level#setBlock");
        }
    }

    /**
     * Null is not air. When isAir is missing or fails, the block id is compared with the three air
     * blocks.
     */
    public static boolean isAir(Object state) {
        if (state == null) {
            return false;
        }

        try {
            return (Boolean) state.getClass().getMethod("isAir").invoke(state);
        } catch (Throwable ignored) {
        }

        final String id = blockId(state);
        return id != null && (
                id.equals("minecraft:air")
                        || id.equals("minecraft:cave_air")
                        || id.equals("minecraft:void_air")
        );
    }

    /**
     * A state counts as a log if any of its tags contains one of the two log tag names, or if its
     * id ends in _log, _wood, _stem or _hyphae. Tags are matched by substring, so any tag whose
     * text contains minecraft:logs passes the first test.
     */
    public static boolean isLog(Object state) {
        return hasTag(state, "minecraft:logs")
                || hasTag(state, "minecraft:logs_that_burn")
                || idEnds(state, "_log")
                || idEnds(state, "_wood")
                || idEnds(state, "_stem")
                || idEnds(state, "_hyphae");
    }

    public static boolean isLeaf(Object state) {
        return hasTag(state, "minecraft:leaves") || idEnds(state, "_leaves");
    }

    /**
     * A leaf counts as natural unless its lowercased state text contains persistent=true.
     */
    public static boolean isNaturalLeaf(Object state) {
        if (!isLeaf(state)) {
            return false;
        }

        final String lower = String.valueOf(state).toLowerCase();
        return !lower.contains("persistent=true");
    }

    /**
     * Parses the first distance=N in the lowercased state text, so text containing distance=3
     * gives 3. No match, or a number too large for an int, gives Integer.MAX_VALUE, so an unknown
     * distance compares larger than any parsed one.
     */
    public static int leafDistance(Object state) {
        final String text = String.valueOf(state).toLowerCase();
        final Matcher matcher = DISTANCE_PATTERN.matcher(text);

        if (!matcher.find()) {
            return Integer.MAX_VALUE;
        }

        try {
            return Integer.parseInt(matcher.group(1));
        } catch (NumberFormatException ignored) {
            return Integer.MAX_VALUE;
        }
    }

    /**
     * Ground counts as root ground if any tag contains minecraft:dirt or if the id is one of the
     * six listed blocks; an unknown id gives false.
     */
    public static boolean isRootGround(Object state) {
        if (hasTag(state, "minecraft:dirt")) {
            return true;
        }

        final String id = blockId(state);
        if (id == null) {
            return false;
        }

        return id.equals("minecraft:mud")
                || id.equals("minecraft:moss_block")
                || id.equals("minecraft:clay")
                || id.equals("minecraft:crimson_nylium")
                || id.equals("minecraft:warped_nylium")
                || id.equals("minecraft:stone");
    }

    /**
     * Prefers the BLOCK registry key of the state's block. If that throws or gives null, it takes
     * the first id-shaped part of the state's text, or null when there is none.
     */
    public static String blockId(Object state) {
        if (state == null) {
            return null;
        }

        try {
            final Object block = blockFromState(state);
            final String id = registryId("BLOCK", block);
            if (id != null) {
                return id;
            }
        } catch (Throwable ignored) {
        }

        final Matcher matcher = ID_PATTERN.matcher(String.valueOf(state));
        return matcher.find() ? matcher.group(1) : null;
    }

    /**
     * Uses getBlock if present; otherwise the first zero-argument method that returns a Block and
     * gives a non-null value.
     */
    public static Object blockFromState(Object state) throws Exception {
        try {
            return state.getClass().getMethod("getBlock").invoke(state);
        } catch (NoSuchMethodException ignored) {
            final Class<?> blockCls = Class.forName("net.minecraft.world.level.block.Block");
            for (Method method : state.getClass().getMethods()) {
                if (method.getParameterCount() == 0 && blockCls.isAssignableFrom(method.getReturnType())) {
                    final Object value = method.invoke(state);
                    if (value != null) {
                        return value;
                    }
                }
            }

            throw new NoSuchMethodException("BlockState#getBlock");
        }
    }

    /**
     * Only an exception from registryId leads to the text fallback, and that fallback returns the
     * whole text when it finds no id. A null from registryId is returned unchanged.
     */
    public static String itemId(Object stack) {
        try {
            return registryId("ITEM", stack);
        } catch (Throwable ignored) {
            final Matcher matcher = ID_PATTERN.matcher(String.valueOf(stack));
            return matcher.find() ? matcher.group(1) : String.valueOf(stack);
        }
    }

    /**
     * Looks up value's key in the named static field of BuiltInRegistries. getKey(Object) is tried
     * first, then the first one-parameter getKey found. It returns null when the key is null or no
     * getKey exists, and other reflection errors reach the caller.
     */
    private static String registryId(String registryField, Object value) throws Exception {
        final Class<?> registries = Class.forName("net.minecraft.core.registries.BuiltInRegistries");
        final Object registry = registries.getField(registryField).get(null);

        try {
            final Object key = registry.getClass().getMethod("getKey", Object.class).invoke(registry, value);
            return key == null ? null : key.toString();
        } catch (NoSuchMethodException ignored) {
            for (Method method : registry.getClass().getMethods()) {
                if (method.getName().equals("getKey") && method.getParameterCount() == 1) {
                    final Object key = method.invoke(registry, value);
                    return key == null ? null : key.toString();
                }
            }
        }

        return null;
    }

    /**
     * True if any tag text contains tagPart. When getTags returns a Stream, that answer is final;
     * the scan over every zero-argument Stream-returning method runs only when getTags is missing
     * or returns something else. Each stream is closed after use, and null input or any failure
     * gives false.
     */
    public static boolean hasTag(Object value, String tagPart) {
        if (value == null) {
            return false;
        }

        try {
            try {
                final Object stream = value.getClass().getMethod("getTags").invoke(value);
                if (stream instanceof Stream<?> tags) {
                    try (tags) {
                        return tags.anyMatch(tag -> String.valueOf(tag).contains(tagPart));
                    }
                }
            } catch (NoSuchMethodException ignored) {
            }

            for (Method method : value.getClass().getMethods()) {
                if (method.getParameterCount() != 0 || !Stream.class.isAssignableFrom(method.getReturnType())) {
                    continue;
                }

                final Object stream = method.invoke(value);
                if (!(stream instanceof Stream<?> tags)) {
                    continue;
                }

                try (tags) {
                    if (tags.anyMatch(tag -> String.valueOf(tag).contains(tagPart))) {
                        return true;
                    }
                }
            }

            return false;
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * A null id never matches.
     */
    private static boolean idEnds(Object state, String suffix) {
        final String id = blockId(state);
        return id != null && id.endsWith(suffix);
    }

    /**
     * Returns the entity's UUID through getUUID, or else through the first zero-argument method
     * that returns a non-null UUID. It throws when nothing yields one, including when getUUID
     * gives something other than a UUID and the scan also finds none.
     */
    public static UUID uuid(Object entity) throws Exception {
        try {
            final Object result = entity.getClass().getMethod("getUUID").invoke(entity);
            if (result instanceof UUID id) {
                return id;
            }
        } catch (NoSuchMethodException ignored) {
        }

        for (Method method : entity.getClass().getMethods()) {
            if (method.getParameterCount() != 0 || method.getReturnType() != UUID.class) {
                continue;
            }

            final Object result = method.invoke(entity);
            if (result instanceof UUID id) {
                return id;
            }
        }

        throw new NoSuchMethodException("Entity#getUUID");
    }

    public static boolean creative(Object player) {
        return invokeBoolean(player, "isCreative", false);
    }

    public static boolean spectator(Object player) {
        return invokeBoolean(player, "isSpectator", false);
    }

    /**
     * Either the shift key or crouching counts as sneaking; any failure reads as not sneaking.
     */
    public static boolean sneaking(Object player) {
        if (invokeBoolean(player, "isShiftKeyDown", false)) {
            return true;
        }
        return invokeBoolean(player, "isCrouching", false);
    }

    /**
     * Calls a zero-argument method by name. A result that is not a Boolean, or any failure,
     * including a null target, returns fallback.
     */
    private static boolean invokeBoolean(Object target, String methodName, boolean fallback) {
        try {
            final Object value = target.getClass().getMethod(methodName).invoke(target);
            return value instanceof Boolean b ? b : fallback;
        } catch (Throwable ignored) {
            return fallback;
        }
    }

    public static Object mainHandStack(Object player) throws Exception {
        try {
            return player.getClass().getMethod("getMainHandItem").invoke(player);
        } catch (NoSuchMethodException ignored) {
            throw new NoSuchMethodException("Player#getMainHandItem");
        }
    }

    public static Object item(Object stack) throws Exception {
        return stack.getClass().getMethod("getItem").invoke(stack);
    }

    /**
     * If the check fails, the stack is reported as not empty.
     */
    public static boolean stackEmpty(Object stack) {
        try {
            return (Boolean) stack.getClass().getMethod("isEmpty").invoke(stack);
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * True for an AxeItem instance. Otherwise it checks the id's path after the colon:
     * minecraft:iron_axe gives iron_axe, which ends in _axe and passes, while pickaxe has no
     * underscore before axe and fails.
     */
    public static boolean isAxeItem(Object stack) {
        try {
            final Class<?> axeItem = Class.forName("net.minecraft.world.item.AxeItem");
            if (axeItem.isInstance(stack)) {
                return true;
            }
        } catch (Throwable ignored) {
        }

        final String id = itemId(stack);
        if (id == null) {
            return false;
        }

        final int colon = id.indexOf(':');
        final String path = colon >= 0 ? id.substring(colon + 1) : id;
        return path.endsWith("_axe") || path.equals("axe");
    }

    /**
     * Spawns the drops for state at pos as if player mined it with tool. It first looks for a
     * static void six-parameter dropResources on Block whose parameters fit the arguments, then
     * for any static void six-parameter Block method that fits. The fourth parameter is not
     * checked and receives null.
     */
    public static void dropWithTool(Object state, Object world, Pos pos, Object player, Object tool) throws Exception {
        final Class<?> blockCls = Class.forName("net.minecraft.world.level.block.Block");
        final Object blockPos = blockPos(pos);

        for (Method method : blockCls.getMethods()) {
            if (!Modifier.isStatic(method.getModifiers())
                    || !method.getName().equals("dropResources")
                    || method.getParameterCount() != 6
                    || method.getReturnType() != void.class) {
                continue;
            }

            final Class<?>[] parameters = method.getParameterTypes();
            if (!parameters[0].isAssignableFrom(state.getClass())
                    || !parameters[1].isAssignableFrom(world.getClass())
                    || !parameters[2].isAssignableFrom(blockPos.getClass())
                    || !parameters[4].isAssignableFrom(player.getClass())
                    || !parameters[5].isAssignableFrom(tool.getClass())) {
                continue;
            }

            method.invoke(null, state, world, blockPos, null, player, tool);
            return;
        }

        for (Method method : blockCls.getMethods()) {
            if (!Modifier.isStatic(method.getModifiers())
                    || method.getParameterCount() != 6
                    || method.getReturnType() != void.class) {
                continue;
            }

            final Class<?>[] parameters = method.getParameterTypes();
            if (!parameters[0].isAssignableFrom(state.getClass())
                    || !parameters[1].isAssignableFrom(world.getClass())
                    || !parameters[2].isAssignableFrom(blockPos.getClass())
                    || !parameters[4].isAssignableFrom(player.getClass())
                    || !parameters[5].isAssignableFrom(tool.getClass())) {
                continue;
            }

            method.invoke(null, state, world, blockPos, null, player, tool);
            return;
        }

        // No drop method found: break the block with drops and signal the caller
        breakBlock(world, pos, true, player);
        throw new DropAlreadyHandled();
    }

    /**
     * Checked exception with no data, thrown by dropWithTool after it has broken the block with
     * drops itself.
     */
    public static final class DropAlreadyHandled extends Exception {
    }

    /**
     * Tries to take one point of durability from tool. It prefers the stack's hurtAndBreak(int,
     * world, player, Consumer) and passes a callback that does nothing. If that method is missing,
     * it calls the first item method taking stack, world, state, BlockPos and player and returning
     * a boolean. If neither exists nothing happens, and errors are only reported through debug.
     */
    public static void damageToolForExtraLog(Object tool, Object world, Object state, Pos pos, Object player) {
        try {
            for (Method method : tool.getClass().getMethods()) {
                if (!method.getName().equals("hurtAndBreak")) {
                    continue;
                }

                final Class<?>[] parameters = method.getParameterTypes();
                if (parameters.length != 4
                        || parameters[0] != int.class
                        || !parameters[1].isAssignableFrom(world.getClass())
                        || !parameters[2].isAssignableFrom(player.getClass())
                        || !Consumer.class.isAssignableFrom(parameters[3])) {
                    continue;
                }

                final Consumer<Object> consumer = ignored -> {
                };
                method.invoke(tool, 1, world, player, consumer);
                return;
            }

            final Object item = item(tool);
            final Object blockPos = blockPos(pos);

            for (Method method : item.getClass().getMethods()) {
                final Class<?>[] parameters = method.getParameterTypes();
                if (parameters.length != 5
                        || !parameters[0].isAssignableFrom(tool.getClass())
                        || !parameters[1].isAssignableFrom(world.getClass())
                        || !parameters[2].isAssignableFrom(state.getClass())
                        || !parameters[3].isAssignableFrom(blockPos.getClass())
                        || !parameters[4].isAssignableFrom(player.getClass())
                        || (method.getReturnType() != boolean.class && method.getReturnType() != Boolean.class)) {
                    continue;
                }

                method.invoke(item, tool, world, state, blockPos, player);
                return;
            }
        } catch (Throwable e) {
            debug("DURABILITY | could not apply extra-log damage: " + e.getClass().getSimpleName());
        }
    }

    /**
     * Returns the registered Block for namespace:path, or null. The id object comes from
     * fromNamespaceAndPath, or from the two-string constructor if that factory is missing. Then
     * getValue and get are tried on the BLOCK registry, and the first call that returns a Block
     * decides the result.
     */
    public static Object lookupBlock(String namespace, String path) {
        try {
            final Class<?> registries = Class.forName("net.minecraft.core.registries.BuiltInRegistries");
            final Object registry = registries.getField("BLOCK").get(null);
            final Class<?> resourceLocationCls = Class.forName("net.minecraft.resources.ResourceLocation");
            Object location = null;

            try {
                location = resourceLocationCls.getMethod("fromNamespaceAndPath", String.class, String.class)
                        .invoke(null, namespace, path);
            } catch (NoSuchMethodException ignored) {
            }

            if (location == null) {
                try {
                    location = resourceLocationCls.getConstructor(String.class, String.class)
                            .newInstance(namespace, path);
                } catch (Throwable ignored) {
                }
            }

            if (location == null) {
                return null;
            }

            final Class<?> blockCls = Class.forName("net.minecraft.world.level.block.Block");
            for (String methodName : new String[]{"getValue", "get"}) {
                for (Method method : registry.getClass().getMethods()) {
                    if (!method.getName().equals(methodName) || method.getParameterCount() != 1) {
                        continue;
                    }

                    final Class<?> parameter = method.getParameterTypes()[0];
                    if (!parameter.isAssignableFrom(location.getClass())) {
                        continue;
                    }

                    final Object value = method.invoke(registry, location);
                    if (value != null && blockCls.isInstance(value)) {
                        final String foundId = blockId(defaultState(value));
                        // The found block's id must equal the one requested, otherwise the result
                        // is null; a request for minecraft:foo answered with a block whose id is
                        // minecraft:air gives null.
                        return (namespace + ":" + path).equals(foundId) ? value : null;
                    }
                }
            }

            return null;
        } catch (Throwable ignored) {
            return null;
        }
    }

    public static Object defaultState(Object block) throws Exception {
        return block.getClass().getMethod("defaultBlockState").invoke(block);
    }

    /**
     * Identifies a world by the text of its dimension's location, else the dimension's own text,
     * else the world's text; PlayerPlacedLogStore uses the result as the world part of its keys.
     */
    public static String worldKey(Object world) {
        try {
            final Object dimension = world.getClass().getMethod("dimension").invoke(world);
            if (dimension != null) {
                try {
                    return String.valueOf(dimension.getClass().getMethod("location").invoke(dimension));
                } catch (Throwable ignored) {
                    return String.valueOf(dimension);
                }
            }
        } catch (Throwable ignored) {
        }

        return String.valueOf(world);
    }

    /**
     * Calls TreeChopperConfig.reloadIfChanged on every message, then prints only while debugMode
     * is set.
     */
    public static void debug(String message) {
        TreeChopperConfig.reloadIfChanged();
        if (TreeChopperConfig.debugMode) {
            System.out.println("[TreeChopper Debug] " + message);
        }
    }
}
