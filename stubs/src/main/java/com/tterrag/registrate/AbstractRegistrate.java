// Stand-in for Registrate's AbstractRegistrate: entries are created on their RegisterEvent, generators run on GatherDataEvent.
package com.tterrag.registrate;

import java.util.*;

import com.tterrag.registrate.builders.*;
import com.tterrag.registrate.providers.ProviderType;
import com.tterrag.registrate.util.entry.RegistryEntry;
import com.tterrag.registrate.util.nullness.*;

import net.minecraft.core.Registry;
import net.minecraft.resources.*;
import net.minecraft.world.item.*;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.data.event.GatherDataEvent;
import net.neoforged.neoforge.registries.*;

public abstract class AbstractRegistrate<S extends AbstractRegistrate<S>> {
    private record Registration<R, T extends R>(ResourceKey<? extends Registry<R>> registry, RegistryEntry<T> entry,
                                                NonNullSupplier<T> creator) {
    }

    private final String modid;
    private final List<Registration<?, ?>> registrations = new ArrayList<>();
    private final List<Map.Entry<ProviderType<?>, NonNullConsumer<?>>> generators = new ArrayList<>();
    private final Map<RegistryEntry<?>, ResourceKey<CreativeModeTab>> tabs = new IdentityHashMap<>();
    private ResourceKey<CreativeModeTab> creativeTab;

    protected AbstractRegistrate(String modid) {
        this.modid = modid;
    }

    @SuppressWarnings("unchecked")
    protected S self() {
        return (S) this;
    }

    public ResourceLocation id(String name) {
        return ResourceLocation.fromNamespaceAndPath(modid, name);
    }

    public void registerEventListeners(IEventBus bus) {
        bus.addListener(RegisterEvent.class, this::onRegister);
        bus.addListener(GatherDataEvent.class, this::onGatherData);
    }

    public <T> S addDataGenerator(ProviderType<T> type, NonNullConsumer<T> generator) {
        generators.add(Map.entry(type, generator));
        return self();
    }

    public S setCreativeTab(DeferredHolder<CreativeModeTab, ? extends CreativeModeTab> tab) {
        creativeTab = tab.getKey();
        return self();
    }

    public boolean isInCreativeTab(RegistryEntry<?> entry, ResourceKey<CreativeModeTab> tab) {
        return tab.equals(tabs.get(entry));
    }

    public <T extends Block> BlockBuilder<T, S> block(String name, NonNullFunction<BlockBehaviour.Properties, T> factory) {
        return new BlockBuilder<>(this, name, factory);
    }

    public <T extends Item> ItemBuilder<T, S> item(String name, NonNullFunction<Item.Properties, T> factory) {
        return new ItemBuilder<>(this, self(), name, factory);
    }

    public <T extends BlockEntity> BlockEntityBuilder<T, S> blockEntity(String name, BlockEntityBuilder.BlockEntityFactory<T> factory) {
        return new BlockEntityBuilder<>(this, self(), name, factory);
    }

    public <R, T extends R, E extends RegistryEntry<T>> E register(ResourceKey<? extends Registry<R>> registry, E entry, NonNullSupplier<T> creator) {
        registrations.add(new Registration<>(registry, entry, creator));
        if (creativeTab != null) {
            tabs.put(entry, creativeTab);
        }
        return entry;
    }

    @SuppressWarnings("unchecked")
    public <R> List<RegistryEntry<? extends R>> getAll(ResourceKey<? extends Registry<R>> registry) {
        return registrations.stream().filter(r -> r.registry().equals(registry)).<RegistryEntry<? extends R>>map(r -> (RegistryEntry<? extends R>) r.entry()).toList();
    }

    private void onRegister(RegisterEvent event) {
        registrations.stream().filter(r -> r.registry().equals(event.getRegistryKey())).forEach(r -> create(event, r));
    }

    private static <R, T extends R> void create(RegisterEvent event, Registration<R, T> r) {
        // The value exists only once NeoForge runs this supplier and bind() stores it;
        // Registrate's entries read their value back through a DeferredHolder instead.
        event.register(r.registry(), r.entry().getId(), () -> {
            r.entry().bind(r.creator().get());
            return r.entry().get();
        });
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void onGatherData(GatherDataEvent event) {
        Map<ProviderType<?>, Object> providers = new LinkedHashMap<>();
        for (Map.Entry<ProviderType<?>, NonNullConsumer<?>> generator : generators) {
            Object provider = providers.computeIfAbsent(generator.getKey(), type -> type.create(modid, event));
            ((NonNullConsumer) generator.getValue()).accept(provider);
        }
    }
}
