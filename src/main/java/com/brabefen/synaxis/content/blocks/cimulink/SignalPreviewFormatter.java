/*
 * Turns a signal value into short preview text. It gives a dash for null and true or false for
 * booleans. Reals, vectors and quaternions are printed as numbers rounded to three decimals, and
 * any other variant uses its toString.
 */
package com.brabefen.synaxis.content.blocks.cimulink;

import com.brabefen.synaxis.foundation.cimulink.core.signal.SignalValue;

import java.math.BigDecimal;
import java.math.RoundingMode;

public final class SignalPreviewFormatter {
    private SignalPreviewFormatter() {
    }

    public static String format(SignalValue value) {
        return switch (value) {
            case null -> "-";
            case SignalValue.Real real -> number(real.value());
            case SignalValue.Bool bool -> String.valueOf(bool.value());
            case SignalValue.Vec3 vec -> "(" + number(vec.x()) + ", " + number(vec.y()) + ", " + number(vec.z()) + ")";
            case SignalValue.Quaternion quat -> "(" + number(quat.x()) + ", " + number(quat.y()) + ", "
                    + number(quat.z()) + ", " + number(quat.w()) + ")";
            default -> value.toString();
        };
    }

    private static String number(double value) {
        // NaN and infinities cannot be held by BigDecimal, so they print as plain Double text.
        if (!Double.isFinite(value)) {
            return Double.toString(value);
        }
        // Rounds half up to three places and strips trailing zeros: 2.50049 gives 2.5 and 0.0005
        // gives 0.001, and toPlainString prints 100.0 as 100 rather than 1E+2.
        return BigDecimal.valueOf(value).setScale(3, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }
}
