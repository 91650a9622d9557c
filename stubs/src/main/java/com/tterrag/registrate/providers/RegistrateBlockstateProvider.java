// Stand-in for Registrate's RegistrateBlockstateProvider.
package com.tterrag.registrate.providers;

import net.neoforged.neoforge.data.event.GatherDataEvent;

public class RegistrateBlockstateProvider {
    private final String modid;
    private final GatherDataEvent event;

    public RegistrateBlockstateProvider(String modid, GatherDataEvent event) {
        this.modid = modid;
        this.event = event;
    }

    public void directionalBlock(String block, String model) {
        // This records one "facing=*" entry naming the model; NeoForge's directionalBlock writes
        // one variant per facing, each with its own rotation.
        event.file("assets/" + modid + "/blockstates/" + block + ".json").put("facing=*", model);
    }

    public void simpleBlock(String block, String model) {
        event.file("assets/" + modid + "/blockstates/" + block + ".json").put("", model);
    }

    public String modLoc(String path) {
        return modid + ":" + path;
    }
}
