package com.brabefen.synaxis.foundation.cimulink.view;

/**
 * Which endpoints a view holds: the one the player looks at, or all near the player.
 */
public enum ViewScope {
    LOOKING_AT,
    NEARBY
}
