/*
 * Exposes a setter for the entries list of ClientboundPlayerInfoUpdatePacket so callers can
 * replace it after the packet is built. @Mutable lets the setter write the final field.
 */
package net.cyrorel.wjdimension.mixin;

import java.util.List;

import net.minecraft.network.protocol.game.ClientboundPlayerInfoUpdatePacket;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(ClientboundPlayerInfoUpdatePacket.class)
public interface ClientboundPlayerInfoUpdatePacketAccessor {
    @Mutable
    @Accessor("entries")
    void wjdimension$setEntries(List<ClientboundPlayerInfoUpdatePacket.Entry> entries);
}
