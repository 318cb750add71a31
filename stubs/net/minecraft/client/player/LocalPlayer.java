// Stand-in for Minecraft's player (Minecraft is not served by any registry here): chat lines go to standard output.
package net.minecraft.client.player;

import net.minecraft.network.chat.Component;

public class LocalPlayer {
    public void sendSystemMessage(Component message) {
        System.out.println("[chat] " + message.getString());
    }
}
