/*
 * Marks whether a port receives or produces a signal.
 */
package com.brabefen.synaxis.foundation.cimulink.core.signal;

public enum PortDirection {
    INPUT,
    OUTPUT
}
