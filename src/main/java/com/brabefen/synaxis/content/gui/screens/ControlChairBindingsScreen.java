/*
 * Draws a read-only list of control chair bindings: the title, one line per key with its label,
 * then one line per axis with the live gamepad value. Every frame redraws from the enum values, so
 * axis readings update while the screen is open.
 */
package com.brabefen.synaxis.content.gui.screens;

import com.brabefen.synaxis.foundation.input.ControlChairAxis;
import com.brabefen.synaxis.foundation.input.ControlChairGamepadManager;
import com.brabefen.synaxis.foundation.input.ControlChairKey;

import java.util.Locale;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class ControlChairBindingsScreen extends Screen {
    private static final int TEXT = 0xF1F4FB;
    private static final int SUBTEXT = 0xBFC8D8;

    public ControlChairBindingsScreen() {
        super(Component.literal("Control Chair Bindings"));
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        // Rows start 16 px from the top; the title takes 16 px and each later row 11 px.
        int y = 16;
        graphics.drawString(font, title, 16, y, TEXT, false);
        y += 16;
        for (ControlChairKey key : ControlChairKey.values()) {
            graphics.drawString(font, Component.literal(key.name().toLowerCase(Locale.ROOT) + ": " + key.label()), 16, y, SUBTEXT, false);
            y += 11;
        }
        for (ControlChairAxis axis : ControlChairAxis.VALUES) {
            // Adding the step before drawing leaves one blank row between the key list and the
            // first axis; later axes then follow on consecutive rows.
            y += 11;
            // Locale.ROOT keeps the decimal separator a dot whatever the player's locale, and
            // values show two decimals, so 0.5 prints as 0.50.
            graphics.drawString(font, Component.literal(String.format(Locale.ROOT, "%s: stick %s = %.2f",
                    axis.name().toLowerCase(Locale.ROOT), axis.serializedName(), ControlChairGamepadManager.axis(axis))), 16, y, SUBTEXT, false);
        }
    }
}
