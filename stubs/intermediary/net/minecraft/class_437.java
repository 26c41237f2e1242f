// Stands in for Minecraft 1.20.1's Screen (class_437): a title, a size, and the widgets added
// while it is laid out.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_437 {
    public final class_2561 title;
    protected int field_22789; // width
    protected int field_22790; // height
    /** Host: the widgets added by the last layout. */
    public final List<class_4185> widgets = new ArrayList<>();

    protected class_437(class_2561 title) {
        this.title = title;
    }

    /** init(client, width, height): sizes the screen and lays it out again. */
    void init(int width, int height) {
        field_22789 = width;
        field_22790 = height;
        widgets.clear();
        method_25426();
    }

    protected void method_25426() { // init
    }

    public void method_25419() { // close
        class_310.method_1551().method_1507(null);
    }

    protected <T extends class_4185> T method_37063(T widget) { // addDrawableChild
        widgets.add(widget);
        return widget;
    }
}
