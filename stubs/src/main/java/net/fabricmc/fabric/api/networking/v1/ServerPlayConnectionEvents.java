// Stand-in for Fabric API's ServerPlayConnectionEvents: fired when a player joins and leaves.
package net.fabricmc.fabric.api.networking.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

public final class ServerPlayConnectionEvents {
    public static final Event<Join> JOIN = new Event<>(ls -> (h, p, s) -> ls.forEach(l -> l.onPlayReady(h, p, s)));
    public static final Event<Disconnect> DISCONNECT = new Event<>(ls -> (h, s) -> ls.forEach(l -> l.onPlayDisconnect(h, s)));

    @FunctionalInterface
    public interface Join {
        void onPlayReady(ServerGamePacketListenerImpl handler, PacketSender sender, MinecraftServer server);
    }

    @FunctionalInterface
    public interface Disconnect {
        void onPlayDisconnect(ServerGamePacketListenerImpl handler, MinecraftServer server);
    }
}
