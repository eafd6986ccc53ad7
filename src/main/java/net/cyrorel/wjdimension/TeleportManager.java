/*
 * Registers the /tpa, /tpahere and /tpaccept commands. A pending request is kept in a static map
 * with one entry per target player. /tpa and /tpahere store the request and message both players.
 * /tpaccept looks up the stored request, finds the sender among online players, and opens a
 * chest-style menu with deny and accept buttons. A click on that menu removes the entry and, on
 * accept, moves one player to the other based on the request type. Requests live only in memory,
 * so a restart clears them.
 */
package net.cyrorel.wjdimension;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.ChatFormatting;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.jetbrains.annotations.Nullable;

public class TeleportManager {
    /**
     * TPA moves the sender to the target; TPAHERE moves the target to the sender, as chosen in
     * TeleportRequestMenu.clicked.
     */
    public enum RequestType { TPA, TPAHERE }
    /**
     * The sender is kept as a UUID so /tpaccept can find the live player again later; the name is
     * captured when the request is sent.
     */
    public record TeleportRequest(UUID senderUuid, String senderName, RequestType type) {}
    /**
     * Keyed by target UUID, so a new request to the same target replaces any earlier one, whoever
     * sent it. Entries leave the map only through /tpaccept with an offline sender or through a
     * deny or accept click.
     */
    private static final Map<UUID, TeleportRequest> pendingRequests = new HashMap<>();

