// Stand-in for LDLib2's UIElement.
package com.lowdragmc.lowdraglib2.gui.ui;

import java.util.*;
import java.util.function.Consumer;

import com.lowdragmc.lowdraglib2.gui.texture.IGuiTexture;
import com.lowdragmc.lowdraglib2.gui.ui.data.*;
import net.minecraft.client.gui.GuiGraphics;

import dev.vfyjxf.taffy.style.*;

public class UIElement {
    private final List<UIElement> children = new ArrayList<>();
    private final List<Runnable> removeListeners = new ArrayList<>();
    private String id = "";
    private boolean visible = true;
    private boolean display = true;
    private boolean active = true;

    public UIElement setId(String id) {
        this.id = id;
        return this;
    }

    public String getId() {
        return id;
    }

    /**
     * The consumer gets a fresh Layout whose setters ignore their values, so nothing is sized or
     * placed, unlike LDLib2, which lays elements out from these settings.
     */
    public UIElement layout(Consumer<Layout> layout) {
        layout.accept(new Layout());
        return this;
    }

    /**
     * Style setters here keep nothing, so textures, colours and text settings have no effect,
     * unlike LDLib2.
     */
    public UIElement style(Consumer<Style> style) {
        style.accept(new Style());
        return this;
    }

    public UIElement addChild(UIElement child) {
        children.add(child);
        return this;
    }

    public UIElement addChildren(UIElement... children) {
        this.children.addAll(List.of(children));
        return this;
    }

    public List<UIElement> getChildren() {
        return children;
    }

    public UIElement setVisible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public boolean isVisible() {
        return visible;
    }

    public UIElement setDisplay(boolean display) {
        this.display = display;
        return this;
    }

    public boolean isDisplayed() {
        return display;
    }

    public UIElement setActive(boolean active) {
        this.active = active;
        return this;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Draws nothing, unlike LDLib2, where elements draw their background.
     */
    public void drawInBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
    }

    public boolean mouseClicked(double x, double y, int button) {
        return false;
    }

    public boolean mouseDragged(double x, double y, int button) {
        return false;
    }

    public boolean mouseReleased(double x, double y, int button) {
        return false;
    }

    public void addRemoveListener(Runnable listener) {
        removeListeners.add(listener);
    }

    public void onRemoved() {
        children.forEach(UIElement::onRemoved);
        removeListeners.forEach(Runnable::run);
    }

    public static class Layout {
        public Layout width(float value) { return this; }
        public Layout height(float value) { return this; }
        public Layout widthPercent(float value) { return this; }
        public Layout heightPercent(float value) { return this; }
        public Layout paddingAll(float value) { return this; }
        public Layout paddingHorizontal(float value) { return this; }
        public Layout paddingVertical(float value) { return this; }
        public Layout gapAll(float value) { return this; }
        public Layout flex(float value) { return this; }
        public Layout flexGrow(float value) { return this; }
        public Layout flexShrink(float value) { return this; }
        public Layout flexDirection(FlexDirection direction) { return this; }
        public Layout alignItems(AlignItems align) { return this; }
        public Layout positionType(TaffyPosition position) { return this; }
    }

    public static class Style {
        public Style backgroundTexture(IGuiTexture texture) { return this; }
        public Style overflowVisible(boolean visible) { return this; }
        public Style textColor(int color) { return this; }
        public Style textShadow(boolean shadow) { return this; }
        public Style fontSize(float size) { return this; }
        public Style textAlignHorizontal(Horizontal align) { return this; }
        public Style textAlignVertical(Vertical align) { return this; }
        public Style adaptiveWidth(boolean adaptive) { return this; }
        public Style adaptiveHeight(boolean adaptive) { return this; }
        public Style textWrap(TextWrap wrap) { return this; }
        public Style rollSpeed(float speed) { return this; }
        public Style baseTexture(IGuiTexture texture) { return this; }
        public Style hoverTexture(IGuiTexture texture) { return this; }
        public Style pressedTexture(IGuiTexture texture) { return this; }
        public Style focusOverlay(IGuiTexture texture) { return this; }
        public Style maxItemCount(int count) { return this; }
        public Style scrollerViewHeight(float height) { return this; }
        public Style closeAfterSelect(boolean close) { return this; }
        public Style cursorColor(int color) { return this; }
        public Style quickMovePriority(int priority) { return this; }
        public Style acceptQuickMove(boolean accept) { return this; }
        public Style isPlayerSlot(boolean playerSlot) { return this; }
    }
}
