package com.quavito;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers of the share screens; the share window check (myChecAuthDate) is the hub module's.
 */
public class DateUtils extends com.norreria.DateUtils {

    /** Today as "yyyyMMdd", e.g. "20240305". */
    public static String getDate() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }
}
