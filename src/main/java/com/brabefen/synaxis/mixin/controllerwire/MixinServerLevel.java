/*
 * Hooks ServerLevel.getSignal so that a controller-wire network can raise the redstone signal seen
 * at a position, alongside whatever the level would return on its own.
 */
package com.brabefen.synaxis.mixin.controllerwire;

import com.brabefen.synaxis.foundation.controllerwire.ControllerWireNetworkManager;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ServerLevel.class)
public abstract class MixinServerLevel {

    @Inject(method = "getSignal", at = @At("RETURN"), cancellable = true)
    private void synaxis$includeControllerWireSignal(BlockPos pos, Direction direction, CallbackInfoReturnable<Integer> cir) {
        // Steps one block against the queried direction; the network is looked up at that position
        // with the original direction.
        BlockPos target = pos.relative(direction.getOpposite());
        int controllerWireSignal = ControllerWireNetworkManager.get((ServerLevel) (Object) this).getSignalAt(target, direction);
        // Taking the max means the wire can only raise the result: vanilla 3 and wire 15 gives 15,
        // while vanilla 15 and wire 0 stays 15.
        cir.setReturnValue(Math.max(cir.getReturnValue(), controllerWireSignal));
    }
}
