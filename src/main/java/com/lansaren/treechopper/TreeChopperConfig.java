/*
 * Declares the mod's common configuration as two sections of boolean toggles, built in a fixed
 * order by one builder in the static initializer and then frozen into SPEC for the mod to
 * register. The mod reads each value at every block break rather than caching it, so the feature
 * gates, the axe-tier filter and the durability rule all follow whatever the loaded config holds.
 */
package com.lansaren.treechopper;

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

    public static final ForgeConfigSpec.BooleanValue ALLOW_WOODEN_AXE;
    public static final ForgeConfigSpec.BooleanValue ALLOW_STONE_AXE;
    public static final ForgeConfigSpec.BooleanValue ALLOW_IRON_AXE;
    public static final ForgeConfigSpec.BooleanValue ALLOW_GOLDEN_AXE;
    public static final ForgeConfigSpec.BooleanValue ALLOW_DIAMOND_AXE;
    public static final ForgeConfigSpec.BooleanValue ALLOW_NETHERITE_AXE;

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
}
