// Stand-in for Registrate's BlockBuilder.
package com.tterrag.registrate.builders;

import com.tterrag.registrate.AbstractRegistrate;
import com.tterrag.registrate.providers.*;
import com.tterrag.registrate.util.entry.BlockEntry;
import com.tterrag.registrate.util.nullness.*;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

public class BlockBuilder<T extends Block, P> {
    private final AbstractRegistrate<?> owner;
    private final String name;
    private final NonNullFunction<BlockBehaviour.Properties, T> factory;
    private NonNullSupplier<BlockBehaviour.Properties> initialProperties = BlockBehaviour.Properties::of;
    private NonNullUnaryOperator<BlockBehaviour.Properties> properties = p -> p;
    private NonNullBiConsumer<DataGenContext<Block, T>, RegistrateBlockstateProvider> blockstate;
    private ItemBuilder<BlockItem, BlockBuilder<T, P>> item;
    private String lang;
    private BlockEntry<T> entry;

    public BlockBuilder(AbstractRegistrate<?> owner, String name, NonNullFunction<BlockBehaviour.Properties, T> factory) {
        this.owner = owner;
        this.name = name;
        this.factory = factory;
    }

    public BlockBuilder<T, P> initialProperties(NonNullSupplier<BlockBehaviour.Properties> base) {
        initialProperties = base;
        return this;
    }

    public BlockBuilder<T, P> properties(NonNullUnaryOperator<BlockBehaviour.Properties> func) {
        NonNullUnaryOperator<BlockBehaviour.Properties> before = properties;
        properties = p -> func.apply(before.apply(p));
        return this;
    }

    public BlockBuilder<T, P> blockstate(NonNullBiConsumer<DataGenContext<Block, T>, RegistrateBlockstateProvider> generator) {
        blockstate = generator;
        return this;
    }

    public ItemBuilder<BlockItem, BlockBuilder<T, P>> item() {
        item = new ItemBuilder<>(owner, this, name, p -> new BlockItem(entry.get(), p));
        return item;
    }

    public BlockBuilder<T, P> lang(String englishName) {
        lang = englishName;
        return this;
    }

    public <R> R transform(NonNullFunction<BlockBuilder<T, P>, R> func) {
        return func.apply(this);
    }

    public BlockEntry<T> register() {
        ResourceLocation id = owner.id(name);
        entry = owner.register(Registries.BLOCK, new BlockEntry<>(id),
                () -> factory.apply(properties.apply(initialProperties.get())));
        BlockEntry<T> registered = entry;
        // Lang and blockstate generators are added only when they were set; Registrate's
        // BlockBuilder otherwise adds defaults (an English name from the id, a simple blockstate,
        // a loot table), none of which happens here.
        if (lang != null) {
            owner.addDataGenerator(ProviderType.LANG, p -> p.add("block." + id.getNamespace() + "." + name, lang));
        }
        if (blockstate != null) {
            owner.addDataGenerator(ProviderType.BLOCKSTATE, p -> blockstate.accept(new DataGenContext<>(id), p));
        }
        if (item != null) {
            item.register();
        }
        return entry;
    }
}
