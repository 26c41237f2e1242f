/*
 * Declares the mod's common configuration as two sections of boolean toggles, built in a fixed
 * order by one builder in the static initializer and then frozen into SPEC for the mod to
 * register. The mod reads each value at every block break rather than caching it, so the feature
 * gates, the axe-tier filter and the durability rule all follow whatever the loaded config holds.
 */
package com.lansaren.treechopper;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.minecraftforge.common.ForgeConfigSpec;

public final class TreeChopperConfig {
    public static final ForgeConfigSpec SPEC;

    /**
     * The mod checks this only when the held item is an AxeItem; with the default of false, the
     * extra logs in a chop add no wear.
     */
    public static final ForgeConfigSpec.BooleanValue AXE_DURABILITY_LOSS_PER_LOG;
    public static final ForgeConfigSpec.BooleanValue MUST_SNEAK_FOR_TREE_CHOPPER;
    /**
     * Defaults to true, so out of the box a hand holding no AxeItem never starts a chop.
     */
    public static final ForgeConfigSpec.BooleanValue REQUIRE_AXE_FOR_TREE_CHOPPER;
    public static final ForgeConfigSpec.BooleanValue REPLANT_SAPLING;
    public static final ForgeConfigSpec.BooleanValue DEBUG_MODE;

    public static final ForgeConfigSpec.BooleanValue ALLOW_WOODEN_AXE;
    public static final ForgeConfigSpec.BooleanValue ALLOW_STONE_AXE;
    public static final ForgeConfigSpec.BooleanValue ALLOW_IRON_AXE;
    public static final ForgeConfigSpec.BooleanValue ALLOW_GOLDEN_AXE;
    public static final ForgeConfigSpec.BooleanValue ALLOW_DIAMOND_AXE;
    public static final ForgeConfigSpec.BooleanValue ALLOW_NETHERITE_AXE;

    /**
     * Plain mirrors of the spec values, each named as its key; load() and reloadIfChanged() copy
     * the spec into them.
     */
    public static boolean axeDurabilityLossPerLog;
    public static boolean mustSneakForTreeChopper;
    public static boolean requireAxeForTreeChopper;
    public static boolean replantSapling;
    public static boolean debugMode;
    public static boolean woodenAxe;
    public static boolean stoneAxe;
    public static boolean ironAxe;
    public static boolean goldenAxe;
    public static boolean diamondAxe;
    public static boolean netheriteAxe;

    private static Path file;
    private static FileTime lastModified;

    private TreeChopperConfig() {
    }

