/*
 * Shows a two-column settings screen that flips boolean config values and saves each change
 * immediately. The left column holds gameplay options and the right column holds per-axe
 * permissions. Each button reads the current value for its label and rebuilds that label after a
 * click. Done returns to the screen passed in.
 */
package com.lansaren.treechopper;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.common.ForgeConfigSpec;

public final class TreeChopperConfigScreen extends Screen {
    private final Screen parent;

    public TreeChopperConfigScreen(Screen parent) {
        super(Component.literal("TreeChopper Config"));
        this.parent = parent;
    }

    private static Component text(String value) {
        return Component.literal(value);
    }

    /**
     * A null value, or any exception thrown while reading, counts as OFF, so building a label does
     * not throw.
     */
    private static boolean get(ForgeConfigSpec.BooleanValue value) {
        try {
            return Boolean.TRUE.equals(value.get());
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Flips whatever get reports, so an unreadable flag is written as true, then saves at once so
     * no separate apply step is needed.
     */
    private static void toggle(ForgeConfigSpec.BooleanValue value) {
        value.set(!get(value));
        value.save();
    }

    private static String onOff(boolean enabled) {
        return enabled ? "ON" : "OFF";
    }

    private static Component toggleLabel(String name, ForgeConfigSpec.BooleanValue value) {
        return text(name + ": " + onOff(get(value)));
    }

    /**
     * Each click flips the flag, then relabels the same button from a fresh read, so the label
     * shows what get now returns rather than assuming the flip worked.
     */
    private Button addToggle(int x, int y, int width, String name, ForgeConfigSpec.BooleanValue value) {
        return this.addRenderableWidget(Button.builder(toggleLabel(name, value), button -> {
            TreeChopperConfigScreen.toggle(value);
            button.setMessage(toggleLabel(name, value));
        }).bounds(x, y, width, 20).build());
    }

    private Button addDurabilityMode(int x, int y, int width) {
        return this.addRenderableWidget(Button.builder(durabilityLabel(), button -> {
            toggle(TreeChopperConfig.AXE_DURABILITY_LOSS_PER_LOG);
            button.setMessage(durabilityLabel());
        }).bounds(x, y, width, 20).build());
    }

    /**
     * The same boolean flag drives this label: true shows Per Log and false shows Per Tree.
     */
    private static Component durabilityLabel() {
        return text("Axe Durability: " + (get(TreeChopperConfig.AXE_DURABILITY_LOSS_PER_LOG) ? "Per Log" : "Per Tree"));
    }

    @Override
    protected void init() {
        // Half the free width, clamped to 140..200. For example, width 320 gives (320-30)/2=145,
        // and width 480 gives 225, which is clamped to 200.
        int buttonWidth = Math.min(200, Math.max(140, (this.width - 30) / 2));
        int gap = 10;

        // With width 320 and buttonWidth 145, leftX is 160-145-5=10 and rightX is 165, leaving the
        // 10-pixel gap centred.
        int leftX = this.width / 2 - buttonWidth - (gap / 2);
        int rightX = this.width / 2 + (gap / 2);
        int startY = 58;
        int spacing = 24;

        int y = startY;
        addToggle(leftX, y, buttonWidth, "Require Axe", TreeChopperConfig.REQUIRE_AXE_FOR_TREE_CHOPPER);
        y += spacing;
        addToggle(leftX, y, buttonWidth, "Must Sneak", TreeChopperConfig.MUST_SNEAK_FOR_TREE_CHOPPER);
        y += spacing;
        addDurabilityMode(leftX, y, buttonWidth);
        y += spacing;
        addToggle(leftX, y, buttonWidth, "Replant Sapling", TreeChopperConfig.REPLANT_SAPLING);
        y += spacing;
        addToggle(leftX, y, buttonWidth, "Developer Debug", TreeChopperConfig.DEBUG_MODE);

        y = startY;
        addToggle(rightX, y, buttonWidth, "Wooden Axe", TreeChopperConfig.ALLOW_WOODEN_AXE);
        y += spacing;
        addToggle(rightX, y, buttonWidth, "Stone Axe", TreeChopperConfig.ALLOW_STONE_AXE);
        y += spacing;
        addToggle(rightX, y, buttonWidth, "Iron Axe", TreeChopperConfig.ALLOW_IRON_AXE);
        y += spacing;
        addToggle(rightX, y, buttonWidth, "Golden Axe", TreeChopperConfig.ALLOW_GOLDEN_AXE);
        y += spacing;
        addToggle(rightX, y, buttonWidth, "Diamond Axe", TreeChopperConfig.ALLOW_DIAMOND_AXE);
        y += spacing;
        addToggle(rightX, y, buttonWidth, "Netherite Axe", TreeChopperConfig.ALLOW_NETHERITE_AXE);

        int doneWidth = Math.min(200, Math.max(140, this.width - 40));
        int doneX = (this.width - doneWidth) / 2;
        // Done sits below the six right-column rows (58+24*6+8=210) or 28 pixels from the bottom,
        // whichever is lower. If it would end within 4 pixels of the bottom, it is pinned to
        // height-24. For example, height 240 gives max(210,212)=212, which is kept, while height
        // 200 gives 210, and because 230>196 it moves to 176.
        int doneY = Math.max(startY + spacing * 6 + 8, this.height - 28);
        if (doneY + 20 > this.height - 4) {
            doneY = this.height - 24;
        }

        this.addRenderableWidget(Button.builder(text("Done"), button -> this.onClose())
                .bounds(doneX, doneY, doneWidth, 20)
                .build());
    }

    @Override
    public void onClose() {
        // With no client reference set, closing does nothing.
        if (this.minecraft != null) {
            this.minecraft.setScreen(this.parent);
        }
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // The background is drawn first, so the widgets and the headings drawn after it appear on
        // top.
        this.renderBackground(graphics, mouseX, mouseY, partialTick);
        super.render(graphics, mouseX, mouseY, partialTick);

        graphics.drawCenteredString(this.font, this.title, this.width / 2, 18, 0xFFFFFF);
        // Headings use a fixed offset of 105 from the centre, independent of buttonWidth.
        graphics.drawCenteredString(this.font, text("Gameplay"), this.width / 2 - 105, 43, 0xA0A0A0);
        graphics.drawCenteredString(this.font, text("Allowed Axes"), this.width / 2 + 105, 43, 0xA0A0A0);
    }
}
