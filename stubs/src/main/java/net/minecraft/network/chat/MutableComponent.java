// Stand-in for the game's MutableComponent: literal text with a style and sibling components.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private final String text;
    private Style style = Style.EMPTY;
    private final List<Component> siblings = new ArrayList<>();

    MutableComponent(String text) { this.text = text; }

    @Override public String getContents() { return text; }
    @Override public Style getStyle() { return style; }
    @Override public List<Component> getSiblings() { return siblings; }

    public MutableComponent withStyle(ChatFormatting... formats) {
        for (ChatFormatting f : formats) style = style.applyFormat(f);
        return this;
    }

    public MutableComponent withStyle(Style style) {
        this.style = style.applyTo(this.style);
        return this;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    @Override
    public <T> Optional<T> visit(StyledContentConsumer<T> consumer, Style parent) {
        Style resolved = style.applyTo(parent);
        Optional<T> result = consumer.accept(resolved, text);
        for (int i = 0; result.isEmpty() && i < siblings.size(); i++) result = siblings.get(i).visit(consumer, resolved);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MutableComponent c && text.equals(c.text) && style.equals(c.style) && siblings.equals(c.siblings);
    }

    @Override public int hashCode() { return text.hashCode() * 31 + siblings.hashCode(); }

    /**
     * Gives the plain text, where the game's toString gives a debug form with content, style and
     * siblings.
     */
    @Override public String toString() { return getString(); }
}
