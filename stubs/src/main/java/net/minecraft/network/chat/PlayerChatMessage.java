// Stand-in for the game's PlayerChatMessage: the content a player sent.
package net.minecraft.network.chat;

public record PlayerChatMessage(Component decoratedContent) {}
