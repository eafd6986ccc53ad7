/*
 * Applies a mixin to RandomizableContainerBlockEntity that adds no fields, methods or injections.
 */
package net.cyrorel.wjdimension.mixin;

import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(RandomizableContainerBlockEntity.class)
public abstract class LootChestMixin {}
