// Stand-in for Taffy's FlexDirection.
package dev.vfyjxf.taffy.style;

public enum FlexDirection {
    ROW, COLUMN
}
