// Stand-in for Fabric API's ServerMessageEvents: a message is sent only if every listener allows it.
package net.fabricmc.fabric.api.message.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.ChatType;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.PlayerChatMessage;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public final class ServerMessageEvents {
    public static final Event<AllowGameMessage> ALLOW_GAME_MESSAGE = new Event<>(ls -> (s, m, o) -> ls.stream().allMatch(l -> l.allowGameMessage(s, m, o)));
    public static final Event<AllowChatMessage> ALLOW_CHAT_MESSAGE = new Event<>(ls -> (m, s, b) -> ls.stream().allMatch(l -> l.allowChatMessage(m, s, b)));
    public static final Event<AllowCommandMessage> ALLOW_COMMAND_MESSAGE = new Event<>(ls -> (m, s, b) -> ls.stream().allMatch(l -> l.allowCommandMessage(m, s, b)));

    @FunctionalInterface
    public interface AllowGameMessage {
        boolean allowGameMessage(MinecraftServer server, Component message, boolean overlay);
    }

    @FunctionalInterface
    public interface AllowChatMessage {
        boolean allowChatMessage(PlayerChatMessage message, ServerPlayer sender, ChatType.Bound params);
    }

    @FunctionalInterface
    public interface AllowCommandMessage {
        boolean allowCommandMessage(PlayerChatMessage message, CommandSourceStack source, ChatType.Bound params);
    }
}
