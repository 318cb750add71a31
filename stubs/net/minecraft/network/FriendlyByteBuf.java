// Stand-in for Minecraft's packet buffer (Minecraft is not served by any registry here): strings written as a
// length and their UTF-8 bytes, read back in order.
package net.minecraft.network;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public class FriendlyByteBuf {
    private static final int MAX_STRING_LENGTH = 32767;
    private final ByteArrayOutputStream written = new ByteArrayOutputStream();
    private int readerIndex;

    public FriendlyByteBuf writeUtf(String text) {
        if (text.length() > MAX_STRING_LENGTH) {
            throw new IllegalArgumentException("String too big (was " + text.length() + " characters, max " + MAX_STRING_LENGTH + ")");
        }
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        written.writeBytes(ByteBuffer.allocate(4).putInt(bytes.length).array());
        written.writeBytes(bytes);
        return this;
    }

    public String readUtf() {
        ByteBuffer data = ByteBuffer.wrap(written.toByteArray());
        data.position(readerIndex);
        byte[] bytes = new byte[data.getInt()];
        data.get(bytes);
        readerIndex = data.position();
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
