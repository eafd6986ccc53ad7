// Stand-in for the game's network connection and the game client at its other end: it applies what the server sends
// and prints what the player would see, one line each, as "[name] ...".
package net.minecraft.network;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundPlayerChatPacket;
import net.minecraft.network.protocol.game.ClientboundPlayerInfoRemovePacket;
import net.minecraft.network.protocol.game.ClientboundPlayerInfoUpdatePacket;
import net.minecraft.network.protocol.game.ClientboundSetDisplayObjectivePacket;
import net.minecraft.network.protocol.game.ClientboundSetObjectivePacket;
import net.minecraft.network.protocol.game.ClientboundSetScorePacket;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemLore;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.scores.DisplaySlot;

public class Connection {
    private final String name;
    private final PrintStream out;
    private boolean closed;
    private String actionBar = "";
    private boolean actionBarShown = true;
    private final Map<String, Component> objectives = new LinkedHashMap<>();
    private final Map<String, Map<String, ClientboundSetScorePacket>> scores = new LinkedHashMap<>();
    private String sidebar = "";
    private final Map<UUID, ClientboundPlayerInfoUpdatePacket.Entry> tabList = new LinkedHashMap<>();
    private String menuTitle = "";
    private String menuSlots = "";

    public Connection(String name, PrintStream out) {
        this.name = name;
        this.out = out;
    }

    /**
     * Only stops further printing; the game's Connection takes a reason component and closes its
     * network channel.
     */
    public void disconnect() { closed = true; }

    public void show(String text) {
        if (closed) return;
        for (String line : text.split("\n")) {
            out.println("[" + name + "] " + line);
        }
    }

    /**
     * Nothing is encoded or sent over a network, unlike the game's Connection: each known packet
     * updates this client view at once, and packets of any other type are dropped.
     */
    public void send(Packet<?> packet) {
        if (packet instanceof ClientboundSystemChatPacket p && p.overlay()) {
            actionBar = render(p.content());
            actionBarShown = false;
        } else if (packet instanceof ClientboundSystemChatPacket p) {
            show(render(p.content()));
        } else if (packet instanceof ClientboundPlayerChatPacket p) {
            show(render(p.chatType().decorate(p.content())));
        } else if (packet instanceof ClientboundSetObjectivePacket p) {
            if (p.getMethod() == 1) objectives.remove(p.getObjectiveName());
            else objectives.put(p.getObjectiveName(), p.getDisplayName());
        } else if (packet instanceof ClientboundSetDisplayObjectivePacket p && p.getSlot() == DisplaySlot.SIDEBAR) {
            sidebar = p.getObjectiveName();
        } else if (packet instanceof ClientboundSetScorePacket p) {
            scores.computeIfAbsent(p.objectiveName(), k -> new LinkedHashMap<>()).put(p.owner(), p);
        } else if (packet instanceof ClientboundPlayerInfoUpdatePacket p) {
            p.entries().forEach(e -> tabList.put(e.profileId(), e));
        } else if (packet instanceof ClientboundPlayerInfoRemovePacket p) {
            p.profileIds().forEach(tabList::remove);
        }
    }

    /** Prints the latest action bar text once, if it changed since it was last printed. */
    public void flushActionBar() {
        if (!actionBarShown) show("(action bar) " + actionBar);
        actionBarShown = true;
    }

    public List<String> sidebar() {
        List<String> lines = new ArrayList<>();
        if (!objectives.containsKey(sidebar)) return lines;
        lines.add(render(objectives.get(sidebar)));
        // Every score is listed, highest first; the game's sidebar shows at most fifteen.
        scores.getOrDefault(sidebar, Map.of()).values().stream().sorted(Comparator.comparingInt(ClientboundSetScorePacket::score).reversed())
                .forEach(s -> lines.add(render(s.display().orElse(Component.literal(s.owner())))
                        + s.numberFormat().map(f -> render(f.format(s.score()))).map(t -> t.isEmpty() ? "" : " " + t).orElse(" " + s.score())));
        return lines;
    }

    public List<String> tabList() {
        return tabList.values().stream().map(e -> e.displayName() != null ? render(e.displayName()) : e.profile().name()).toList();
    }

    public void openMenu(AbstractContainerMenu menu, Component title) {
        menuTitle = render(title);
        menuSlots = slots(menu);
        show("menu \"" + menuTitle + "\" (" + (menu.slots.size() - 36) + " slots)" + menuSlots);
    }

    /** Shows the menu's slots again when they changed since they were last shown. */
    public void syncMenu(AbstractContainerMenu menu) {
        String now = slots(menu);
        if (now.equals(menuSlots)) return;
        menuSlots = now;
        show("menu \"" + menuTitle + "\" changed" + now);
    }

    public void closeMenu() {
        menuSlots = "";
        show("menu closed");
    }

    private static String slots(AbstractContainerMenu menu) {
        StringBuilder lines = new StringBuilder();
        for (int i = 0; i < menu.slots.size() - 36; i++) {
            ItemStack stack = menu.slots.get(i).getItem();
            if (!stack.isEmpty()) lines.append("\n  slot ").append(i).append(": ").append(describe(stack));
        }
        return lines.toString();
    }

    /** Item id, count, name and lore. */
    public static String describe(ItemStack stack) {
        ItemLore lore = stack.get(DataComponents.LORE);
        return stack.getItem() + " x" + stack.getCount() + " \"" + render(stack.getHoverName()) + "\""
                + (lore == null ? "" : " lore: " + String.join(" | ", lore.lines().stream().map(Connection::render).toList()));
    }

    /** The text as a player sees it; obfuscated text shows as noise of the same length. */
    public static String render(Component component) {
        StringBuilder out = new StringBuilder();
        component.visit((style, text) -> {
            out.append(style.isObfuscated() ? "\u2592".repeat(text.length()) : text);
            return Optional.empty();
        }, Style.EMPTY);
        return out.toString();
    }
}
