// Stand-in for the game's ClickEvent: what clicking the text does.
package net.minecraft.network.chat;

public record ClickEvent(String action, String value) {}
