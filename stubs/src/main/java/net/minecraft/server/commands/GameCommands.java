// Stand-in for the vanilla commands that the mod runs or that a console user needs, with the game's syntax and messages.
package net.minecraft.server.commands;

import java.util.List;
import java.util.Set;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;
import net.minecraft.network.chat.ChatType;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.PlayerChatMessage;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemLore;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;

public final class GameCommands {
    /**
     * The game's give also rejects a total above 100 full stacks, but this count has no upper
     * limit.
     */
    private static final ArgumentType<Integer> COUNT = reader -> {
        int start = reader.getCursor();
        String digits = reader.readUnquotedString();
        try {
            int count = Integer.parseInt(digits);
            if (count >= 1) return count;
            throw new CommandSyntaxException("Integer must not be less than 1, found " + count, reader.getString(), start);
        } catch (NumberFormatException e) {
            throw new CommandSyntaxException("Expected integer", reader.getString(), start);
        }
    };
    /**
     * Only three absolute integers are read here, while the game's block positions also take
     * relative ~ and local ^ coordinates.
     */
    private static final ArgumentType<BlockPos> BLOCK_POS = reader -> {
        int[] xyz = new int[3];
        for (int i = 0; i < 3; i++) {
            int start = reader.getCursor();
            try {
                xyz[i] = Integer.parseInt(reader.readUnquotedString());
            } catch (NumberFormatException e) {
                throw new CommandSyntaxException("Expected integer", reader.getString(), start);
            }
            if (i < 2 && (!reader.canRead() || reader.read() != ' ')) throw new CommandSyntaxException("Incomplete (expected 3 coordinates)", reader.getString(), start);
        }
        return new BlockPos(xyz[0], xyz[1], xyz[2]);
    };
    private static final ArgumentType<CompoundTag> NBT = reader -> {
        if (TagParser.readValue(reader) instanceof CompoundTag tag) return tag;
        throw new CommandSyntaxException("Expected compound tag", reader.getString(), reader.getCursor());
    };

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("give").requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                .then(Commands.argument("targets", EntityArgument.player())
                        .then(Commands.argument("item", GameCommands::readItem).executes(ctx -> give(ctx, 1))
                                .then(Commands.argument("count", COUNT).executes(ctx -> give(ctx, ctx.getArgument("count", Integer.class)))))));
        dispatcher.register(Commands.literal("data").requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                .then(Commands.literal("merge").then(Commands.literal("block").then(Commands.argument("targetPos", BLOCK_POS)
                        .then(Commands.argument("nbt", NBT).executes(GameCommands::mergeBlockData))))));
        dispatcher.register(Commands.literal("setblock").requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                .then(Commands.argument("pos", BLOCK_POS).then(Commands.argument("block", GameCommands::readBlock).executes(GameCommands::setBlock))));
        // Only a player target and whole block coordinates are accepted here, while the game's tp
        // also takes other entities, decimal and relative positions, and a destination entity.
        dispatcher.register(Commands.literal("tp").requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                .then(Commands.argument("target", EntityArgument.player()).then(Commands.argument("location", BLOCK_POS).executes(ctx -> {
                    ServerPlayer target = EntityArgument.getPlayer(ctx, "target");
                    BlockPos to = ctx.getArgument("location", BlockPos.class);
                    target.teleportTo(ctx.getSource().getLevel(), to.getX() + 0.5, to.getY(), to.getZ() + 0.5, Set.of(), target.getYRot(), target.getXRot(), true);
                    ctx.getSource().sendSuccess(() -> Component.literal("Teleported " + target.getScoreboardName() + " to " + target.getX() + ", " + target.getY() + ", " + target.getZ()), true);
                    return 1;
                }))));
        // Of the game's many execute subcommands, only in ... run exists here.
        dispatcher.register(Commands.literal("execute").requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS)).then(Commands.literal("in")
                .then(Commands.argument("dimension", GameCommands::readId)
                        .then(Commands.literal("run").then(Commands.argument("command", StringArgumentType.greedyString()).executes(ctx -> {
                            ServerLevel level = ctx.getSource().getServer().getLevel(ResourceKey.create(Registries.DIMENSION, ctx.getArgument("dimension", Identifier.class)));
                            if (level == null) throw new CommandSyntaxException("Unknown dimension '" + ctx.getArgument("dimension", Identifier.class) + "'");
                            return dispatcher.execute(StringArgumentType.getString(ctx, "command"), ctx.getSource().withLevel(level));
                        }))))));
        // Only the invisibility effect is accepted here, whereas the game's effect command takes
        // any effect id.
        dispatcher.register(Commands.literal("effect").requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                .then(Commands.literal("give").then(Commands.argument("targets", EntityArgument.player()).then(Commands.literal("minecraft:invisibility")
                        .executes(ctx -> invisible(ctx, 30)).then(Commands.argument("seconds", COUNT).executes(ctx -> invisible(ctx, ctx.getArgument("seconds", Integer.class)))))))
                .then(Commands.literal("clear").then(Commands.argument("targets", EntityArgument.player()).executes(ctx -> invisible(ctx, 0)))));
        dispatcher.register(Commands.literal("say").requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                .then(Commands.argument("message", StringArgumentType.greedyString()).executes(ctx -> announce(ctx, ChatType.SAY_COMMAND))));
        dispatcher.register(Commands.literal("me").then(Commands.argument("action", StringArgumentType.greedyString()).executes(ctx -> announce(ctx, ChatType.EMOTE_COMMAND))));
        for (GameType mode : GameType.values())
            dispatcher.register(Commands.literal("gamemode").requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                    .then(Commands.literal(mode.getName()).executes(ctx -> setMode(ctx.getSource(), ctx.getSource().getPlayerOrException(), mode))
                            .then(Commands.argument("target", EntityArgument.player()).executes(ctx -> setMode(ctx.getSource(), EntityArgument.getPlayer(ctx, "target"), mode)))));
    }

    /** A namespaced id such as minecraft:stone. */
    private static Identifier readId(StringReader reader) {
        int start = reader.getCursor();
        while (reader.canRead() && (StringReader.isAllowedInUnquotedString(reader.peek()) || reader.peek() == ':' || reader.peek() == '/')) reader.skip();
        return Identifier.parse(reader.getString().substring(start, reader.getCursor()));
    }

    /** An item id with optional [component=value,...] in SNBT, as the give command reads it. */
    private static ItemStack readItem(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        Identifier id = readId(reader);
        if (!BuiltInRegistries.ITEM.containsKey(id)) throw new CommandSyntaxException("Unknown item '" + id + "'", reader.getString(), start);
        ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.getValue(id));
        if (!reader.canRead() || reader.peek() != '[') return stack;
        reader.skip();
        while (reader.canRead() && reader.peek() != ']') {
            int nameStart = reader.getCursor();
            while (reader.canRead() && reader.peek() != '=') reader.skip();
            DataComponentType<?> type = DataComponents.byName(reader.getString().substring(nameStart, reader.getCursor()));
            if (type == null || !reader.canRead()) throw new CommandSyntaxException("Unknown item component '" + reader.getString().substring(nameStart, reader.getCursor()) + "'", reader.getString(), nameStart);
            reader.skip();
            Object value = TagParser.readValue(reader);
            // Only item_name, lore and enchantments are handled, and any other known component
            // fails as malformed, unlike the game, which reads every component.
            if (type == DataComponents.ITEM_NAME) stack.set(DataComponents.ITEM_NAME, Component.fromJson(toJson(value)));
            else if (type == DataComponents.LORE && value instanceof List<?> lines)
                stack.set(DataComponents.LORE, new ItemLore(lines.stream().map(l -> (Component) Component.fromJson(toJson(l))).toList()));
            else if (type == DataComponents.ENCHANTMENTS && value instanceof CompoundTag tag) stack.set(DataComponents.ENCHANTMENTS, tag);
            else throw new CommandSyntaxException("Malformed '" + type.name() + "' component", reader.getString(), nameStart);
            if (reader.canRead() && reader.peek() == ',') reader.skip();
        }
        if (!reader.canRead()) throw new CommandSyntaxException("Expected ']'", reader.getString(), reader.getCursor());
        reader.skip();
        return stack;
    }

    /** A block id with optional block entity data in SNBT, as setblock reads it. */
    private static Object[] readBlock(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        Identifier id = readId(reader);
        if (!BuiltInRegistries.BLOCK.containsKey(id)) throw new CommandSyntaxException("Unknown block type '" + id + "'", reader.getString(), start);
        // Block state properties in [key=value] form are not read here, unlike the game's
        // setblock, so only the block's default state is placed.
        return new Object[] {BuiltInRegistries.BLOCK.getValue(id), reader.canRead() && reader.peek() == '{' ? NBT.parse(reader) : null};
    }

    private static int setBlock(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        BlockPos pos = ctx.getArgument("pos", BlockPos.class);
        Object[] block = ctx.getArgument("block", Object[].class);
        ServerLevel level = ctx.getSource().getLevel();
        if (!level.setBlock(pos, ((Block) block[0]).defaultBlockState(), 3) && block[1] == null) throw new CommandSyntaxException("Could not set the block");
        if (block[1] != null && level.getBlockEntity(pos) != null) level.getBlockEntity(pos).loadWithComponents(level.getBlockEntity(pos).saveWithoutMetadata().merge((CompoundTag) block[1]));
        ctx.getSource().sendSuccess(() -> Component.literal("Changed the block at " + pos.getX() + ", " + pos.getY() + ", " + pos.getZ()), true);
        return 1;
    }

    private static JsonElement toJson(Object tag) {
        if (tag instanceof CompoundTag compound) {
            JsonObject out = new JsonObject();
            compound.keySet().forEach(k -> out.add(k, toJson(compound.get(k))));
            return out;
        }
        if (tag instanceof List<?> list) {
            JsonArray out = new JsonArray();
            list.forEach(v -> out.add(toJson(v)));
            return out;
        }
        return tag instanceof Boolean b ? new JsonPrimitive(b) : tag instanceof Number n ? new JsonPrimitive(n) : new JsonPrimitive(String.valueOf(tag));
    }

    private static int give(CommandContext<CommandSourceStack> ctx, int count) throws CommandSyntaxException {
        ServerPlayer target = EntityArgument.getPlayer(ctx, "targets");
        ItemStack item = ctx.getArgument("item", ItemStack.class);
        for (int left = count; left > 0; left -= item.getMaxStackSize()) {
            ItemStack stack = item.copyWithCount(Math.min(left, item.getMaxStackSize()));
            if (!target.getInventory().add(stack)) target.drop(stack, false);
        }
        ctx.getSource().sendSuccess(() -> Component.literal("Gave " + count + " [").append(item.getHoverName()).append(Component.literal("] to " + target.getScoreboardName())), true);
        return count;
    }

    private static int mergeBlockData(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        BlockPos pos = ctx.getArgument("targetPos", BlockPos.class);
        BlockEntity entity = ctx.getSource().getLevel().getBlockEntity(pos);
        if (entity == null) throw new CommandSyntaxException("The target block is not a block entity");
        CompoundTag old = entity.saveWithoutMetadata();
        CompoundTag merged = old.copy().merge(ctx.getArgument("nbt", CompoundTag.class));
        if (merged.equals(old)) throw new CommandSyntaxException("Nothing changed. The specified properties already have these values");
        entity.loadWithComponents(merged);
        ctx.getSource().sendSuccess(() -> Component.literal("Modified block data of " + pos.getX() + ", " + pos.getY() + ", " + pos.getZ()), true);
        return 1;
    }

    /** Gives invisibility for the seconds, or clears it with 0. */
    private static int invisible(CommandContext<CommandSourceStack> ctx, int seconds) throws CommandSyntaxException {
        ServerPlayer target = EntityArgument.getPlayer(ctx, "targets");
        target.setInvisibleUntil(seconds == 0 ? 0 : ctx.getSource().getServer().getGameTime() + seconds * 20L);
        ctx.getSource().sendSuccess(() -> Component.literal(seconds == 0 ? "Removed every effect from " + target.getScoreboardName()
                : "Applied effect Invisibility to " + target.getScoreboardName()), true);
        return 1;
    }

    /** /say and /me: a command message sent to everyone, decorated with the source's name. */
    private static int announce(CommandContext<CommandSourceStack> ctx, net.minecraft.core.Holder<ChatType> type) {
        CommandSourceStack source = ctx.getSource();
        Component name = source.getPlayer() != null ? source.getPlayer().getDisplayName() : Component.literal(source.getTextName());
        String text = StringArgumentType.getString(ctx, type == ChatType.SAY_COMMAND ? "message" : "action");
        source.getServer().getPlayerList().broadcastChatMessage(new PlayerChatMessage(Component.literal(text)), source, ChatType.bind(type, name));
        return 1;
    }

    private static int setMode(CommandSourceStack source, ServerPlayer target, GameType mode) {
        String name = mode.getName().substring(0, 1).toUpperCase() + mode.getName().substring(1) + " Mode";
        target.setGameMode(mode);
        if (target == source.getPlayer()) source.sendSuccess(() -> Component.literal("Set own game mode to " + name), true);
        else {
            target.sendSystemMessage(Component.literal("Your game mode has been updated to " + name));
            source.sendSuccess(() -> Component.literal("Set " + target.getScoreboardName() + "'s game mode to " + name), true);
        }
        return 1;
    }
}
