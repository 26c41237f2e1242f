// Stands in for Minecraft 1.20.1's Text (class_2561): a literal text.
package net.minecraft;

public final class class_2561 {
    private final String string;

    private class_2561(String string) {
        this.string = string;
    }

    public static class_2561 method_43470(String string) { // literal
        return new class_2561(string);
    }

    /** Host: the text as shown. */
    public String getString() {
        return string;
    }
}
