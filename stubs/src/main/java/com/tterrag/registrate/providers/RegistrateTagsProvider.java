// Stand-in for Registrate's tags provider.
package com.tterrag.registrate.providers;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.data.event.GatherDataEvent;

public class RegistrateTagsProvider {
    private final GatherDataEvent event;

    public RegistrateTagsProvider(GatherDataEvent event) {
        this.event = event;
    }

    public void add(ResourceLocation tag, ResourceLocation member) {
        event.file("data/" + tag.getNamespace() + "/tags/block/" + tag.getPath() + ".json").put(member.toString(), "");
    }
}
