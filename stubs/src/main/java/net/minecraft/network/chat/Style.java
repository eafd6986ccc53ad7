// Stand-in for the game's Style: colour, formats, click and hover events and insertion; unset parts inherit.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

/**
 * Colour is a ChatFormatting, so only named colours fit, where the game's Style holds a TextColor
 * that also takes any RGB value; there is no font part.
 */
public record Style(ChatFormatting color, Boolean bold, Boolean italic, Boolean underlined, Boolean strikethrough, Boolean obfuscated,
        ClickEvent clickEvent, HoverEvent hoverEvent, String insertion) {
    public static final Style EMPTY = new Style(null, null, null, null, null, null, null, null, null);

    public Style withClickEvent(ClickEvent event) { return new Style(color, bold, italic, underlined, strikethrough, obfuscated, event, hoverEvent, insertion); }
    public Style withHoverEvent(HoverEvent event) { return new Style(color, bold, italic, underlined, strikethrough, obfuscated, clickEvent, event, insertion); }
    public Style withInsertion(String text) { return new Style(color, bold, italic, underlined, strikethrough, obfuscated, clickEvent, hoverEvent, text); }

    public boolean isObfuscated() { return Boolean.TRUE.equals(obfuscated); }

    public Style applyFormat(ChatFormatting f) {
        if (f == ChatFormatting.RESET) return EMPTY;
        if (f.isColor()) return new Style(f, bold, italic, underlined, strikethrough, obfuscated, clickEvent, hoverEvent, insertion);
        return new Style(color, f == ChatFormatting.BOLD ? Boolean.TRUE : bold, f == ChatFormatting.ITALIC ? Boolean.TRUE : italic,
                f == ChatFormatting.UNDERLINE ? Boolean.TRUE : underlined, f == ChatFormatting.STRIKETHROUGH ? Boolean.TRUE : strikethrough,
                f == ChatFormatting.OBFUSCATED ? Boolean.TRUE : obfuscated, clickEvent, hoverEvent, insertion);
    }

    /** This style over a parent: every part this style leaves unset comes from the parent. */
    public Style applyTo(Style parent) {
        return new Style(color != null ? color : parent.color, bold != null ? bold : parent.bold, italic != null ? italic : parent.italic,
                underlined != null ? underlined : parent.underlined, strikethrough != null ? strikethrough : parent.strikethrough,
                obfuscated != null ? obfuscated : parent.obfuscated, clickEvent != null ? clickEvent : parent.clickEvent,
                hoverEvent != null ? hoverEvent : parent.hoverEvent, insertion != null ? insertion : parent.insertion);
    }
}
