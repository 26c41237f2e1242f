// Stand-in for Minecraft's Button: keeps and changes its message and runs its action when pressed.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public class Button {
    private final int x;
    private final OnPress onPress;
    private Component message;

    private Button(int x, Component message, OnPress onPress) {
        this.x = x;
        this.message = message;
        this.onPress = onPress;
    }

    public static Builder builder(Component message, OnPress onPress) {
        return new Builder(message, onPress);
    }

    public int getX() {
        return x;
    }

    public Component getMessage() {
        return message;
    }

    public void setMessage(Component message) {
        this.message = message;
    }

    public void onPress() {
        onPress.onPress(this);
    }

    public interface OnPress {
        void onPress(Button button);
    }

    public static final class Builder {
        private final Component message;
        private final OnPress onPress;
        private int x;

        private Builder(Component message, OnPress onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        /**
         * Only x is kept here, and y, width and height are dropped; Minecraft's builder keeps all
         * four for the button's place and size.
         */
        public Builder bounds(int x, int y, int width, int height) {
            this.x = x;
            return this;
        }

        public Button build() {
            return new Button(x, message, onPress);
        }
    }
}
