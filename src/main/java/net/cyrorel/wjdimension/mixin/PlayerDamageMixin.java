/*
 * Puts server players into combat through CombatManager.enterCombat when they take harm. One hook
 * watches handleEntityEvent for a fixed set of status bytes. The other watches setHealth and fires
 * only when the new value is below current health, so 20 to 14 triggers but healing from 14 to 16
 * does not.
 */
package net.cyrorel.wjdimension.mixin;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.cyrorel.wjdimension.CombatManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LivingEntity.class)
public abstract class PlayerDamageMixin {

    @Inject(method = "handleEntityEvent", at = @At("HEAD"))
    private void wjdimension$onHurt(byte status, CallbackInfo ci) {
        // Both hooks sit on LivingEntity, so this check limits them to ServerPlayer instances.
        if ((Object) this instanceof ServerPlayer p) {
            if (status == 2 || status == 3 || status == 33
                    || status == 36 || status == 37
                    || status == 44 || status == 57) {
                CombatManager.enterCombat(p);
            }
        }
    }

    @Inject(method = "setHealth", at = @At("HEAD"))
    private void wjdimension$onSetHealth(float health, CallbackInfo ci) {
        if ((Object) this instanceof ServerPlayer p) {
            // Only trigger if health is actually decreasing
            if (health < p.getHealth()) {
                CombatManager.enterCombat(p);
            }
        }
    }
}
