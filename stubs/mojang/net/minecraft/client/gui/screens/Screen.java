// Stand-in for Minecraft's Screen: keeps the widgets added to it; opening it sets its client and
// size, clears them and calls init(). Nothing is drawn.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    protected final Component title;
    protected Minecraft minecraft;
    protected Font font;
    public int width;
    public int height;
    private final List<Object> children = new ArrayList<>();

    protected Screen(Component title) {
        this.title = title;
    }

    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        children.clear();
        init();
    }

    protected void init() {
    }

    public List<Object> children() {
        return children;
    }

    protected <T> T addRenderableWidget(T widget) {
        children.add(widget);
        return widget;
    }

    public void onClose() {
        minecraft.setScreen(null);
    }

    /**
     * This is empty here, unlike Minecraft's Screen, which draws its renderable widgets, so
     * nothing added through addRenderableWidget is drawn.
     */
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
    }

    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
    }
}
