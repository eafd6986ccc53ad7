/*
 * Runs a player auction house. /ah sell moves the held stack into a saved listing. /ah, /ah
 * <query> and /auctionhouse open a 54-slot chest screen that shows 45 listings per page. Listings
 * live in a single AuctionData on the overworld's data storage, so every dimension reads the same
 * list. Each menu takes a filtered snapshot when it is built and draws it into a fresh container.
 * Clicks become buy, cancel, page, clear-search or toggle actions, and each screen change closes
 * the menu and opens a new one with the updated page, query and filter. Purchases move money
 * between MoneyCommands.MoneyData balances.
 */
package net.cyrorel.wjdimension;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.UUID;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.UUIDUtil;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.datafix.DataFixTypes;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemLore;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

import org.jetbrains.annotations.Nullable;

public class AuctionHouse {

    public static void register() {
        // The callback runs whenever the dispatcher is built, so the commands are registered again
        // each time. Both /ah with no arguments and /auctionhouse open the first page of all
        // listings.
        CommandRegistrationCallback.EVENT.register((dispatcher, buildContext, selection) -> {
            // Brigadier tries a literal child before an argument child when the word matches, so
            // input beginning with "sell" goes to the sell branch and is not treated as a search
            // query.
            LiteralArgumentBuilder<CommandSourceStack> ahCommand = Commands.literal("ah")
                    .executes(context -> {
                        openAuctionHouse(context.getSource().getPlayerOrException(), 0, null, false);
                        return 1;
                    })
                    .then(Commands.literal("sell")
                            .then(Commands.argument("price", StringArgumentType.string())
                                    .executes(context -> {
                                        ServerPlayer player = context.getSource().getPlayerOrException();
                                        // StringArgumentType.string() takes one unquoted word
                                        // (letters, digits, '_', '-', '.', '+') or a quoted
                                        // string, so a value like "2.5k" reaches PriceParser as
                                        // typed.
                                        String priceStr = StringArgumentType.getString(context, "price");
                                        try {
                                            long price = PriceParser.parse(priceStr);
                                            // A negative result is sent to the same catch block as
                                            // unparsable text, so the player sees one error
                                            // message for both. A price of zero passes and is
                                            // listed.
                                            if (price < 0) throw new NumberFormatException();
                                            sellItem(player, price);
                                        } catch (NumberFormatException e) {
                                            player.sendSystemMessage(Component.literal("Invalid price! Use a positive number, optionally with k, m, b, or t.").withStyle(ChatFormatting.RED));
                                        }
                                        // The command reports success even when the price was
                                        // rejected, because the failure has already been shown to
                                        // the player as a chat message.
                                        return 1;
                                    })
                            )
                    )
                    .then(Commands.argument("query", StringArgumentType.greedyString())
                            .executes(context -> {
                                openAuctionHouse(context.getSource().getPlayerOrException(), 0, StringArgumentType.getString(context, "query"), false);
                                return 1;
                            }));

            dispatcher.register(ahCommand);
            dispatcher.register(Commands.literal("auctionhouse")
                    .executes(context -> {
                        openAuctionHouse(context.getSource().getPlayerOrException(), 0, null, false);
                        return 1;
                    }));
        });
    }

