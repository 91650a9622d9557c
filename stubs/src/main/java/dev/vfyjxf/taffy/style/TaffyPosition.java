// Stand-in for Taffy's TaffyPosition: only the constants Synaxis uses.
package dev.vfyjxf.taffy.style;

public enum TaffyPosition {
    RELATIVE, ABSOLUTE
}
