// Stands in for Minecraft 1.20.1's ActionResult (class_1269); PASS lets the game go on with the use.
package net.minecraft;

public enum class_1269 {
    field_5811 // PASS
}
