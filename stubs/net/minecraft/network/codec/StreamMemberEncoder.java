// Stand-in for Minecraft's network codecs (Minecraft is not served by any registry here).
package net.minecraft.network.codec;

@FunctionalInterface
public interface StreamMemberEncoder<O, T> {
    void encode(T value, O buffer);
}
