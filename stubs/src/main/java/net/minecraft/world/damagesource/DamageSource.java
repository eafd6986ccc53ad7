// Stand-in for the game's DamageSource: the kind of damage and the entity that caused it.
package net.minecraft.world.damagesource;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;

public record DamageSource(String type, Entity getEntity) {
    /** The game's death message for this damage. */
    public Component getLocalizedDeathMessage(Entity killed) {
        if (getEntity != null) return Component.literal(killed.getScoreboardName() + " was slain by " + getEntity.getScoreboardName());
        return Component.literal(killed.getScoreboardName() + (type.equals("fall") ? " fell from a high place" : " died"));
    }
}
