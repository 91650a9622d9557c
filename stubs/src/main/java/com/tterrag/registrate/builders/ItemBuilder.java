// Stand-in for Registrate's ItemBuilder.
package com.tterrag.registrate.builders;

import com.tterrag.registrate.AbstractRegistrate;
import com.tterrag.registrate.providers.ProviderType;
import com.tterrag.registrate.util.entry.ItemEntry;
import com.tterrag.registrate.util.nullness.NonNullFunction;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public class ItemBuilder<T extends Item, P> {
    private final AbstractRegistrate<?> owner;
    private final P parent;
    private final String name;
    private final NonNullFunction<Item.Properties, T> factory;
    private String lang;

    public ItemBuilder(AbstractRegistrate<?> owner, P parent, String name, NonNullFunction<Item.Properties, T> factory) {
        this.owner = owner;
        this.parent = parent;
        this.name = name;
        this.factory = factory;
    }

    public ItemBuilder<T, P> lang(String englishName) {
        lang = englishName;
        return this;
    }

    public <R> R transform(NonNullFunction<ItemBuilder<T, P>, R> func) {
        return func.apply(this);
    }

    /**
     * This only returns the parent and registers nothing; Registrate's build() registers the entry
     * first. Here a block item is registered by BlockBuilder.register().
     */
    public P build() {
        return parent;
    }

    public ItemEntry<T> register() {
        ResourceLocation id = owner.id(name);
        if (lang != null) {
            owner.addDataGenerator(ProviderType.LANG, p -> p.add("item." + id.getNamespace() + "." + name, lang));
        }
        return owner.register(Registries.ITEM, new ItemEntry<>(id), () -> factory.apply(new Item.Properties()));
    }
}
