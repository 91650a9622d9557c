/*
 * Decides, per mixin class, whether the Mixin framework applies it, based on whether two other
 * mods are present. onLoad checks the loading mod list once and caches the results in two flags.
 * shouldApplyMixin then reads those flags for four named mixins and lets every other mixin
 * through. The flags start false, so they only mean anything after onLoad has run; the framework
 * calls onLoad before it asks about any mixin. A mod counts as absent whenever the reflective
 * probe fails.
 */
package com.brabefen.synaxis.mixin;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Set;

import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.mixin.extensibility.IMixinConfigPlugin;
import org.spongepowered.asm.mixin.extensibility.IMixinInfo;

public final class SynaxisMixinPlugin implements IMixinConfigPlugin {

    private static final String DBWA_MOD_ID = "drivebywire";
    private static final String CREATE_TWEAKED_CONTROLLERS_MOD_ID = "create_tweaked_controllers";
    private static final String WHEEL_MIXIN = "com.brabefen.synaxis.mixin.compat.aeronautics.MixinWheelMountBlockEntity";
    private static final String DBWA_COMPAT_MIXIN = "com.brabefen.synaxis.mixin.compat.drivebywire.MixinWireRedstoneCompat";
    private static final String TWEAK_CONTROLLER_CLIENT_MIXIN = "com.brabefen.synaxis.mixin.compat.tweak.MixinTweakedControllerClientHandler";
    private static final String TWEAK_CONTROLLER_BUTTON_MIXIN = "com.brabefen.synaxis.mixin.compat.tweak.MixinTweakedLinkedControllerButtonPacket";

    /**
     * Cached mod-presence flags, written only in onLoad and read by shouldApplyMixin.
     */
    private boolean driveByWireLoaded;
    private boolean createTweakedControllersLoaded;

    @Override
    public void onLoad(String mixinPackage) {
        driveByWireLoaded = isModLoaded(DBWA_MOD_ID);
        createTweakedControllersLoaded = isModLoaded(CREATE_TWEAKED_CONTROLLERS_MOD_ID);
    }

    @Override
    public String getRefMapperConfig() {
        return null;
    }

    @Override
    public boolean shouldApplyMixin(String targetClassName, String mixinClassName) {
        // The wheel mixin and the drivebywire compat mixin are mutually exclusive: exactly one of
        // them applies, depending on the same flag.
        if (WHEEL_MIXIN.equals(mixinClassName)) {
            return !driveByWireLoaded;
        }
        if (DBWA_COMPAT_MIXIN.equals(mixinClassName)) {
            return driveByWireLoaded;
        }
        if (TWEAK_CONTROLLER_CLIENT_MIXIN.equals(mixinClassName)
                || TWEAK_CONTROLLER_BUTTON_MIXIN.equals(mixinClassName)) {
            return createTweakedControllersLoaded;
        }
        // Mixins not named above are unconditional.
        return true;
    }

    @Override
    public void acceptTargets(Set<String> myTargets, Set<String> otherTargets) {
    }

    @Override
    public List<String> getMixins() {
        // Null adds no mixins beyond those listed in the mixin config.
        return null;
    }

    @Override
    public void preApply(String targetClassName, ClassNode targetClass, String mixinClassName, IMixinInfo mixinInfo) {
    }

    @Override
    public void postApply(String targetClassName, ClassNode targetClass, String mixinClassName, IMixinInfo mixinInfo) {
    }

    /**
     * Looks up the NeoForge LoadingModList class by name at runtime and calls get() and
     * getModFileById through reflection, so this class has no compile-time reference to it.
     */
    private static boolean isModLoaded(String modId) {
        try {
            Class<?> loadingModListClass = Class.forName("net.neoforged.fml.loading.LoadingModList");
            Method get = loadingModListClass.getMethod("get");
            Object loadingModList = get.invoke(null);
            Method getModFileById = loadingModListClass.getMethod("getModFileById", String.class);
            // A non-null mod file for the id means the mod is in the loading list.
            return getModFileById.invoke(loadingModList, modId) != null;
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            // A missing class or method, or any exception thrown inside the calls, is treated the
            // same as the mod being absent.
            return false;
        }
    }
}
