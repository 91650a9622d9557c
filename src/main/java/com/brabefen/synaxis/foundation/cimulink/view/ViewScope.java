/*
 * The two kinds of view: the single endpoint being looked at, and all endpoints around a position.
 */
package com.brabefen.synaxis.foundation.cimulink.view;

public enum ViewScope {
    LOOKING_AT,
    NEARBY
}
