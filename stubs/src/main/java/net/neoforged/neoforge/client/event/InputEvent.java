// Stand-in for NeoForge's InputEvent.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.*;

public abstract class InputEvent extends Event {
    public static class MouseScrollingEvent extends InputEvent implements ICancellableEvent {
        private final double scrollDeltaY;

        /**
         * Keeps only the vertical delta; NeoForge's event also carries the horizontal delta and
         * cursor position.
         */
        public MouseScrollingEvent(double scrollDeltaY) {
            this.scrollDeltaY = scrollDeltaY;
        }

        public double getScrollDeltaY() {
            return scrollDeltaY;
        }
    }
}
