// Stand-in for Fabric API (not served by any registry here): who runs a client command; the stand-in client
// prints its lines as chat.
package net.fabricmc.fabric.api.client.command.v2;

import net.minecraft.network.chat.Component;

public interface FabricClientCommandSource {
    void sendFeedback(Component message);

    void sendError(Component message);
}
