/*
 * Tests how an invisible player's name is hidden in messages and tab list entries, and that a data
 * generation run writes nothing. A Fabric game-message listener collects each broadcast component
 * into GAME_MESSAGES so that styles, not just rendered text, can be inspected. Al and Alice share
 * a prefix, which lets the tests check a short name inside a longer one and which name wins when
 * both are hidden; Bob is an operator so his /say works.
 */
package net.cyrorel.wjdimension;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.fabricmc.fabric.api.message.v1.ServerMessageEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.network.protocol.game.ClientboundPlayerInfoUpdatePacket;
import net.minecraft.server.Main;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class MessagesTest extends ServerTest {
    private static final List<Component> GAME_MESSAGES = new ArrayList<>();

    @BeforeAll
    static void startServer() throws Exception {
        start();
        // The listener returns what ArrayList.add returns, which is always true, so it lets every
        // message through.
        ServerMessageEvents.ALLOW_GAME_MESSAGE.register((server, message, overlay) -> GAME_MESSAGES.add(message));
        run("join Al", "join Alice", "join Bob", "op Bob");
    }

    private static long count(List<String> out, String line) {
        return out.stream().filter(line::equals).count();
    }

    @Test
    void anInvisiblePlayersNameIsHiddenInChatGameAndCommandMessages() throws Exception {
        List<String> out = run("Alice chat hi Al", "Al invisible on", "Alice chat hi Al and Alfred", "Al chat hello", "Bob /say bye Al", "Al /me waves",
                "Al invisible off");
        // Alice's first line is sent before Al turns invisible and must reach Bob unchanged.
        assertEquals(1, count(out, "[Bob] <Alice> hi Al"));
        // While Al is invisible each occurrence of "Al" becomes one mask character per letter,
        // even inside Alice and Alfred.
        assertEquals(1, count(out, "[Bob] <\u2592\u2592ice> hi \u2592\u2592 and \u2592\u2592fred"));
        assertEquals(1, count(out, "[Alice] <\u2592\u2592> hello"));
        assertEquals(1, count(out, "[Al] [Bob] bye \u2592\u2592"));
        assertEquals(1, count(out, "[Bob] * \u2592\u2592 waves"));
        // Apart from the line sent before invisibility, nothing Bob sees carries Al's name
        // followed by a space.
        assertFalse(out.stream().anyMatch(line -> line.startsWith("[Bob]") && line.contains("Al ") && !line.contains("hi Al")));
        out = run("Al invisible on", "leave Al", "join Al");
        // The leave message is masked while Al is invisible; the join line afterwards shows the
        // name.
        assertEquals(1, count(out, "[Bob] \u2592\u2592 left the game"));
        assertEquals(1, count(out, "[Bob] Al joined the game"));
    }

    @Test
    void theLongestNameIsMaskedWholeAndStylesAreKept() throws Exception {
        run("Al invisible on", "Alice invisible on");
        GAME_MESSAGES.clear();
        server.getPlayerList().broadcastSystemMessage(Component.literal("Alice met Al").withStyle(ChatFormatting.GOLD), false);
        run("Al invisible off", "Alice invisible off");
        List<Style> styles = new ArrayList<>();
        List<String> texts = new ArrayList<>();
        GAME_MESSAGES.get(0).visit((style, text) -> {
            if (!text.isEmpty()) {
                styles.add(style);
                texts.add(text);
            }
            return Optional.empty();
        }, Style.EMPTY);
        // With both hidden, "Alice" is matched as one name rather than as Al plus "ice", and the
        // text between stays a separate unmasked piece.
        assertEquals(List.of("Alice", " met ", "Al"), texts);
        assertEquals(List.of(true, false, true), styles.stream().map(Style::isObfuscated).toList());
        // The masked pieces keep the gold color of the original message.
        assertTrue(styles.stream().allMatch(style -> style.color() == ChatFormatting.GOLD));
        GAME_MESSAGES.clear();
        run("Al invisible on", "Al chat hi", "Al invisible off");
        Style name = GAME_MESSAGES.get(0).getSiblings().get(0).getStyle();
        assertTrue(name.isObfuscated() && name.clickEvent() == null && name.hoverEvent() == null && name.insertion() == null);
    }

    @Test
    void withNobodyInvisibleMessagesPassUnchanged() throws Exception {
        GAME_MESSAGES.clear();
        Component message = Component.literal("Al and Alice").withStyle(ChatFormatting.AQUA);
        server.getPlayerList().broadcastSystemMessage(message, false);
        // Equality, not identity, is checked, so an unchanged copy would also pass; the earlier
        // tests turn invisibility off before they end.
        assertEquals(List.of(message), GAME_MESSAGES);
    }

    @Test
    void everyTabListEntryShowsPlayer() throws Exception {
        assertTrue(run("Bob tab").contains("[Bob] tab list: Player, Player, Player"));
        run("join Zed");
        // A new player sees four entries, and an existing one gets the added entry masked too.
        assertTrue(run("Zed tab", "Al tab").containsAll(List.of("[Zed] tab list: Player, Player, Player, Player", "[Al] tab list: Player, Player, Player, Player")));
        run("leave Zed");
        var bob = server.getPlayerList().getPlayerByName("Bob");
        var masked = (ClientboundPlayerInfoUpdatePacket) TabListMasker.mask(new ClientboundPlayerInfoUpdatePacket(List.of(bob)));
        // Masking keeps the very same profile object, so the profile itself passes through as it
        // was.
        assertSame(bob.getGameProfile(), masked.entries().get(0).profile());
    }

    @Test
    void aDataGenerationRunCallsTheEntrypointAndWritesNothing() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream console = System.out;
        // Standard output is swapped for a buffer to read what the data generation run prints, and
        // restored in finally even if the run throws.
        System.setOut(new PrintStream(out, true));
        try {
            Main.main(new String[] {"--datagen"});
        } finally {
            System.setOut(console);
        }
        assertTrue(out.toString().contains("Data generation: net.cyrorel.wjdimension.WjDimensionDataGenerator"));
        assertFalse(Files.exists(FabricLoader.getInstance().getGameDir().resolve("generated")));
    }
}
