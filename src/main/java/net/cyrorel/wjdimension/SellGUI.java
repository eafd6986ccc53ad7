/*
 * Adds a /sell command that opens a six-row chest screen. Players put items into the top five rows
 * and are paid for them. SellMenu keeps those 45 slots in its own container, while the bottom row
 * holds filler panes, a cancel button at slot 48 and a sell button at slot 49. The sell button's
 * lore shows the running total priced by PriceRegistry. Clicking sell credits the balance in
 * MoneyCommands.MoneyData and clears the items; closing the screen any other way drops the
 * remaining items at the player.
 */
package net.cyrorel.wjdimension;

import java.util.List;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.ChatFormatting;
import net.minecraft.commands.Commands;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemLore;

import org.jetbrains.annotations.Nullable;

public class SellGUI {

    public static void register() {
        CommandRegistrationCallback.EVENT.register((dispatcher, buildContext, environment) ->
                dispatcher.register(Commands.literal("sell").executes(ctx -> {
                    openSellGUI(ctx.getSource().getPlayerOrException());
                    return 1;
                }))
        );
    }

    public static void openSellGUI(ServerPlayer player) {
        // Each run of the command builds a fresh SellMenu with its own empty sell container.
        player.openMenu(new MenuProvider() {
            @Override
            public Component getDisplayName() {
                return Component.literal("Sell Items to Server").withStyle(ChatFormatting.DARK_GREEN, ChatFormatting.BOLD);
            }

            @Override
            public @Nullable AbstractContainerMenu createMenu(int syncId, Inventory inventory, Player player) {
                return new SellMenu(syncId, inventory);
            }
        });
    }

    public static class SellMenu extends ChestMenu {
        private final SimpleContainer container;

        public SellMenu(int syncId, Inventory playerInventory) {
            // super receives a 54-slot container, and its first 45 slots are swapped out below.
            // Slots 45–53 stay backed by that container and hold the button row, and the player
            // inventory follows at 54–89.
            super(MenuType.GENERIC_9x6, syncId, playerInventory, new SimpleContainer(54), 6);

            this.container = new SimpleContainer(5 * 9);

            for (int row = 0; row < 5; ++row) {
                for (int column = 0; column < 9; ++column) {
                    int index = column + row * 9;

                    // Each sell slot sits at the position of the chest slot it replaces, and its
                    // container index equals its menu index, so menu slots 0–44 map one-to-one
                    // onto this.container.
                    this.slots.set(index, new Slot(this.container, index, 8 + column * 18, 18 + row * 18));
                }
            }

            this.setupButtons();
        }

        private void setupButtons() {
            // Filler goes in across 45–53 first; the cancel and sell panes then overwrite slots 48
            // and 49.
            for(int i = 45; i < 54; ++i) {
                ItemStack glass = new ItemStack(BuiltInRegistries.ITEM.get(Identifier.fromNamespaceAndPath("minecraft", "gray_stained_glass_pane")).get());
                glass.set(DataComponents.ITEM_NAME, Component.literal(" "));
                getContainer().setItem(i, glass);
            }

            ItemStack sellBtn = new ItemStack(BuiltInRegistries.ITEM.get(Identifier.fromNamespaceAndPath("minecraft", "lime_stained_glass_pane")).get());
            sellBtn.set(DataComponents.ITEM_NAME, Component.literal("SELL ALL").withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD));
            getContainer().setItem(49, sellBtn);

            ItemStack cancelBtn = new ItemStack(BuiltInRegistries.ITEM.get(Identifier.fromNamespaceAndPath("minecraft", "red_stained_glass_pane")).get());
            cancelBtn.set(DataComponents.ITEM_NAME, Component.literal("CANCEL").withStyle(ChatFormatting.RED, ChatFormatting.BOLD));
            getContainer().setItem(48, cancelBtn);

            updateSellButton();
        }

