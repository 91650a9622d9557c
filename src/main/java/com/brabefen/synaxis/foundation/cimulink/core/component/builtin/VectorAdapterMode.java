/*
 * The two conversion directions a vector adapter can run in.
 */
package com.brabefen.synaxis.foundation.cimulink.core.component.builtin;

public enum VectorAdapterMode {
    VEC3_TO_QUATERNION,
    QUATERNION_TO_VEC3
}
