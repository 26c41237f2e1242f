// Stands in for Minecraft 1.20.1's BlockEntity (class_2586); the stand-in level holds none.
package net.minecraft;

public class class_2586 {
}
