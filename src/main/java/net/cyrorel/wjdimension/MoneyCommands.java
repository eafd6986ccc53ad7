/*
 * Registers the currency chat commands and keeps their data. /bal and /shards show the caller's
 * amounts, and /shards test, /money set and /shardset are limited to gamemaster permission. /pay
 * moves money from one player to another. Each handler reads and writes MoneyData, a saved store
 * of two UUID-to-long maps (balances and shards) kept in overworld storage. Amount strings go
 * through PriceParser, setters reject negative results, and pay also rejects zero. Handlers return
 * 1 on success and 0 after sending a failure message.
 */
package net.cyrorel.wjdimension;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.core.UUIDUtil;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.datafix.DataFixTypes;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

public final class MoneyCommands {
    private MoneyCommands() {
    }

    public static void register() {
        // The callback registers all five root commands each time the server builds its command
        // tree.
        CommandRegistrationCallback.EVENT.register((dispatcher, buildContext, selection) -> {
            dispatcher.register(Commands.literal("bal").executes(ctx -> showBalance(ctx)));
            // /shards is open to everyone, while the test child needs gamemaster permission.
            dispatcher.register(Commands.literal("shards")
                .executes(ctx -> showShards(ctx))
                .then(Commands.literal("test")
                    .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                    .executes(ctx -> testShards(ctx))));
            // The permission check sits on the root, so it covers every /money subcommand.
            dispatcher.register(Commands.literal("money")
                .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                .then(Commands.literal("set")
                    .then(Commands.argument("player", EntityArgument.player())
                        .then(Commands.argument("amount", StringArgumentType.string())
                            .executes(ctx -> setBalance(ctx))))));
            dispatcher.register(Commands.literal("shardset")
                .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                .then(Commands.argument("player", EntityArgument.player())
                    .then(Commands.argument("amount", StringArgumentType.string())
                        .executes(ctx -> setShards(ctx)))));
            // /pay needs no permission.
            dispatcher.register(Commands.literal("pay")
                .then(Commands.argument("player", EntityArgument.player())
                    .then(Commands.argument("amount", StringArgumentType.string())
                        .executes(ctx -> payMoney(ctx)))));
        });
    }

    private static int payMoney(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        // Throws when the command source is not a player, such as the console, and Brigadier
        // reports the error.
        ServerPlayer sender = context.getSource().getPlayerOrException();
        ServerPlayer target = EntityArgument.getPlayer(context, "player");
        String amountStr = StringArgumentType.getString(context, "amount");

        long amount;
        try {
            amount = PriceParser.parse(amountStr);
            // A non-positive result is sent into the same catch as a parse failure, so 0 or −5
            // gets the same message as text that cannot be parsed.
            if (amount <= 0) throw new NumberFormatException();
        } catch (NumberFormatException e) {
            context.getSource().sendFailure(Component.literal("Invalid amount! Use a positive number, optionally with k, m, b, or t.").withStyle(ChatFormatting.RED));
            return 0;
        }

        // Self-payment is refused before any balance is read or written.
        if (sender.getUUID().equals(target.getUUID())) {
            context.getSource().sendFailure(Component.literal("You cannot pay yourself!"));
            return 0;
        }

        // sender.level() may be any dimension, but get always resolves to the overworld store.
        MoneyData data = MoneyData.get(sender.level());
        long senderBalance = data.getBalance(sender.getUUID());

        // For example, a balance of 100 cannot pay 150, while paying exactly 100 leaves the sender
        // at 0.
        if (senderBalance < amount) {
            context.getSource().sendFailure(Component.literal("You do not have enough money!").withStyle(ChatFormatting.RED));
            return 0;
        }

        // The sender is debited first, then the target is credited by reading its current balance
        // and adding. An unknown target starts from 0.
        data.setBalance(sender.getUUID(), senderBalance - amount);
        data.setBalance(target.getUUID(), data.getBalance(target.getUUID()) + amount);

        sender.sendSystemMessage(Component.literal("You paid $" + amount + " to " + target.getScoreboardName() + ".").withStyle(ChatFormatting.GREEN));
        target.sendSystemMessage(Component.literal("You received $" + amount + " from " + sender.getScoreboardName() + ".").withStyle(ChatFormatting.GREEN));

        return 1;
    }

    private static int showBalance(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer player = context.getSource().getPlayerOrException();
        long balance = MoneyData.get(player.level()).getBalance(player.getUUID());
        // Passing false sends the reply only to the caller and not to operators.
        context.getSource().sendSuccess(() -> Component.literal("Balance: $" + balance)
            .withStyle(ChatFormatting.GOLD), false);
        return 1;
    }

