/*
 * After the tweaked controller button packet is handled on the server, passes the player, the held
 * item and the packet's button states to TweakControllerServerRecorder.
 */
package com.brabefen.synaxis.mixin.compat.tweak;

import com.brabefen.synaxis.foundation.input.tweak.TweakControllerServerRecorder;
import com.getitemfromblock.create_tweaked_controllers.packet.TweakedLinkedControllerButtonPacket;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = TweakedLinkedControllerButtonPacket.class, remap = false)
public abstract class MixinTweakedLinkedControllerButtonPacket {
    @Shadow
    @Final
    private boolean[] buttonStates;

    /**
     * TAIL injects only before the final return, so an early return in handleItem skips the
     * recording.
     */
    @Inject(method = "handleItem", at = @At("TAIL"))
    private void synaxis$forwardButtons(ServerPlayer player, ItemStack heldItem, CallbackInfo ci) {
        TweakControllerServerRecorder.receiveButtons(player, heldItem, buttonStates);
    }
}
