// Stand-in for the game's ChatType: how a chat or command message is decorated with the sender's name.
package net.minecraft.network.chat;

import java.util.Optional;

import net.minecraft.core.Holder;

public record ChatType(String format) {
    public static final Holder<ChatType> CHAT = Holder.direct(new ChatType("<%s> %s"));
    public static final Holder<ChatType> SAY_COMMAND = Holder.direct(new ChatType("[%s] %s"));
    public static final Holder<ChatType> EMOTE_COMMAND = Holder.direct(new ChatType("* %s %s"));

    public static Bound bind(Holder<ChatType> type, Component name) { return new Bound(type, name, Optional.empty()); }

    public record Bound(Holder<ChatType> chatType, Component name, Optional<Component> targetName) {
        /**
         * targetName is never used here; the game's chat decorations can also insert the target's
         * name.
         */
        public Component decorate(Component content) {
            String[] parts = chatType.value().format().split("%s", -1);
            return Component.literal(parts[0]).append(name).append(Component.literal(parts[1])).append(content).append(Component.literal(parts[2]));
        }

        public Bound withTargetName(Component target) { return new Bound(chatType, name, Optional.of(target)); }
    }
}
