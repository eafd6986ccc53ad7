/*
 * Reports each totem of undying a player uses to TotemManager.handleTotemUse, along with the hand
 * that held it. The hook runs in LivingEntity.checkTotemDeathProtection just before
 * ItemStack.shrink, so the totem is still in the hand when the held items are checked.
 */
package net.cyrorel.wjdimension.mixin;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Items;
import net.cyrorel.wjdimension.TotemManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(LivingEntity.class)
public class TotemPopMixin {

    @Inject(
            method = "checkTotemDeathProtection",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/world/item/ItemStack;shrink(I)V")
    )
    private void wjdimension$onTotemPop(DamageSource source, CallbackInfoReturnable<Boolean> cir) {
        if ((Object) this instanceof Player player) {
            if (player.level().isClientSide()) return; // server-side only

            // The main hand is checked first, so if both hands hold a totem, only MAIN_HAND is
            // reported, and each pop reports at most one hand.
            if (player.getMainHandItem().is(Items.TOTEM_OF_UNDYING)) {
                TotemManager.handleTotemUse(player, InteractionHand.MAIN_HAND);
            }
            else if (player.getOffhandItem().is(Items.TOTEM_OF_UNDYING)) {
                TotemManager.handleTotemUse(player, InteractionHand.OFF_HAND);
            }
        }
    }
}
