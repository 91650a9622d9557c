// Stand-in for Taffy's TaffyPosition.
package dev.vfyjxf.taffy.style;

public enum TaffyPosition {
    RELATIVE, ABSOLUTE
}
