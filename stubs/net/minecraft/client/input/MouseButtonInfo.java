// Stand-in for Minecraft's input events (Minecraft is not served by any registry here).
package net.minecraft.client.input;

public record MouseButtonInfo(int button, int modifiers) {
}
