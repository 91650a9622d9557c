// Stand-in for LDLib2's client screen of a ModularUIContainerMenu; it draws nothing.
package com.lowdragmc.lowdraglib2.gui.holder;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class ModularUIContainerScreen extends Screen {
    public final ModularUIContainerMenu menu;

    public ModularUIContainerScreen(ModularUIContainerMenu menu) {
        super(Component.empty());
        this.menu = menu;
    }
}
