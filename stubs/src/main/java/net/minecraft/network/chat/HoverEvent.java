// Stand-in for the game's HoverEvent: what hovering over the text shows.
package net.minecraft.network.chat;

public record HoverEvent(String action, Component value) {}
