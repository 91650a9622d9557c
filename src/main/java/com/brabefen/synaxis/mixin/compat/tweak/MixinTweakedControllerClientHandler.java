/*
 * Also sends the tweaked controller's axis values to this mod's server side whenever the client
 * handler sends them, leaving the original send untouched.
 */
package com.brabefen.synaxis.mixin.compat.tweak;

import com.brabefen.synaxis.foundation.input.tweak.TweakControllerServerRecorder;
import com.brabefen.synaxis.foundation.network.ControllerPayloads;
import com.getitemfromblock.create_tweaked_controllers.controller.TweakedLinkedControllerClientHandler;

import net.neoforged.neoforge.network.PacketDistributor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = TweakedLinkedControllerClientHandler.class, remap = false)
public abstract class MixinTweakedControllerClientHandler {
    @Inject(method = "sendAxes", at = @At("HEAD"))
    private static void synaxis$forwardAxes(float[] axes, CallbackInfo ci) {
        // Arrays of any other length are skipped; the clone keeps later changes to the caller's
        // array out of the payload.
        if (axes != null && axes.length == TweakControllerServerRecorder.AXIS_COUNT) {
            PacketDistributor.sendToServer(new ControllerPayloads.Axes(axes.clone()));
        }
    }
}
