// Stand-in for Minecraft's chat text (Minecraft is not served by any registry here): plain literal text.
package net.minecraft.network.chat;

@FunctionalInterface
public interface Component {
    String getString();

    static Component literal(String text) {
        return () -> text;
    }
}
