/*
 * Mixin accessor exposing setters for MouseHandler's private left, middle and right button pressed
 * flags, prefixed to avoid name clashes.
 */
package com.brabefen.synaxis.mixin.accessor;

import net.minecraft.client.MouseHandler;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(MouseHandler.class)
public interface MouseHandlerAccessor {
    @Accessor("isLeftPressed")
    void synaxis$setLeftPressed(boolean pressed);

    @Accessor("isMiddlePressed")
    void synaxis$setMiddlePressed(boolean pressed);

    @Accessor("isRightPressed")
    void synaxis$setRightPressed(boolean pressed);
}