    /**
     * The page, query and own-listings flag are captured by the anonymous provider and passed to
     * the menu. The title shows "Your Auction Listings" before any search text.
     */
    private static void openAuctionHouse(ServerPlayer player, int page, @Nullable String query, boolean ownListingsOnly) {
        player.openMenu(new net.minecraft.world.MenuProvider() {
            @Override
            public Component getDisplayName() {
                String title = ownListingsOnly ? "Your Auction Listings" : (query != null ? "AH: " + query : "Auction House");
                return Component.literal(title).withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD);
            }

            @Override
            public @Nullable AbstractContainerMenu createMenu(int syncId, Inventory inventory, Player player) {
                // A new menu, and so a new snapshot of the listings, is built each time the screen
                // is opened.
                return new AuctionHouseMenu(syncId, inventory, player, page, query, ownListingsOnly);
            }
        });
    }

    private static void sellItem(ServerPlayer player, long price) {
        ItemStack stack = player.getMainHandItem();
        if (stack.isEmpty()) {
            player.sendSystemMessage(Component.literal("You must be holding an item to sell it!").withStyle(ChatFormatting.RED));
            return;
        }

        AuctionData data = AuctionData.get(player.level());
        // The listing stores a copy, and the held stack is then set to zero. The copy must come
        // first, or the listing would hold an empty stack.
        data.addListing(new Listing(UUID.randomUUID(), player.getUUID(), player.getScoreboardName(), stack.copy(), price));
        stack.setCount(0);
        player.sendSystemMessage(Component.literal("Item listed for $" + price + "!").withStyle(ChatFormatting.GREEN));
    }

    /**
     * The random id tells listings apart even when seller, item and price are the same.
     * removeListing matches on this id alone.
     */
    public record Listing(UUID id, UUID sellerUuid, String sellerName, ItemStack item, long price) {
        /**
         * These field names are the on-disk layout of the saved data. Renaming one stops existing
         * saves from loading that field.
         */
        public static final Codec<Listing> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                UUIDUtil.STRING_CODEC.fieldOf("id").forGetter(Listing::id),
                UUIDUtil.STRING_CODEC.fieldOf("sellerUuid").forGetter(Listing::sellerUuid),
                Codec.STRING.fieldOf("sellerName").forGetter(Listing::sellerName),
                ItemStack.CODEC.fieldOf("item").forGetter(Listing::item),
                Codec.LONG.fieldOf("price").forGetter(Listing::price)
        ).apply(instance, Listing::new));
    }

    public static class AuctionData extends SavedData {
        private final java.util.List<Listing> listings;

        private AuctionData() {
            this(new java.util.ArrayList<>());
        }

        private AuctionData(java.util.List<Listing> listings) {
            // The incoming list is copied into an ArrayList so that add and removeIf work whatever
            // kind of list the codec or caller passes in.
            this.listings = new java.util.ArrayList<>(listings);
        }

        public static AuctionData get(ServerLevel level) {
            // Data is always read from the overworld's storage, whichever level is passed in. When
            // no save exists, computeIfAbsent builds an empty instance through the no-argument
            // constructor.
            return level.getServer().overworld().getDataStorage().computeIfAbsent(
                    new SavedDataType<>(
                            WjDimension.id("auction_house"),
                            AuctionData::new,
                            RecordCodecBuilder.create(instance -> instance.group(
                                    Listing.CODEC.listOf().fieldOf("listings").forGetter(d -> d.listings)
                            ).apply(instance, AuctionData::new)),
                            DataFixTypes.SAVED_DATA_COMMAND_STORAGE
                    )
            );
        }

        public java.util.List<Listing> getListings() {
            // Returns the live backing list, not a copy. Callers that change it directly skip
            // setDirty, and the menu reads it while filtering.
            return listings;
        }

        public void addListing(Listing listing) {
            listings.add(listing);
            // setDirty marks the data so it is written on the next save; without it a new listing
            // could be lost on restart.
            setDirty();
        }

        public void removeListing(UUID id) {
            // Removes every entry with that id and marks the data dirty even when nothing matched.
            listings.removeIf(l -> l.id().equals(id));
            setDirty();
        }
    }

    public static class AuctionHouseMenu extends ChestMenu {
        private final Player player;
        private final int page;
        private final @Nullable String query;
        private final boolean ownListingsOnly;
        /**
         * This snapshot is fixed for the life of the menu, and slot positions index into it. Buy
         * and cancel therefore check the listing against the live data again before acting.
         */
        private final java.util.List<Listing> filteredListings;

        public AuctionHouseMenu(int syncId, Inventory playerInventory, Player player, int page, @Nullable String query, boolean ownListingsOnly) {
            // With GENERIC_9x6 and a 54-slot container, menu slots 0 to 53 belong to the auction
            // house and higher indices are the player's inventory.
            super(net.minecraft.world.inventory.MenuType.GENERIC_9x6, syncId, playerInventory, new net.minecraft.world.SimpleContainer(54), 6);
            this.player = player;
            this.page = page;
            this.query = query;
            this.ownListingsOnly = ownListingsOnly;

            java.util.List<Listing> allListings = AuctionData.get((ServerLevel) player.level()).getListings();
            this.filteredListings = new java.util.ArrayList<>();

            for (Listing listing : allListings) {
                // The own-listings filter compares seller UUIDs, so listings still match after the
                // seller's display name changes.
                if (ownListingsOnly && !listing.sellerUuid().equals(player.getUUID())) {
                    continue;
                }
                // An empty query filters nothing, but it still counts as a search for the title
                // and the search sign because those check only for null.
                if (query != null && !query.isEmpty()) {
                    String lowerQuery = query.toLowerCase();
                    String itemName = listing.item().getHoverName().getString().toLowerCase();
                    String itemId = BuiltInRegistries.ITEM.getKey(listing.item().getItem()).toString().toLowerCase();
                    // An id such as "minecraft:oak_log" is also checked as "minecraft:oak log", so
                    // the lowercase query "oak log" matches it as well as the display name.
                    String itemIdNoUnderscore = itemId.replace("_", " ");

                    if (!itemName.contains(lowerQuery) && !itemId.contains(lowerQuery) && !itemIdNoUnderscore.contains(lowerQuery)) {
                        continue;
                    }
                }
                filteredListings.add(listing);
            }

            setupItems();
        }

        private void setupItems() {
            // Each page starts 45 entries further on: page 2 shows snapshot entries 90 to 134 in
            // slots 0 to 44, and slots past the end of the list stay empty.
            int start = page * 45;
            for (int i = 0; i < 45; i++) {
                int index = start + i;
                if (index < filteredListings.size()) {
                    Listing listing = filteredListings.get(index);
                    // Lore is added to a copy so the stored listing item keeps its own components.
                    ItemStack stack = listing.item().copy();
                    java.util.List<Component> lore = new java.util.ArrayList<>();

                    // Add original lore if it exists
                    ItemLore existingLore = stack.get(DataComponents.LORE);
                    if (existingLore != null) {
                        lore.addAll(existingLore.lines());
                    }

                    lore.add(Component.empty());
                    lore.add(Component.literal("Price: $" + listing.price()).withStyle(ChatFormatting.GOLD));
                    lore.add(Component.literal("Seller: " + listing.sellerName()).withStyle(ChatFormatting.YELLOW));
                    lore.add(Component.empty());
                    if (ownListingsOnly) {
                        lore.add(Component.literal("Click to Cancel Listing").withStyle(ChatFormatting.RED, ChatFormatting.ITALIC));
                    } else {
                        lore.add(Component.literal("Click to Buy").withStyle(ChatFormatting.GREEN, ChatFormatting.ITALIC));
                    }

                    stack.set(DataComponents.LORE, new ItemLore(lore));
                    this.getContainer().setItem(i, stack);
                }
            }

            // Navigation
            if (page > 0) {
                ItemStack back = new ItemStack(Items.SPECTRAL_ARROW);
                back.set(DataComponents.ITEM_NAME, Component.literal("Previous Page").withStyle(ChatFormatting.YELLOW));
                this.getContainer().setItem(45, back);
            }
            // The next-page arrow appears only when entries exist past this page. With 90 listings
            // on page 1, (1+1)*45 = 90 is not below 90, so no arrow is placed in slot 53.
            if ((page + 1) * 45 < filteredListings.size()) {
                ItemStack forward = new ItemStack(Items.SPECTRAL_ARROW);
                forward.set(DataComponents.ITEM_NAME, Component.literal("Next Page").withStyle(ChatFormatting.YELLOW));
                this.getContainer().setItem(53, forward);
            }

            // Search Item
            ItemStack searchSign = new ItemStack(Items.OAK_SIGN);
            searchSign.set(DataComponents.ITEM_NAME, Component.literal("Search Items").withStyle(ChatFormatting.AQUA));
            java.util.List<Component> searchLore = new java.util.ArrayList<>();
            searchLore.add(Component.literal("Use /ah <item> to search").withStyle(ChatFormatting.GRAY));
            if (query != null) {
                searchLore.add(Component.empty());
                searchLore.add(Component.literal("Current Search: " + query).withStyle(ChatFormatting.YELLOW));
                searchLore.add(Component.literal("Click to clear search").withStyle(ChatFormatting.RED));
            }
            searchSign.set(DataComponents.LORE, new ItemLore(searchLore));
            // Slots 48, 49 and 50 hold the fixed search, listings-toggle and balance buttons that
            // clicked maps by index.
            this.getContainer().setItem(48, searchSign);

            // Your Listings
            ItemStack enderChest = new ItemStack(Items.ENDER_CHEST);
            enderChest.set(DataComponents.ITEM_NAME, ownListingsOnly ? 
                    Component.literal("Show All Listings").withStyle(ChatFormatting.GOLD) :
                    Component.literal("Your Listings").withStyle(ChatFormatting.GOLD));
            java.util.List<Component> ecLore = new java.util.ArrayList<>();
            ecLore.add(Component.literal("Click to manage your items").withStyle(ChatFormatting.GRAY));
            enderChest.set(DataComponents.LORE, new ItemLore(ecLore));
            this.getContainer().setItem(49, enderChest);

            // Balance
            if (player instanceof ServerPlayer sp) {
                // The balance is read once when the menu is built and is not refreshed while it
                // stays open.
                long balance = MoneyCommands.MoneyData.get(sp.level()).getBalance(sp.getUUID());
                ItemStack balanceInfo = new ItemStack(Items.EMERALD);
                balanceInfo.set(DataComponents.ITEM_NAME, Component.literal("Money: $" + balance).withStyle(ChatFormatting.GREEN));
                this.getContainer().setItem(50, balanceInfo);
            }
        }

        /**
         * Every click on slots 0 to 53 is turned into an action, and none of them reaches the
         * default slot handling.
         */
        @Override
        public void clicked(int slotIndex, int button, net.minecraft.world.inventory.ContainerInput input, Player player) {
            // Block ALL quick move (shift-click) actions
            String inputStr = input.toString();
            // Quick-move clicks are detected by the text form of the input value, and such clicks
            // are ignored on every slot.
            if (inputStr.contains("QUICK_MOVE") || inputStr.contains("SHIFT")) {
                return;
            }

            // Clicks outside the AH slots (0-53), including slot -1 and the player inventory, are handled normally
            if (slotIndex < 0 || slotIndex >= 54) {
                super.clicked(slotIndex, button, input, player);
                return;
            }

            // AH slots never reach super.clicked, so their items cannot be taken
            if (player instanceof ServerPlayer sp) {
                // A slot maps to a snapshot entry as page * 45 + slot; on page 1, slot 3 selects
                // entry 48.
                if (slotIndex < 45) {
                    int index = page * 45 + slotIndex;
                    if (index < filteredListings.size()) {
                        Listing listing = filteredListings.get(index);
                        if (ownListingsOnly) {
                            cancelListing(sp, listing);
                        } else {
                            buy(sp, listing);
                        }
                    }
                } else if (slotIndex == 45 && page > 0) {
                    // The navigation conditions are the same ones setupItems uses to place the
                    // arrows, so a click on an empty arrow slot does nothing.
                    sp.closeContainer();
                    openAuctionHouse(sp, page - 1, query, ownListingsOnly);
                } else if (slotIndex == 53 && (page + 1) * 45 < filteredListings.size()) {
                    sp.closeContainer();
                    openAuctionHouse(sp, page + 1, query, ownListingsOnly);
                } else if (slotIndex == 48) {
                    if (query != null) {
                        sp.closeContainer();
                        // Clearing the search returns to page 0 and keeps the own-listings filter.
                        openAuctionHouse(sp, 0, null, ownListingsOnly);
                    } else {
                        sp.sendSystemMessage(Component.literal("Use /ah <item/block> to search for items!").withStyle(ChatFormatting.YELLOW));
                        sp.closeContainer();
                    }
                } else if (slotIndex == 49) {
                    sp.closeContainer();
                    // Toggling the view keeps the current query and goes back to page 0.
                    openAuctionHouse(sp, 0, query, !ownListingsOnly);
                }
            }
        }

        @Override
        public ItemStack quickMoveStack(Player player, int index) {
            // Returning an empty stack means any shift-click that still gets this far moves
            // nothing.
            return ItemStack.EMPTY;
        }

        @Override
        public boolean stillValid(Player player) {
            // The menu is never closed for distance or for a missing block entity.
            return true;
        }

        private void cancelListing(ServerPlayer player, Listing listing) {
            ServerLevel level = player.level();
            AuctionData auctionData = AuctionData.get(level);

            // Checks against the live list because the snapshot may be stale, for example when
            // another player has already bought the entry.
            if (!auctionData.getListings().contains(listing)) {
                player.sendSystemMessage(Component.literal("This listing no longer exists!").withStyle(ChatFormatting.RED));
                player.closeContainer();
                return;
            }

            // The listing is removed before the item is handed back, so the same entry cannot be
            // returned twice.
            auctionData.removeListing(listing.id());
            // The stored stack is never handed out; one copy goes to the inventory and what does not fit to the ground.
            ItemStack returned = listing.item().copy();
            if (!player.getInventory().add(returned)) {
                player.drop(returned, false);
            }

            player.sendSystemMessage(Component.literal("Listing cancelled and item returned!").withStyle(ChatFormatting.GREEN));
            player.closeContainer();
            // Reopening at page 0 rebuilds the snapshot so the cancelled entry disappears.
            openAuctionHouse(player, 0, query, ownListingsOnly);
        }

        private void buy(ServerPlayer buyer, Listing listing) {
            ServerLevel level = buyer.level();
            MoneyCommands.MoneyData moneyData = MoneyCommands.MoneyData.get(level);
            long buyerBalance = moneyData.getBalance(buyer.getUUID());

            // A price equal to the balance is allowed and leaves the buyer at zero. This check
            // runs before the listing-existence check.
            if (buyerBalance < listing.price()) {
                buyer.sendSystemMessage(Component.literal("You do not have enough money!").withStyle(ChatFormatting.RED));
                return;
            }

            AuctionData auctionData = AuctionData.get(level);
            if (!auctionData.getListings().contains(listing)) {
                buyer.sendSystemMessage(Component.literal("This item is no longer available!").withStyle(ChatFormatting.RED));
                buyer.closeContainer();
                return;
            }

            // The seller is credited whether or not they are online. If the seller buys their own
            // listing with balance 100 at price 30, the buyer's balance is set to 70, then the
            // seller's is read as 70 and set to 100, so nothing changes.
            auctionData.removeListing(listing.id());
            moneyData.setBalance(buyer.getUUID(), buyerBalance - listing.price());
            moneyData.setBalance(listing.sellerUuid(), moneyData.getBalance(listing.sellerUuid()) + listing.price());

            ItemStack bought = listing.item().copy();
            if (!buyer.getInventory().add(bought)) {
                buyer.drop(bought, false);
            }

            buyer.sendSystemMessage(Component.literal("You bought " + listing.item().getHoverName().getString() + " for $" + listing.price() + "!").withStyle(ChatFormatting.GREEN));

            // Only an online seller gets a chat notice, found by UUID in the player list.
            ServerPlayer seller = level.getServer().getPlayerList().getPlayer(listing.sellerUuid());
            if (seller != null) {
                seller.sendSystemMessage(Component.literal("Your listing for " + listing.item().getHoverName().getString() + " was bought by " + buyer.getScoreboardName() + " for $" + listing.price() + "!").withStyle(ChatFormatting.GREEN));
            }

            // After a purchase the screen closes without reopening, unlike after a cancel.
            buyer.closeContainer();
        }
    }
}
