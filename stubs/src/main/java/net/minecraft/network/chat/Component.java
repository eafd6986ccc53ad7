// Stand-in for the game's Component: styled text with siblings, and its JSON form.
package net.minecraft.network.chat;

import java.util.List;
import java.util.Optional;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import net.minecraft.ChatFormatting;

public interface Component extends FormattedText {
    Codec<Component> CODEC = Codec.of(Component::toJson, Component::fromJson);

    static MutableComponent literal(String text) { return new MutableComponent(text); }

    static MutableComponent empty() { return new MutableComponent(""); }

    String getContents();

    Style getStyle();

    List<Component> getSiblings();

    default String getString() {
        StringBuilder out = new StringBuilder();
        visit((style, text) -> {
            out.append(text);
            return Optional.empty();
        }, Style.EMPTY);
        return out.toString();
    }

    /**
     * Writes only text, a named colour, five format flags and siblings; the game's codec also
     * keeps click and hover events, insertion and font.
     */
    private static JsonElement toJson(Component c) {
        JsonObject out = new JsonObject();
        out.addProperty("text", c.getContents());
        Style s = c.getStyle();
        if (s.color() != null) out.addProperty("color", s.color().getName());
        String[] names = {"bold", "italic", "underlined", "strikethrough", "obfuscated"};
        Boolean[] flags = {s.bold(), s.italic(), s.underlined(), s.strikethrough(), s.obfuscated()};
        for (int i = 0; i < names.length; i++) if (flags[i] != null) out.addProperty(names[i], flags[i]);
        if (!c.getSiblings().isEmpty()) {
            JsonArray extra = new JsonArray();
            c.getSiblings().forEach(sibling -> extra.add(toJson(sibling)));
            out.add("extra", extra);
        }
        return out;
    }

    static MutableComponent fromJson(JsonElement json) {
        if (json.isJsonPrimitive()) return literal(json.getAsString());
        JsonObject o = json.getAsJsonObject();
        // Other content kinds such as translate are not read, unlike the game's codec.
        MutableComponent c = literal(o.has("text") ? o.get("text").getAsString() : "");
        Style s = Style.EMPTY;
        if (o.has("color")) s = s.applyFormat(ChatFormatting.getByName(o.get("color").getAsString()));
        ChatFormatting[] formats = {ChatFormatting.BOLD, ChatFormatting.ITALIC, ChatFormatting.UNDERLINE, ChatFormatting.STRIKETHROUGH, ChatFormatting.OBFUSCATED};
        String[] names = {"bold", "italic", "underlined", "strikethrough", "obfuscated"};
        for (int i = 0; i < names.length; i++) if (o.has(names[i]) && o.get(names[i]).getAsBoolean()) s = s.applyFormat(formats[i]);
        c.withStyle(s);
        if (o.has("extra")) o.getAsJsonArray("extra").forEach(e -> c.append(fromJson(e)));
        return c;
    }
}
