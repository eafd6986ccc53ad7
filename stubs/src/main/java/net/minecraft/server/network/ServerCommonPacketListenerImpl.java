// Stand-in for the game's ServerCommonPacketListenerImpl: sends packets to a player's connection.
package net.minecraft.server.network;

import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;

public class ServerCommonPacketListenerImpl {
    public final Connection connection;

    public ServerCommonPacketListenerImpl(Connection connection) { this.connection = connection; }

    public void send(Packet<?> packet) { connection.send(packet); }
}
