// Stand-in for Taffy's AlignItems: only the constants Synaxis uses.
package dev.vfyjxf.taffy.style;

public enum AlignItems {
    FLEX_START, CENTER, STRETCH
}
