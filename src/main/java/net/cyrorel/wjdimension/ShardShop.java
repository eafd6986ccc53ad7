/*
 * Opens a "Shard Shop" chest menu through the /shardshop command and sells five items for shards
 * held in MoneyCommands.MoneyData. Each time the menu opens it is filled with display items and
 * the player's shard balance. A click on a priced slot calls buy, which checks and lowers the
 * balance, runs a vanilla give command as the server and then closes the menu. The slot numbers
 * used in setupItems and clicked must match, since clicked picks the item and price from the slot
 * index alone. Buying the pickaxe also adds the buyer to WjDimension.shardPlayers and saves that
 * set.
 */
package net.cyrorel.wjdimension;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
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
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.jetbrains.annotations.Nullable;

public class ShardShop {

    /**
     * Adds the literal through Fabric's command registration event, so it only takes effect if
     * this runs before the server builds its command dispatcher.
     */
    public static void register() {
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            dispatcher.register(Commands.literal("shardshop")
                    .executes(context -> {
                        // Throws a command syntax exception when the source is not a player, so
                        // the console and command blocks get an error instead of a menu.
                        ServerPlayer player = context.getSource().getPlayerOrException();
                        player.openMenu(new MenuProvider() {
                            @Override
                            public Component getDisplayName() {
                                return Component.literal("Shard Shop").withStyle(ChatFormatting.DARK_PURPLE, ChatFormatting.BOLD);
                            }

                            @Nullable
                            @Override
                            public AbstractContainerMenu createMenu(int syncId, Inventory inventory, Player player) {
                                // A new menu is built on every open, so the stock and the balance
                                // shown are read fresh each time.
                                return new ShardShopMenu(syncId, inventory, player);
                            }
                        });
                        // Returns 1 to the dispatcher as the command's success count.
                        return 1;
                    })
            );
        });
    }

    /**
     * Display-only chest menu whose top 27 slots hold shop items that are never handed out. Clicks
     * on them are turned into purchases instead of moves.
     */
    public static class ShardShopMenu extends ChestMenu {
        private final Player player;

        public ShardShopMenu(int syncId, Inventory playerInventory, Player player) {
            // Use the 3 rows size but populate our own Simple Container
            super(MenuType.GENERIC_9x3, syncId, playerInventory, new SimpleContainer(27), 3);
            // Set before setupItems runs, because setupItems reads the player to show the balance.
            this.player = player;
            setupItems();
        }

        /**
         * The prices in these names are display text only; the amounts charged are the ones passed
         * to buy in clicked.
         */
        private void setupItems() {
            // Slot 11: Shard Axe (60 shards)
            ItemStack axe = new ItemStack(Items.NETHERITE_AXE);
            axe.set(DataComponents.ITEM_NAME, Component.literal("SHARD AXE (60 SHARDS)")
                    .withStyle(ChatFormatting.DARK_PURPLE, ChatFormatting.BOLD));
            this.getContainer().setItem(11, axe);

            // Slot 15: Shard Pickaxe (80 shards)
            ItemStack pickaxe = new ItemStack(Items.NETHERITE_PICKAXE);
            pickaxe.set(DataComponents.ITEM_NAME, Component.literal("SHARD PICKAXE (80 SHARDS)")
                    .withStyle(ChatFormatting.DARK_PURPLE, ChatFormatting.BOLD));
            this.getContainer().setItem(15, pickaxe);

            // Zombie Spawner (Slot 12) - 130 shards
            ItemStack zombieSpawner = new ItemStack(Items.SPAWNER);
            zombieSpawner.set(DataComponents.ITEM_NAME, Component.literal("ZOMBIE SPAWNER (130 SHARDS)")
                    .withStyle(ChatFormatting.GRAY, ChatFormatting.BOLD));
            this.getContainer().setItem(12, zombieSpawner);

            // Skeleton Spawner (Slot 13) - 115 shards
            ItemStack spawner = new ItemStack(Items.SPAWNER);
            spawner.set(DataComponents.ITEM_NAME, Component.literal("SKELETON SPAWNER (115 SHARDS)")
                    .withStyle(ChatFormatting.GRAY, ChatFormatting.BOLD));
            this.getContainer().setItem(13, spawner);

            // Iron Golem Spawner (Slot 14) - 150 shards
            ItemStack ironSpawner = new ItemStack(Items.SPAWNER);
            ironSpawner.set(DataComponents.ITEM_NAME, Component.literal("IRON GOLEM SPAWNER (150 SHARDS)")
                    .withStyle(ChatFormatting.GRAY, ChatFormatting.BOLD));
            this.getContainer().setItem(14, ironSpawner);

            // The balance is only added when the menu is built on the server side. It is read once
            // here; buy closes the menu, so the next open shows the new amount.
            if (this.player instanceof ServerPlayer serverPlayer) {
                MoneyCommands.MoneyData moneyData = MoneyCommands.MoneyData.get(serverPlayer.level());
                long shards = moneyData.getShards(serverPlayer.getUUID());
                
                ItemStack shardInfo = new ItemStack(Items.AMETHYST_SHARD);
                shardInfo.set(DataComponents.ITEM_NAME, Component.literal("Shards: " + shards)
                        .withStyle(ChatFormatting.DARK_PURPLE));
                // Slot 22 is the middle of the bottom shop row. A click on it is inside 0 to 26
                // but matches no price, so it only resyncs the menu.
                this.getContainer().setItem(22, shardInfo);
            }
        }

        /**
         * Clicks on the 27 shop slots never reach the default handling, so the display items
         * cannot be picked up. Clicks on the player's own slots and outside the menu go through
         * normally.
         */
        @Override
        public void clicked(int slotIndex, int buttonNum, ContainerInput containerInput, Player player) {
            // Prevent shift-clicking into the shop to avoid stealing our virtual items
            if (containerInput.toString().contains("QUICK_MOVE") || containerInput.toString().contains("SHIFT")) {
                return;
            }

            // ChestMenu puts the 27 container slots first, so 27 and above are the player's
            // inventory and hotbar slots.
            if (slotIndex >= 0 && slotIndex < 27) {
                if (player instanceof ServerPlayer sp) {
                    if (slotIndex == 11) {
                        buy(sp, "axe", 60);
                    } else if (slotIndex == 15) {
                        buy(sp, "pickaxe", 80);
                    } else if (slotIndex == 13) {
                        buy(sp, "spawner", 115);
                    } else if (slotIndex == 14) {
                        buy(sp, "iron_spawner", 150);
                    } else if (slotIndex == 12) {
                        buy(sp, "zombie_spawner", 130);
                    }
                    // Resends the real menu contents, so a client that predicted picking up a
                    // display item sees it put back.
                    sp.containerMenu.broadcastChanges();
                }
            } else {
                // Allow clicking in player inventory
                super.clicked(slotIndex, buttonNum, containerInput, player);
            }
        }

        /**
         * Returning EMPTY ends any quick-move with nothing moved.
         */
        @Override
        public ItemStack quickMoveStack(Player player, int slotIndex) {
            // Prevent shift-clicking items into the shop
            return ItemStack.EMPTY;
        }

        @Override
        public boolean stillValid(Player player) {
            // Always valid, so the menu is never closed on its own because of the player's
            // distance or position.
            return true;
        }

        /**
         * Charges the price, then gives the item by running a give command string, then reports
         * the purchase and closes the menu. For example, a balance of 100 buying the pickaxe at 80
         * leaves 20. A balance of 50 buying the axe at 60 gets the red message, the menu closes
         * and nothing changes.
         */
        private void buy(ServerPlayer player, String type, int cost) {
            ServerLevel level = player.level();
            MoneyCommands.MoneyData moneyData = MoneyCommands.MoneyData.get(level);
            
            long shards = moneyData.getShards(player.getUUID());
            if (shards < cost) {
                player.sendSystemMessage(Component.literal("You do not have enough shards!").withStyle(ChatFormatting.RED));
                player.closeContainer();
                return;
            }
            
            // The balance is lowered before the give command runs, and it is not restored if that
            // command fails.
            moneyData.setShards(player.getUUID(), shards - cost);
            
            // Any type other than the four named here, including "iron_spawner", ends up in the
            // last branch.
            String cmd;
            if (type.equals("axe")) {
                cmd = "give " + player.getScoreboardName() + " minecraft:netherite_axe[item_name={text:\"SHARD AXE\",color:\"dark_purple\",bold:true},lore=[{text:\"Cuts Connected Logs\",color:\"white\"}],enchantments={efficiency:5,unbreaking:3,mending:1}] 1";
            } else if (type.equals("pickaxe")) {
                cmd = "give " + player.getScoreboardName() + " minecraft:netherite_pickaxe[item_name={text:\"SHARD PICKAXE\",color:\"dark_purple\",bold:true},lore=[{text:\"Breaks 9 Blocks at Once\",color:\"white\"}],enchantments={fortune:3,efficiency:5,unbreaking:3,mending:1}] 1";
                // Remember who owns a shard pickaxe
                WjDimension.shardPlayers.add(player.getUUID());
                // Saved right after the add, so the ownership record is written at once rather
                // than at some later save.
                WjDimension.saveShardPlayers();
            } else if (type.equals("spawner")) {
                cmd = "give " + player.getScoreboardName() + " minecraft:spawner[item_name={text:\"SKELETON SPAWNER\",color:\"gray\",bold:true}] 1";
            } else if (type.equals("zombie_spawner")) {
                cmd = "give " + player.getScoreboardName() + " minecraft:spawner[item_name={text:\"ZOMBIE SPAWNER\",color:\"gray\",bold:true}] 1";
            } else {
                cmd = "give " + player.getScoreboardName() + " minecraft:spawner[item_name={text:\"IRON GOLEM SPAWNER\",color:\"gray\",bold:true}] 1";
            }

            try {
                // Runs with the server's own command source, using the buyer's name as the target.
                // Any exception is caught and ignored, and the success message still follows.
                player.level().getServer().getCommands().getDispatcher().execute(cmd, player.level().getServer().createCommandSourceStack());
            } catch (Exception ignored) {}
            // Maps the type to the name used in the chat message, with the same fallthrough to the
            // iron golem spawner as the command above.
            String boughtType = type.equals("axe") ? "Shard Axe" : 
                                type.equals("pickaxe") ? "Shard Pickaxe" : 
                                type.equals("spawner") ? "Skeleton Spawner" : 
                                type.equals("zombie_spawner") ? "Zombie Spawner" : "Iron Golem Spawner";
            player.sendSystemMessage(Component.literal("You bought a " + boughtType + "!").withStyle(ChatFormatting.GREEN));
            player.closeContainer();
        }
    }
}
