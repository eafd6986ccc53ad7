// Stand-in for the game's RemoteChatSession: a player's chat signing session.
package net.minecraft.network.chat;

import java.util.UUID;

public record RemoteChatSession(UUID sessionId) {
    public record Data(UUID sessionId) {}
}
