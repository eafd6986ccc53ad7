// Stand-in for the game's BlockTags; members are given where Blocks registers each block.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;

public final class BlockTags {
    public static final TagKey<Block> LOGS = TagKey.create(Registries.BLOCK, Identifier.withDefaultNamespace("logs"));
    public static final TagKey<Block> LEAVES = TagKey.create(Registries.BLOCK, Identifier.withDefaultNamespace("leaves"));
    public static final TagKey<Block> CLIMBABLE = TagKey.create(Registries.BLOCK, Identifier.withDefaultNamespace("climbable"));
}
