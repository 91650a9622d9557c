// Stand-in for Taffy's AlignItems.
package dev.vfyjxf.taffy.style;

public enum AlignItems {
    FLEX_START, CENTER, STRETCH
}