    static {
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();

        builder.comment("TreeChopper gameplay settings.")
                .push("treeChopper");

        AXE_DURABILITY_LOSS_PER_LOG = builder
                .comment(
                        "If enabled, the held axe loses 1 durability for every log harvested.",
                        "If disabled, chopping an entire tree costs only the normal 1 durability from the log you broke."
                )
                .define("axeDurabilityLossPerLog", false);

        MUST_SNEAK_FOR_TREE_CHOPPER = builder
                .comment(
                        "If enabled, the player must be sneaking to activate TreeChopper.",
                        "If disabled, TreeChopper activates without requiring sneak."
                )
                .define("mustSneakForTreeChopper", false);

        REQUIRE_AXE_FOR_TREE_CHOPPER = builder
                .comment(
                        "If enabled, TreeChopper only activates while holding an allowed axe in the main hand.",
                        "If disabled, TreeChopper can activate with any item or an empty hand."
                )
                .define("requireAxeForTreeChopper", true);

        REPLANT_SAPLING = builder
                .comment(
                        "If enabled, a sapling matching the chopped tree is planted where its trunk stood.",
                        "If disabled, nothing is replanted."
                )
                .define("replantSapling", true);

        DEBUG_MODE = builder
                .comment(
                        "If enabled, TreeChopper prints [TreeChopper Debug] lines explaining each decision.",
                        "If disabled, it prints nothing extra."
                )
                .define("debugMode", false);

        // Popping here makes allowedAxes a sibling section of treeChopper rather than a section
        // nested inside it.
        builder.pop();

        builder.comment(
                        "Choose which vanilla axes can activate TreeChopper.",
                        "These options only matter when requireAxeForTreeChopper is enabled.",
                        "Modded axe items remain allowed by default."
                )
                .push("allowedAxes");

        // The mod consults each of these only for its exact vanilla item; any other AxeItem passes
        // the tier filter with no setting of its own.
        ALLOW_WOODEN_AXE = builder
                .comment("Allow wooden axes.")
                .define("woodenAxe", true);

        ALLOW_STONE_AXE = builder
                .comment("Allow stone axes.")
                .define("stoneAxe", true);

        ALLOW_IRON_AXE = builder
                .comment("Allow iron axes.")
                .define("ironAxe", true);

        ALLOW_GOLDEN_AXE = builder
                .comment("Allow golden axes.")
                .define("goldenAxe", true);

        ALLOW_DIAMOND_AXE = builder
                .comment("Allow diamond axes.")
                .define("diamondAxe", true);

        ALLOW_NETHERITE_AXE = builder
                .comment("Allow netherite axes.")
                .define("netheriteAxe", true);

        builder.pop();

        // Built last so that SPEC covers every value defined above; the fields are final and are
        // assigned only in this block.
        SPEC = builder.build();
    }

    /**
     * Reads treechopper-common.toml from the loader's config folder: each "key = value" line sets
     * the spec value at "section.key"; a missing file or key keeps the value. Then mirrors the
     * spec into the fields.
     */
    public static synchronized void load() {
        try {
            file = PlayerPlacedLogStore.configDir().resolve("treechopper-common.toml");
            lastModified = modifiedTime();

            if (lastModified != null) {
                List<ForgeConfigSpec.BooleanValue> values = specValues();
                String section = "";
                for (String rawLine : Files.readAllLines(file)) {
                    String line = rawLine.trim();
                    if (line.startsWith("[") && line.endsWith("]")) {
                        section = line.substring(1, line.length() - 1).trim();
                    } else if (!line.startsWith("#") && line.contains("=")) {
                        String[] parts = line.split("=", 2);
                        String value = parts[1].split("#", 2)[0].trim();
                        for (ForgeConfigSpec.BooleanValue spec : values) {
                            if (String.join(".", spec.getPath()).equals(section + "." + parts[0].trim())) {
                                spec.set(Boolean.parseBoolean(value));
                            }
                        }
                    }
                }
            }
        } catch (Throwable e) {
            System.err.println("[TreeChopper] Could not load config: " + e);
        }

        mirror();
    }

    /**
     * Loads the file again when its modification time differs from the one last read; otherwise
     * mirrors the spec again, so a toggle made on the config screen applies to the next break.
     */
    public static synchronized void reloadIfChanged() {
        try {
            if (file == null || !Objects.equals(modifiedTime(), lastModified)) {
                load();
                return;
            }
        } catch (Throwable ignored) {
        }

        mirror();
    }

    private static FileTime modifiedTime() throws IOException {
        return Files.exists(file) ? Files.getLastModifiedTime(file) : null;
    }

    private static void mirror() {
        try {
            for (ForgeConfigSpec.BooleanValue spec : specValues()) {
                List<String> path = spec.getPath();
                TreeChopperConfig.class.getField(path.get(path.size() - 1)).setBoolean(null, spec.get());
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static List<ForgeConfigSpec.BooleanValue> specValues() throws IllegalAccessException {
        List<ForgeConfigSpec.BooleanValue> values = new ArrayList<>();
        for (Field field : TreeChopperConfig.class.getFields()) {
            if (field.get(null) instanceof ForgeConfigSpec.BooleanValue value) {
                values.add(value);
            }
        }
        return values;
    }
}
