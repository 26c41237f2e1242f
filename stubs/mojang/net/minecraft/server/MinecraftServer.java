// Stand-in for Minecraft's server, handed to end-of-tick listeners.
package net.minecraft.server;

public class MinecraftServer {
}
