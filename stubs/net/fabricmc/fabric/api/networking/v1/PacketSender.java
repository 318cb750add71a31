// Stand-in for Fabric API (not served by any registry here): handed to connection listeners.
package net.fabricmc.fabric.api.networking.v1;

public interface PacketSender {
}
