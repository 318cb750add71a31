// Stand-in for Minecraft's network codecs (Minecraft is not served by any registry here).
package net.minecraft.network.codec;

public interface StreamCodec<B, V> extends StreamDecoder<B, V> {
    void encode(B buffer, V value);
}
