/*
 * Declares one shared string state key for a device name, which implementing block entities can
 * expose.
 */
package com.brabefen.synaxis.foundation.blockentity;

import com.brabefen.synaxis.foundation.state.StateKey;

import net.minecraft.resources.ResourceLocation;

public interface OnPhysicsBodyBlockEntity {
    StateKey<String> DEVICE_NAME = StateKey.string(ResourceLocation.fromNamespaceAndPath("synaxis", "device_name"), "");
}
