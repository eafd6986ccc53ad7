package net.cyrorel.wjdimension.mixin;

import net.minecraft.network.protocol.Packet;
import net.minecraft.server.network.ServerCommonPacketListenerImpl;
import net.cyrorel.wjdimension.TabListMasker;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(ServerCommonPacketListenerImpl.class)
public abstract class TabListPacketMixin {

    /**
     * Every packet the server sends to a player passes here, so player info packets leave with
     * their entries masked.
     */
    @ModifyVariable(method = "send(Lnet/minecraft/network/protocol/Packet;)V", at = @At("HEAD"), argsOnly = true)
    private Packet<?> wjdimension$maskTabList(Packet<?> packet) {
        return TabListMasker.mask(packet);
    }
}
