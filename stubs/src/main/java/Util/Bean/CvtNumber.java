// Stand-in for the host application, which cannot be had: only what the plug-in calls.
package Util.Bean;

import java.math.BigDecimal;
import java.math.BigInteger;

public final class CvtNumber {
    private CvtNumber() {
    }

    /** The value as an instance of the asked Number type; a Double for any other type. */
    public static Number createNumber(Double value, Class<?> type) {
        if (value == null)
            return null;
        if (type == Integer.class)
            return value.intValue();
        if (type == Long.class)
            return value.longValue();
        if (type == Float.class)
            return value.floatValue();
        if (type == Short.class)
            return value.shortValue();
        if (type == Byte.class)
            return value.byteValue();
        if (type == BigDecimal.class)
            return BigDecimal.valueOf(value);
        if (type == BigInteger.class)
            return BigDecimal.valueOf(value).toBigInteger();
        return value;
    }
}