        private void updateSellButton() {
            long totalValue = calculateValue();

            ItemStack sellBtn = getContainer().getItem(49);

            sellBtn.set(DataComponents.LORE, new ItemLore(List.of(
                    Component.literal("Total Value: $" + totalValue).withStyle(ChatFormatting.GREEN)
            )));
        }

        private long calculateValue() {
            long total = 0;
            for (int i = 0; i < this.container.getContainerSize(); i++) {
                ItemStack stack = this.container.getItem(i);
                if (!stack.isEmpty()) {
                    // For example, 3 diamonds and 10 dirt give 3 × 1200 + 10 × 41 = 4010.
                    total += (PriceRegistry.getPrice(stack) * stack.getCount());
                }
            }
            return total;
        }

        @Override
        public void clicked(int slotId, int dragType, ContainerInput clickType, Player player) {
            // Clicks on the button row never reach super.clicked, so the panes can't be picked up
            // or swapped; shift-clicks there are ignored.
            if (slotId >= 45 && slotId < 54) {
                if (clickType.toString().contains("QUICK_MOVE") || clickType.toString().contains("SHIFT")) return;

                if (slotId == 49) {
                    long totalValue = calculateValue();
                    if (totalValue > 0) {
                        MoneyCommands.MoneyData data = MoneyCommands.MoneyData.get((ServerLevel) player.level());
                        data.setBalance(player.getUUID(), data.getBalance(player.getUUID()) + totalValue);
                        player.sendSystemMessage(Component.literal("Sold items for $" + totalValue + "!").withStyle(ChatFormatting.GREEN));

                        // Clearing must come before closing. removed() drops whatever is left in
                        // the sell container, so without this the player would be paid and also
                        // get the items back.
                        this.container.clearContent();
                        if (player instanceof ServerPlayer sp) sp.closeContainer();
                    } else {
                        // Every price PriceRegistry returns for a non-empty stack is positive, so
                        // only an empty sell area reaches this branch; the screen stays open.
                        player.sendSystemMessage(Component.literal("No valuable items to sell!").withStyle(ChatFormatting.RED));
                    }
                } else if (slotId == 48) {
                    // Cancel only closes the screen; the items come back through removed().
                    if (player instanceof ServerPlayer sp) sp.closeContainer();
                }
                return;
            }
            super.clicked(slotId, dragType, clickType, player);
            // Any other click, including a shift-click that goes through quickMoveStack, is
            // followed by a fresh total on the sell button.
            updateSellButton();
        }

        @Override
        public void removed(Player player) {
            super.removed(player);
            for(int i = 0; i < this.container.getContainerSize(); i++) {
                ItemStack stack = this.container.getItem(i);
                // Whatever is still in the sell area is handed back through player.drop, however
                // the screen was closed.
                if (!stack.isEmpty()) player.drop(stack, false);
            }
        }

        @Override
        public boolean stillValid(Player player) {
            // The menu belongs to no block, so it never closes because of distance.
            return true;
        }

        @Override
        public ItemStack quickMoveStack(Player player, int index) {
            if (index >= 45 && index < 54) return ItemStack.EMPTY;

            ItemStack result = ItemStack.EMPTY;
            Slot slot = this.slots.get(index);
            if (slot != null && slot.hasItem()) {
                ItemStack slotStack = slot.getItem();
                result = slotStack.copy();

                if (index < 45) {
                    // Sell-area stacks go to the player inventory at 54–89, filled from the end;
                    // inventory stacks go into the sell area at 0–44. Returning EMPTY when nothing
                    // moved ends the shift-click.
                    if (!this.moveItemStackTo(slotStack, 54, 90, true)) return ItemStack.EMPTY;
                } else {
                    if (!this.moveItemStackTo(slotStack, 0, 45, false)) return ItemStack.EMPTY;
                }

                // A source slot that was fully moved is emptied; one that was partly moved is
                // marked changed.
                if (slotStack.isEmpty()) slot.setByPlayer(ItemStack.EMPTY);
                else slot.setChanged();
            }
            updateSellButton();
            return result;
        }
    }
}