    private static int showShards(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer player = context.getSource().getPlayerOrException();
        long shards = MoneyData.get(player.level()).getShards(player.getUUID());
        context.getSource().sendSuccess(() -> Component.literal("Shards: " + shards)
            .withStyle(ChatFormatting.LIGHT_PURPLE), false);
        return 1;
    }

    private static int testShards(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer player = context.getSource().getPlayerOrException();
        MoneyData data = MoneyData.get(player.level());
        long current = data.getShards(player.getUUID());
        // Adds a fixed 5 shards to the caller's current count.
        data.setShards(player.getUUID(), current + 5);
        context.getSource().sendSuccess(() -> Component.literal("Test: Added 5 shards!")
            .withStyle(ChatFormatting.GREEN), false);
        return 1;
    }

    private static int setBalance(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer target = EntityArgument.getPlayer(context, "player");
        String amountStr = StringArgumentType.getString(context, "amount");

        long amount;
        try {
            amount = PriceParser.parse(amountStr);
            // Unlike pay, zero is accepted here, so a balance can be reset.
            if (amount < 0) throw new NumberFormatException();
        } catch (NumberFormatException e) {
            context.getSource().sendFailure(Component.literal("Invalid amount!").withStyle(ChatFormatting.RED));
            return 0;
        }

        MoneyData.get(target.level()).setBalance(target.getUUID(), amount);
        context.getSource().sendSuccess(() -> Component.literal("Set " + target.getScoreboardName() + "'s balance to $" + amount + ".")
            .withStyle(ChatFormatting.GREEN), true);
        return 1;
    }

    private static int setShards(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer target = EntityArgument.getPlayer(context, "player");
        String amountStr = StringArgumentType.getString(context, "amount");

        long amount;
        try {
            amount = PriceParser.parse(amountStr);
            // Same rule as setBalance: zero is allowed and negatives are rejected.
            if (amount < 0) throw new NumberFormatException();
        } catch (NumberFormatException e) {
            context.getSource().sendFailure(Component.literal("Invalid amount!").withStyle(ChatFormatting.RED));
            return 0;
        }

        MoneyData.get(target.level()).setShards(target.getUUID(), amount);
        context.getSource().sendSuccess(() -> Component.literal("Set " + target.getScoreboardName() + "'s shards to " + amount + ".")
            .withStyle(ChatFormatting.LIGHT_PURPLE), true);
        return 1;
    }

    /**
     * Saved data holding each player's money balance and shard count, keyed by UUID. Both setters
     * call setDirty.
     */
    public static final class MoneyData extends SavedData {
        private static final Codec<Map<UUID, Long>> BALANCES_CODEC = Codec.unboundedMap(UUIDUtil.STRING_CODEC, Codec.LONG);
        private static final Codec<MoneyData> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            BALANCES_CODEC.fieldOf("balances").forGetter(MoneyData::balances),
            BALANCES_CODEC.optionalFieldOf("shards", Map.of()).forGetter(MoneyData::shards)
        ).apply(instance, MoneyData::new));
        private static final SavedDataType<MoneyData> TYPE = new SavedDataType<>(
            WjDimension.id("money"),
            MoneyData::new,
            CODEC,
            DataFixTypes.SAVED_DATA_COMMAND_STORAGE
        );

        private final Map<UUID, Long> balances;
        private final Map<UUID, Long> shards;

        private MoneyData() {
            this(new HashMap<>(), new HashMap<>());
        }

        private MoneyData(Map<UUID, Long> balances, Map<UUID, Long> shards) {
            // Copies both maps so later puts work whatever kind of map the codec decoded.
            this.balances = new HashMap<>(balances);
            this.shards = new HashMap<>(shards);
        }

        public static MoneyData get(ServerLevel level) {
            return level.getServer().overworld().getDataStorage().computeIfAbsent(TYPE);
        }

        /**
         * Private getters exist only for the codec's forGetter.
         */
        private Map<UUID, Long> balances() {
            return this.balances;
        }

        private Map<UUID, Long> shards() {
            return this.shards;
        }

        public long getBalance(UUID playerUuid) {
            // A player with no entry has a balance of 0.
            return this.balances.getOrDefault(playerUuid, 0L);
        }

        public void setBalance(UUID playerUuid, long amount) {
            this.balances.put(playerUuid, amount);
            this.setDirty();
        }

        public long getShards(UUID playerUuid) {
            // A player with no entry has 0 shards.
            return this.shards.getOrDefault(playerUuid, 0L);
        }

        public void setShards(UUID playerUuid, long amount) {
            this.shards.put(playerUuid, amount);
            this.setDirty();
        }
    }
}
