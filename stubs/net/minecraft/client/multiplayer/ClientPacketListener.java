// Stand-in for Minecraft's connection handler (Minecraft is not served by any registry here).
package net.minecraft.client.multiplayer;

public class ClientPacketListener {
}
