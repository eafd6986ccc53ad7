// Stand-in for the game's ClientboundPlayerChatPacket: a player's chat line with the chat type that decorates it.
package net.minecraft.network.protocol.game;

import java.util.UUID;

import net.minecraft.network.chat.ChatType;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;

public record ClientboundPlayerChatPacket(UUID sender, Component content, ChatType.Bound chatType) implements Packet<Object> {}
