// Stand-in for Fabric API (not served by any registry here): payloads to and from the connected server, each
// written to and read from bytes with the codec registered for its channel.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public final class ClientPlayNetworking {
    private static final Map<Identifier, PlayPayloadHandler<CustomPacketPayload>> RECEIVERS = new HashMap<>();
    /** Host side: the connected server, which reads each serverbound payload's bytes; null while not connected. */
    public static BiConsumer<Identifier, FriendlyByteBuf> connection;

    private ClientPlayNetworking() {
    }

    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(type.id(), (PlayPayloadHandler<CustomPacketPayload>) handler) == null;
    }

    public static boolean canSend(CustomPacketPayload.Type<?> type) {
        return connection != null && PayloadTypeRegistry.serverboundPlay().codec(type.id()) != null;
    }

    public static void send(CustomPacketPayload payload) {
        Identifier id = payload.type().id();
        if (!canSend(payload.type())) {
            throw new IllegalStateException("Cannot send packet " + id + ": not connected or not registered");
        }
        FriendlyByteBuf buf = new FriendlyByteBuf();
        PayloadTypeRegistry.serverboundPlay().codec(id).encode(buf, payload);
        connection.accept(id, buf);
    }

    /** Host side: the server's bytes on a channel, decoded with the registered codec and handed to its receiver. */
    public static void receive(Identifier id, FriendlyByteBuf buf) {
        PlayPayloadHandler<CustomPacketPayload> handler = RECEIVERS.get(id);
        if (handler == null || PayloadTypeRegistry.clientboundPlay().codec(id) == null) {
            throw new IllegalArgumentException("No receiver registered for " + id);
        }
        handler.receive(PayloadTypeRegistry.clientboundPlay().codec(id).decode(buf), Minecraft::getInstance);
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    @FunctionalInterface
    public interface Context {
        Minecraft client();
    }
}
