/*
 * Tests which mixins SynaxisMixinPlugin applies for a given set of loaded mods. Each call sets
 * LoadingModList, builds and loads a fresh plugin, and asks shouldApplyMixin about five mixin
 * class names in a fixed order.
 */
package com.brabefen.synaxis.mixin;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.*;

import net.neoforged.fml.loading.LoadingModList;

import org.junit.jupiter.api.*;

class SynaxisMixinPluginTest {
    private static final List<String> MIXINS = List.of(
            "com.brabefen.synaxis.mixin.compat.aeronautics.MixinWheelMountBlockEntity",
            "com.brabefen.synaxis.mixin.compat.drivebywire.MixinWireRedstoneCompat",
            "com.brabefen.synaxis.mixin.compat.tweak.MixinTweakedControllerClientHandler",
            "com.brabefen.synaxis.mixin.compat.tweak.MixinTweakedLinkedControllerButtonPacket",
            "com.brabefen.synaxis.mixin.controllerwire.MixinServerLevel");

    @AfterEach
    void clearMods() {
        LoadingModList.of(Set.of());
    }

    private static List<Boolean> applied(Set<String> loadedMods) {
        LoadingModList.of(loadedMods);
        SynaxisMixinPlugin plugin = new SynaxisMixinPlugin();
        plugin.onLoad("com.brabefen.synaxis.mixin");
        return MIXINS.stream().map(mixin -> plugin.shouldApplyMixin("target", mixin)).toList();
    }

    @Test
    void selectsCompatMixinsFromTheLoadedMods() {
        // With no mods, the wheel mount and server level mixins apply. Loading drivebywire turns
        // the wheel mount mixin off and its wire mixin on. Loading the tweak mod turns on both
        // tweak mixins and keeps the wheel mount mixin.
        assertEquals(List.of(true, false, false, false, true), applied(Set.of()));
        assertEquals(List.of(false, true, false, false, true), applied(Set.of("drivebywire")));
        assertEquals(List.of(true, false, true, true, true), applied(Set.of("create_tweaked_controllers")));
    }
}
