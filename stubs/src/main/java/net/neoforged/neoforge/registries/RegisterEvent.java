// Stand-in for NeoForge's RegisterEvent.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.*;
import net.neoforged.bus.api.Event;

public class RegisterEvent extends Event {
    private final ResourceKey<? extends Registry<?>> registryKey;
    private final Registry<?> registry;

    public <T> RegisterEvent(ResourceKey<? extends Registry<T>> registryKey, Registry<T> registry) {
        this.registryKey = registryKey;
        this.registry = registry;
    }

    public ResourceKey<? extends Registry<?>> getRegistryKey() {
        return registryKey;
    }

    /**
     * Only this overload; NeoForge's event also has one that takes a consumer of a registration
     * helper.
     */
    @SuppressWarnings("unchecked")
    public <T> void register(ResourceKey<? extends Registry<T>> key, ResourceLocation id, Supplier<T> value) {
        if (key.equals(registryKey)) {
            Registry.register((Registry<T>) registry, id, value.get());
        }
    }
}
