/*
 * Immutable value that pairs an activity component with a time and a float weight, with equals and
 * hashCode defined over all three fields so instances compare by value. The string constructor
 * parses a flattened component name and then hands off to the main constructor, so both paths set
 * the same fields.
 */
package music.classic.arabic;

import android.content.ComponentName;

import java.math.BigDecimal;

public final class ActivityTimeWeight {
    public final ComponentName component;
    public final long time;
    public final float weight;

    public ActivityTimeWeight(ComponentName name, long time, float weight) {
        component = name;
        this.time = time;
        this.weight = weight;
    }

    /**
     * ComponentName.unflattenFromString returns null for a string it cannot parse, so component
     * may be null; equals and hashCode accept that case.
     */
    public ActivityTimeWeight(String componentName, long time, float weight) {
        this(ComponentName.unflattenFromString(componentName), time, weight);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        ActivityTimeWeight other = (ActivityTimeWeight) obj;
        if (component == null) {
            if (other.component != null) {
                return false;
            }
        } else if (!component.equals(other.component)) {
            return false;
        }
        // Weights are compared by bit pattern, so NaN equals NaN while 0.0f and -0.0f differ,
        // which keeps equals consistent with hashCode.
        return time == other.time && Float.floatToIntBits(weight) == Float.floatToIntBits(other.weight);
    }

    @Override
    public final int hashCode() {
        int hashCode;
        if (component == null) {
            hashCode = 0;
        } else {
            hashCode = component.hashCode();
        }
        // Combines the fields with multiplier 31; XOR of time's high and low 32-bit halves lets
        // both halves affect the hash.
        return ((((hashCode + 31) * 31) + ((int) (time ^ (time >>> 32)))) * 31) + Float.floatToIntBits(weight);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        sb.append("; activity:").append(this.component);
        sb.append("; time:").append(this.time);
        // Widening to double and wrapping in BigDecimal prints the exact binary value, for example
        // 0.1f shows as 0.100000001490116119384765625.
        sb.append("; weight:").append(new BigDecimal((double) this.weight));
        sb.append("]");
        return sb.toString();
    }
}
