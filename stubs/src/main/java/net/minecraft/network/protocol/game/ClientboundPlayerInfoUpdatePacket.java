// Stand-in for the game's ClientboundPlayerInfoUpdatePacket: tab list entries of players.
package net.minecraft.network.protocol.game;

import java.util.Collection;
import java.util.List;
import java.util.UUID;

import com.mojang.authlib.GameProfile;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.RemoteChatSession;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;

public class ClientboundPlayerInfoUpdatePacket implements Packet<Object> {
    private final List<Entry> entries;

    /** As the game sends a joining player: every part of each player's entry. */
    public ClientboundPlayerInfoUpdatePacket(Collection<ServerPlayer> players) {
        this.entries = players.stream().map(p -> new Entry(p.getUUID(), p.getGameProfile(), true, 0, p.gameMode(), null, true, 0, null)).toList();
    }

    public List<Entry> entries() { return entries; }

    public record Entry(UUID profileId, GameProfile profile, boolean listed, int latency, GameType gameMode, Component displayName,
            boolean showHat, int listOrder, RemoteChatSession.Data chatSession) {}
}
