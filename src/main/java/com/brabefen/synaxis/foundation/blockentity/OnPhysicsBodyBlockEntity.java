package com.brabefen.synaxis.foundation.blockentity;

import com.brabefen.synaxis.foundation.state.StateKey;

import net.minecraft.resources.ResourceLocation;

/**
 * A block entity that scripts on its physics body reach as a named bus device; a kind that
 * defines DEVICE_NAME is named by it.
 */
public interface OnPhysicsBodyBlockEntity {
    StateKey<String> DEVICE_NAME = StateKey.string(ResourceLocation.fromNamespaceAndPath("synaxis", "device_name"), "");
}
