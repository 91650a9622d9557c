// Stand-in for Taffy's FlexDirection: only the constants Synaxis uses.
package dev.vfyjxf.taffy.style;

public enum FlexDirection {
    ROW, COLUMN
}
