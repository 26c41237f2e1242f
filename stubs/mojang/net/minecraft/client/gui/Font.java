// Stand-in for the client's font; nothing is drawn.
package net.minecraft.client.gui;

public class Font {
}
