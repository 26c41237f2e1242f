// Stands in for Minecraft 1.20.1's MinecraftServer, which the end-of-tick event hands its listeners.
package net.minecraft.server;

public class MinecraftServer {
}
