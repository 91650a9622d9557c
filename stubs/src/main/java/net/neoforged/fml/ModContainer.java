// Stand-in for NeoForge's ModContainer.
package net.neoforged.fml;

public class ModContainer {
    public ModContainer(String modId) {
    }
}
