// Stands in for Minecraft 1.20.1's ButtonWidget (class_4185): a message, bounds and a press
// action, built through its builder.
package net.minecraft;

public class class_4185 {
    public interface class_4241 { // PressAction
        void onPress(class_4185 button);
    }

    public static final class class_7840 { // Builder
        private final class_2561 message;
        private final class_4241 onPress;
        private int x;
        private int y;
        /**
         * Width and height stay 0 when method_46434 is never called in this stub, unlike
         * Minecraft's builder, which starts a button at 150 by 20.
         */
        private int width;
        private int height;

        class_7840(class_2561 message, class_4241 onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        public class_7840 method_46434(int x, int y, int width, int height) { // dimensions
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        public class_4185 method_46431() { // build
            return new class_4185(this);
        }
    }

    private class_2561 message;
    private final class_4241 onPress;
    public final int x;
    public final int y;
    public final int width;
    public final int height;

    private class_4185(class_7840 builder) {
        message = builder.message;
        onPress = builder.onPress;
        x = builder.x;
        y = builder.y;
        width = builder.width;
        height = builder.height;
    }

    public static class_7840 method_46430(class_2561 message, class_4241 onPress) { // builder
        return new class_7840(message, onPress);
    }

    public void method_25355(class_2561 message) { // setMessage
        this.message = message;
    }

    /** Host: the label shown. */
    public String getMessage() {
        return message.getString();
    }

    /** Host: a click on the button. */
    public void press() {
        onPress.onPress(this);
    }
}
