// Stand-in for Registrate's ProviderType.
package com.tterrag.registrate.providers;

import java.util.function.BiFunction;

import net.neoforged.neoforge.data.event.GatherDataEvent;

public final class ProviderType<T> {
    public static final ProviderType<RegistrateLangProvider> LANG = new ProviderType<>(
            (modid, event) -> new RegistrateLangProvider(event.file("assets/" + modid + "/lang/en_us.json")));
    public static final ProviderType<RegistrateBlockstateProvider> BLOCKSTATE = new ProviderType<>(
            (modid, event) -> new RegistrateBlockstateProvider(modid, event));
    public static final ProviderType<RegistrateTagsProvider> BLOCK_TAGS = new ProviderType<>(
            (modid, event) -> new RegistrateTagsProvider(event));

    private final BiFunction<String, GatherDataEvent, T> factory;

    private ProviderType(BiFunction<String, GatherDataEvent, T> factory) {
        this.factory = factory;
    }

    public T create(String modid, GatherDataEvent event) {
        return factory.apply(modid, event);
    }
}
