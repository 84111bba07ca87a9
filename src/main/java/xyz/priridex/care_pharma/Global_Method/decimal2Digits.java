package xyz.priridex.care_pharma.Global_Method;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class decimal2Digits {
    /**
     * Rounds half up to the given number of decimal places, so 2.345 gives 2.35 at 2 places.
     */
    public static double round(double value, int places) {
        return new BigDecimal(Double.toString(value)).setScale(places, RoundingMode.HALF_UP).doubleValue();
    }
}
