/*
 * Puts the mace's fall-powered smash on a 600-tick cooldown and shows players the time left.
 * onAttackHead runs before Player.attack and records the current fall distance in a per-player
 * field, or clears the fall distance if the mace is still cooling down. onAttackTail runs after
 * the same attack, compares the new fall distance with the record, starts the cooldown if needed,
 * then resets the record. onTick shows the remaining seconds on the action bar each server tick,
 * and all three hooks return early on the client.
 */
package net.cyrorel.wjdimension.mixin;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Items;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Player.class)
public abstract class MaceCooldownMixin {

    @Unique
    private float wjdimension$lastFallDistance = 0.0f;

    @Inject(method = "attack", at = @At("HEAD"))
    private void onAttackHead(Entity target, CallbackInfo ci) {
        Player player = (Player) (Object) this;
        if (player.level().isClientSide()) return;

        if (player.getMainHandItem().is(Items.MACE)) {
            // A smash needs a real fall: more than 1.5 blocks, airborne, not climbing and not in
            // water. Any other case clears the record.
            if (player.fallDistance > 1.5 && !player.onGround() && !player.onClimbable() && !player.isInWater()) {
                if (player.getCooldowns().isOnCooldown(player.getMainHandItem())) {
                    // Zeroing the fall distance before the vanilla attack logic runs leaves the
                    // hit no fall to use. The zero record also stops the tail hook from restarting
                    // the cooldown.
                    player.fallDistance = 0;
                    if (player instanceof ServerPlayer sp) {
                        sp.sendSystemMessage(
                                Component.literal("Mace smash is on cooldown!")
                                        .withStyle(ChatFormatting.RED),
                        true);
                    }
                    wjdimension$lastFallDistance = 0;
                } else {
                    wjdimension$lastFallDistance = (float) player.fallDistance;
                }
            } else {
                wjdimension$lastFallDistance = 0;
            }
        } else {
            wjdimension$lastFallDistance = 0;
        }
    }

    @Inject(method = "attack", at = @At("TAIL"))
    private void onAttackTail(Entity target, CallbackInfo ci) {
        Player player = (Player) (Object) this;
        if (player.level().isClientSide()) return;

        if (wjdimension$lastFallDistance > 1.5f
                && player.getMainHandItem().is(Items.MACE)
                && player.fallDistance < (wjdimension$lastFallDistance * 0.5f)) {
            // 600 ticks is 30 seconds at 20 ticks per second, the same figure onTick uses to turn
            // the cooldown fraction back into ticks.
            player.getCooldowns().addCooldown(player.getMainHandItem(), 600);
        }
        wjdimension$lastFallDistance = 0.0f;
    }

    @Inject(method = "tick", at = @At("TAIL"))
    private void onTick(CallbackInfo ci) {
        Player player = (Player) (Object) this;
        if (player.level().isClientSide()) return;

        if (player.getMainHandItem().is(Items.MACE)
                && player.getCooldowns().isOnCooldown(player.getMainHandItem())) {
            float progress = player.getCooldowns().getCooldownPercent(player.getMainHandItem(), 0.0f);
            int remainingTicks = (int) (progress * 600f);
            // Adding 19 before dividing rounds up, so 300 remaining ticks show 15s and 6 ticks
            // show 1s rather than 0s.
            int seconds = (remainingTicks + 19) / 20;

            if (player instanceof ServerPlayer sp) {
                sp.sendSystemMessage(
                        Component.literal("🔨 ").withStyle(ChatFormatting.RED)
                        .append(Component.literal(seconds + "s").withStyle(ChatFormatting.WHITE)),
                true);
            }
        }
    }
}
