// Stand-in for Minecraft's chat Style.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public final class Style {
    public Style withColor(ChatFormatting color) {
        return this;
    }
}
