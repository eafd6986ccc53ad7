package net.cyrorel.wjdimension;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;

import net.fabricmc.fabric.api.message.v1.ServerMessageEvents;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.ChatType;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.PlayerChatMessage;
import net.minecraft.network.chat.Style;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public final class InvisibleNameMasker {
    /**
     * True only while this class is broadcasting its own masked message on the current thread.
     */
    private static final ThreadLocal<Boolean> SENDING_MASKED_MESSAGE = ThreadLocal.withInitial(() -> false);

    private InvisibleNameMasker() {
    }

    public static void register() {
        ServerMessageEvents.ALLOW_GAME_MESSAGE.register((server, message, overlay) -> {
            // Returning false cancels the original game message after its masked copy has been
            // broadcast in its place.
            if (SENDING_MASKED_MESSAGE.get() || !containsInvisiblePlayerName(server, message)) {
                return true;
            }

            broadcastMaskedSystemMessage(server, maskInvisiblePlayerNames(server, message), overlay);
            return false;
        });

        // Player chat is sent out again as a system message, with the chat type's decoration
        // applied to the masked content.
        ServerMessageEvents.ALLOW_CHAT_MESSAGE.register((message, sender, boundChatType) -> {
            MinecraftServer server = sender.level().getServer();
            if (SENDING_MASKED_MESSAGE.get() || !shouldMaskChatMessage(server, message, boundChatType, sender)) {
                return true;
            }

            broadcastMaskedChatMessage(server, message, maskChatType(server, boundChatType, sender));
            return false;
        });

        ServerMessageEvents.ALLOW_COMMAND_MESSAGE.register((message, source, boundChatType) -> {
            MinecraftServer server = source.getServer();
            // getPlayer is null for sources such as the console, and isInvisible and maskChatType
            // both accept a null sender.
            ServerPlayer sourcePlayer = source.getPlayer();
            if (SENDING_MASKED_MESSAGE.get()
                    || !shouldMaskChatMessage(server, message, boundChatType, sourcePlayer)) {
                return true;
            }

            broadcastMaskedChatMessage(server, message, maskChatType(server, boundChatType, sourcePlayer));
            return false;
        });
    }

    private static boolean shouldMaskChatMessage(MinecraftServer server, PlayerChatMessage message,
            ChatType.Bound boundChatType, ServerPlayer sender) {
        // Masks if the sender is invisible or an invisible name appears in the content, the
        // sender's display name or the target name.
        return isInvisible(sender)
                || containsInvisiblePlayerName(server, message.decoratedContent())
                || containsInvisiblePlayerName(server, boundChatType.name())
                || boundChatType.targetName()
                        .map(targetName -> containsInvisiblePlayerName(server, targetName))
                        .orElse(false);
    }

    private static void broadcastMaskedChatMessage(MinecraftServer server, PlayerChatMessage message,
            ChatType.Bound boundChatType) {
        Component maskedContent = maskInvisiblePlayerNames(server, message.decoratedContent());
        // Decorating with the masked chat type rebuilds the usual chat format, with masked sender
        // and target names around the masked content.
        Component maskedMessage = boundChatType.decorate(maskedContent);
        broadcastMaskedSystemMessage(server, maskedMessage, false);
    }

    private static void broadcastMaskedSystemMessage(MinecraftServer server, Component message, boolean overlay) {
        // broadcastSystemMessage fires the game-message hook again; the flag makes that hook pass
        // the message through, and the finally block clears it even if the broadcast throws.
        SENDING_MASKED_MESSAGE.set(true);
        try {
            server.getPlayerList().broadcastSystemMessage(message, overlay);
        } finally {
            SENDING_MASKED_MESSAGE.set(false);
        }
    }

    private static ChatType.Bound maskChatType(MinecraftServer server, ChatType.Bound boundChatType, ServerPlayer sender) {
        // An invisible sender's scoreboard name replaces the whole display name, keeping only its
        // top-level style.
        Component name = isInvisible(sender)
                ? obfuscatedName(sender.getScoreboardName(), boundChatType.name().getStyle())
                : maskInvisiblePlayerNames(server, boundChatType.name());
        ChatType.Bound masked = new ChatType.Bound(
                boundChatType.chatType(),
                name,
                boundChatType.targetName().map(targetName -> maskInvisiblePlayerNames(server, targetName))
        );
        if (sender != null && sender.isInvisible() && boundChatType.targetName().isPresent()) {
            return masked.withTargetName(maskInvisiblePlayerNames(server, boundChatType.targetName().get()));
        }
        return masked;
    }

    private static Component maskInvisiblePlayerNames(MinecraftServer server, Component component) {
        List<String> invisibleNames = getInvisiblePlayerNames(server);
        // With no invisible players online the original component is returned unchanged.
        if (invisibleNames.isEmpty()) {
            return component;
        }

        MutableComponent result = Component.empty();
        // visit yields each styled text segment in order; returning empty keeps the walk going to
        // the end.
        component.visit((style, text) -> {
            appendMaskedText(result, text, style, invisibleNames);
            return Optional.empty();
        }, Style.EMPTY);
        return result;
    }

    private static void appendMaskedText(MutableComponent result, String text, Style style, List<String> invisibleNames) {
        int index = 0;
        while (index < text.length()) {
            NameMatch nextMatch = findNextNameMatch(text, index, invisibleNames);
            if (nextMatch == null) {
                result.append(Component.literal(text.substring(index)).withStyle(style));
                return;
            }

            if (nextMatch.start() > index) {
                result.append(Component.literal(text.substring(index, nextMatch.start())).withStyle(style));
            }
            result.append(obfuscatedName(nextMatch.name(), style));
            // Scanning resumes right after the masked name, so each character is output once.
            index = nextMatch.start() + nextMatch.name().length();
        }
    }

    private static NameMatch findNextNameMatch(String text, int startIndex, List<String> invisibleNames) {
        NameMatch nextMatch = null;
        for (String name : invisibleNames) {
            int matchStart = text.indexOf(name, startIndex);
            if (matchStart < 0) {
                continue;
            }

            // Strict less-than keeps the earlier name on a tie; since the list is longest first,
            // "Alexander" wins over "Alex" at the same position.
            if (nextMatch == null || matchStart < nextMatch.start()) {
                nextMatch = new NameMatch(matchStart, name);
            }
        }
        return nextMatch;
    }

    private static MutableComponent obfuscatedName(String name, Style style) {
        // Click, hover and insertion are removed so the real name cannot be read from the event
        // data.
        return Component.literal(name).withStyle(style.withClickEvent(null)
                .withHoverEvent(null)
                .withInsertion(null)
                .applyFormat(ChatFormatting.OBFUSCATED));
    }

    private static boolean containsInvisiblePlayerName(MinecraftServer server, Component component) {
        // Checks the flattened plain text, so a name is found even across style boundaries.
        String text = component.getString();
        for (String name : getInvisiblePlayerNames(server)) {
            if (text.contains(name)) {
                return true;
            }
        }
        return false;
    }

    private static List<String> getInvisiblePlayerNames(MinecraftServer server) {
        List<String> names = new ArrayList<>();
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            if (player.isInvisible()) {
                names.add(player.getScoreboardName());
            }
        }
        // Longest names come first so the tie rule in findNextNameMatch prefers the full longer
        // name.
        names.sort(Comparator.comparingInt(String::length).reversed());
        return names;
    }

    private static boolean isInvisible(ServerPlayer player) {
        return player != null && player.isInvisible();
    }

    private record NameMatch(int start, String name) {
    }
}
