// Stand-in for Minecraft's command registry access (Minecraft is not served by any registry here).
package net.minecraft.commands;

public interface CommandBuildContext {
}