    public static void register() {
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            // /tpa <player> - Request to go to player
            dispatcher.register(Commands.literal("tpa")
                    .then(Commands.argument("target", EntityArgument.player())
                            .executes(ctx -> {
                                // getPlayerOrException fails the command when it is run by a
                                // non-player source such as the console.
                                ServerPlayer sender = ctx.getSource().getPlayerOrException();
                                ServerPlayer target = EntityArgument.getPlayer(ctx, "target");
                                // A request to oneself is rejected with result 0 before anything
                                // is stored.
                                if (sender.equals(target)) {
                                    sender.sendSystemMessage(Component.literal("You cannot teleport to yourself!").withStyle(ChatFormatting.RED));
                                    return 0;
                                }
                                // put overwrites any request already pending for this target.
                                pendingRequests.put(target.getUUID(), new TeleportRequest(sender.getUUID(), sender.getScoreboardName(), RequestType.TPA));
                                sender.sendSystemMessage(Component.literal("YOU SENT ")
                                        .append(Component.literal(target.getScoreboardName()).withStyle(ChatFormatting.AQUA))
                                        .append(Component.literal(" A TELEPORT REQUEST. ").withStyle(ChatFormatting.GRAY))
                                        .append(Component.literal("THIS TELEPORT REQUEST MIGHT BE A TP TRAP.").withStyle(ChatFormatting.RED)));
                                target.sendSystemMessage(Component.literal(sender.getScoreboardName() + " sent you a teleport request").withStyle(ChatFormatting.WHITE));
                                target.sendSystemMessage(Component.literal("Type /tpaccept to accept").withStyle(ChatFormatting.GRAY));
                                // Returning 1 tells the dispatcher the command succeeded.
                                return 1;
                            })
                    )
            );

            // /tpahere <player> - Request to have player come to you
            dispatcher.register(Commands.literal("tpahere")
                    .then(Commands.argument("target", EntityArgument.player())
                            .executes(ctx -> {
                                ServerPlayer sender = ctx.getSource().getPlayerOrException();
                                ServerPlayer target = EntityArgument.getPlayer(ctx, "target");
                                if (sender.equals(target)) {
                                    sender.sendSystemMessage(Component.literal("You cannot teleport to yourself!").withStyle(ChatFormatting.RED));
                                    return 0;
                                }
                                // Same flow as /tpa, but the request is stored as TPAHERE, so
                                // accepting it moves the target instead.
                                pendingRequests.put(target.getUUID(), new TeleportRequest(sender.getUUID(), sender.getScoreboardName(), RequestType.TPAHERE));
                                sender.sendSystemMessage(Component.literal("YOU SENT ")
                                        .append(Component.literal(target.getScoreboardName()).withStyle(ChatFormatting.AQUA))
                                        .append(Component.literal(" A TPAHERE").withStyle(ChatFormatting.GRAY)));
                                target.sendSystemMessage(Component.literal(sender.getScoreboardName() + " sent you a teleport here request").withStyle(ChatFormatting.WHITE));
                                target.sendSystemMessage(Component.literal("Type /tpaccept to accept").withStyle(ChatFormatting.GRAY));
                                return 1;
                            })
                    )
            );

            // /tpaccept - Accept pending teleport request
            dispatcher.register(Commands.literal("tpaccept")
                    .executes(ctx -> {
                        ServerPlayer target = ctx.getSource().getPlayerOrException();
                        // The entry is read, not removed, so the request stays pending while the
                        // menu is open; running /tpaccept again reopens the menu for the same
                        // request.
                        TeleportRequest req = pendingRequests.get(target.getUUID());
                        if (req == null) {
                            target.sendSystemMessage(Component.literal("You have no pending teleport requests.").withStyle(ChatFormatting.RED));
                            return 0;
                        }
                        net.minecraft.server.MinecraftServer server = target.level().getServer();
                        // Without a server there is no player list to resolve the sender from, so
                        // the command ends with 0 and no message.
                        if (server == null) return 0;
                        // Returns null once the sender has left, which is handled just below.
                        ServerPlayer sender = server.getPlayerList().getPlayer(req.senderUuid());
                        if (sender == null) {
                            target.sendSystemMessage(Component.literal("The player who sent the request is no longer online.").withStyle(ChatFormatting.RED));
                            // The stale request is dropped so a later /tpaccept reports that there
                            // is none.
                            pendingRequests.remove(target.getUUID());
                            return 0;
                        }
                        // Open a menu with Accept and Deny buttons
                        openTeleportMenu(target, sender, req);
                        return 1;
                    })
            );
        });
    }

    /**
     * Opens the accept/deny menu for the target. The title depends on the request type, for
     * example "Teleport Here Request from <sender name>" for TPAHERE.
     */
    private static void openTeleportMenu(ServerPlayer target, ServerPlayer sender, TeleportRequest request) {
        target.openMenu(new MenuProvider() {
            @Override
            public Component getDisplayName() {
                String typeStr = (request.type() == RequestType.TPAHERE) ? "Teleport Here Request" : "Teleport Request";
                return Component.literal(typeStr + " from " + sender.getScoreboardName());
            }

            @Override
            public @Nullable AbstractContainerMenu createMenu(int syncId, Inventory inv, Player p) {
                // The menu is built from the captured sender, target and request, not from the
                // inventory's player argument.
                return new TeleportRequestMenu(syncId, inv, sender, target, request);
            }
        });
    }

    /**
     * A 6-row chest view over a fresh 54-slot container that is not backed by any block. Its items
     * only act as buttons, and clicked decides what each slot does.
     */
    public static class TeleportRequestMenu extends ChestMenu {
        private final ServerPlayer sender;
        private final ServerPlayer target;
        private final TeleportRequest request;
        public TeleportRequestMenu(int syncId, Inventory playerInv, ServerPlayer sender, ServerPlayer target, TeleportRequest request) {
            // GENERIC_9x6 with 6 rows matches the 54 slots (9 × 6).
            super(MenuType.GENERIC_9x6, syncId, playerInv, new SimpleContainer(54), 6);
            this.sender = sender;
            this.target = target;
            this.request = request;
            // setupItems reads sender, so it must run after the fields are assigned.
            setupItems();
        }
        /**
         * Places three items in the third row (slots 18–26): deny at 20, the sender's head at 22
         * in the centre, and accept at 24. clicked relies on these slot numbers.
         */
        private void setupItems() {
            ItemStack head = new ItemStack(Items.PLAYER_HEAD);
            head.set(net.minecraft.core.component.DataComponents.ITEM_NAME, Component.literal(sender.getScoreboardName()).withStyle(ChatFormatting.AQUA));
            this.getContainer().setItem(22, head);
            
            // Red Button (Deny)
            net.minecraft.world.item.Item denyItem = net.minecraft.core.registries.BuiltInRegistries.ITEM.get(net.minecraft.resources.Identifier.fromNamespaceAndPath("minecraft", "red_glazed_terracotta")).get().value();
            // denyItem is looked up in the item registry by its id and unwrapped with get(), which
            // throws if the lookup comes back empty.
            ItemStack deny = new ItemStack(denyItem);
            deny.set(net.minecraft.core.component.DataComponents.ITEM_NAME, Component.literal("Deny Request").withStyle(ChatFormatting.RED));
            this.getContainer().setItem(20, deny);
            
            // Green Button (Accept)
            net.minecraft.world.item.Item acceptItem = net.minecraft.core.registries.BuiltInRegistries.ITEM.get(net.minecraft.resources.Identifier.fromNamespaceAndPath("minecraft", "green_glazed_terracotta")).get().value();
            ItemStack accept = new ItemStack(acceptItem);
            accept.set(net.minecraft.core.component.DataComponents.ITEM_NAME, Component.literal("Accept Request").withStyle(ChatFormatting.GREEN));
            this.getContainer().setItem(24, accept);
        }
        /**
         * Replaces all click handling and never calls super. Clicks anywhere except slots 20 and
         * 24, including in the player's own inventory, do nothing, and items can't be taken. Only
         * server-side clicks act.
         */
        @Override
        public void clicked(int slotId, int button, net.minecraft.world.inventory.ContainerInput clickType, Player player) {
            if (player instanceof ServerPlayer sp) {
                // Click types are matched by their name text. Quick-move and shift clicks return
                // before any slot is checked.
                if (clickType.toString().contains("QUICK_MOVE") || clickType.toString().contains("SHIFT")) {
                    return;
                }
                if (slotId == 20) { // Deny
                    // The entry is removed under the clicker's UUID, which is the target that
                    // opened the menu.
                    pendingRequests.remove(sp.getUUID());
                    sp.closeContainer();
                    sp.sendSystemMessage(Component.literal("Teleport request denied.").withStyle(ChatFormatting.RED));
                    sender.sendSystemMessage(Component.literal(sp.getScoreboardName() + " denied your teleport request.").withStyle(ChatFormatting.RED));
                } else if (slotId == 24) { // Accept
                    pendingRequests.remove(sp.getUUID());
                    // The request is consumed and the menu closed before the online check, so a
                    // request whose sender has left is used up too.
                    sp.closeContainer();
                    // Double check that the sender is still online before teleporting
                    net.minecraft.server.MinecraftServer server = sender.level().getServer();
                    // isRemoved is true once the sender's entity has left the world, so no
                    // teleport is attempted.
                    if (sender.isRemoved() || server == null) {
                        sp.sendSystemMessage(Component.literal("Player is no longer online.").withStyle(ChatFormatting.RED));
                        return;
                    }
                    // An empty relative set means the coordinates and rotation are absolute, so
                    // the moved player takes the other's exact position and facing, even in
                    // another level.
                    if (request.type() == RequestType.TPA) {
                        sender.teleportTo(sp.level(), sp.getX(), sp.getY(), sp.getZ(), java.util.Set.of(), sp.getYRot(), sp.getXRot(), true);
                    } else {
                        sp.teleportTo(sender.level(), sender.getX(), sender.getY(), sender.getZ(), java.util.Set.of(), sender.getYRot(), sender.getXRot(), true);
                    }
                    sp.sendSystemMessage(Component.literal("Teleport request accepted.").withStyle(ChatFormatting.GREEN));
                    sender.sendSystemMessage(Component.literal(sp.getScoreboardName() + " accepted your teleport request.").withStyle(ChatFormatting.GREEN));
                }
            }
        }
        /**
         * Shift-moves produce nothing, which matches clicked ignoring them.
         */
        @Override
        public ItemStack quickMoveStack(Player p, int i) { return ItemStack.EMPTY; }
        /**
         * Always valid, so the menu never closes on its own because of distance.
         */
        @Override
        public boolean stillValid(Player p) { return true; }
    }
}
