/*
 * Sorts device client IDs into model families by matching the first four characters or, for some
 * models, a substring anywhere in the ID. Every check returns false for null and for IDs of four
 * characters or fewer, so a match needs at least five characters. The checks are independent and
 * can overlap, so one ID can satisfy more than one.
 */
package com.daldeVio;

public class CGI {


    public static Boolean isK1Device(String clientId) {
        if (clientId == null) {
            return false;
        }
        // Matches "h128" or "K001" anywhere, or the prefix "0100": "0100abc" matches by prefix and
        // "xxh128" by substring, but "h128" alone fails the length test.
        if ((clientId.length() > 4) && ((clientId.contains("h128")) || (clientId.substring(0, 4).equals("0100")) || clientId.contains("K001"))) {
            return true;
        }
        return false;
    }

    public static Boolean isK2Device(String clientId) {
        if (clientId == null) {
            return false;
        }

        if ((clientId.length() > 4) && (clientId.substring(0, 4).equals("0107"))) {
            return true;
        }
        return false;
    }

    public static Boolean isPt180HDevice(String clientId) {
        if (clientId == null) {
            return false;
        }

        if ((clientId.length() > 4) && (clientId.substring(0, 4).equals("0102"))) {
            return true;
        }
        return false;
    }

    public static boolean isOV2Device(String clientId) {
        return (clientId != null) && (clientId.length() > 4) && (clientId.substring(0, 4).equals("0003"));
    }

    public static boolean isOXDevice(String clientId) {
        return (clientId != null) && (clientId.length() > 4) && (clientId.substring(0, 4).equals("0003"));//0003
    }

    public static Boolean isPt180Device(String clientId) {
        Boolean res = false;
        if (clientId != null) {
            if (clientId.length() > 4) {
                // The first two characters must be exactly "gw": "gw123" matches, while "xgw12"
                // does not.
                if (clientId.substring(0, 2).contains("gw")) {
                    res = true;
                }
            }
        }
        return res;
    }

    public static Boolean isDB20Device(String clientId) {
        if (clientId == null) {
            return false;
        }

        if ((clientId.length() > 4) && (clientId.substring(0, 4).equals("0104"))) {
            return true;
        }
        return false;
    }

    public static Boolean isDB30Device(String clientId) {
        if (clientId == null) {
            return false;
        }

        if ((clientId.length() > 4) && (clientId.substring(0, 4).equals("010d"))) {
            return true;
        }
        return false;
    }

    public static boolean isIP116Device(String clientId) {
        return (clientId != null) && (clientId.length() > 4) && (clientId.substring(0, 4).equals("0001"));
    }

    public static boolean isH4plusDevice(String clientId) {
        // Three prefixes are accepted: "0002", "0009" and "000f".
        return (clientId != null) && (clientId.length() > 4) && ((clientId.substring(0, 4).equals("0002")) || (clientId.substring(0, 4).equals("0009") || (clientId.substring(0, 4).equals("000f"))));
    }

    public static boolean isAW1Device(String clientId) {
        return (clientId != null) && (clientId.length() > 4) && ((clientId.substring(0, 4).equals("0000")) || (clientId.substring(0, 4).equals("000d")));
    }

    public static boolean isWDB70Device(String clientId) {
        // "db" anywhere in the ID is enough, so "0104db" matches here and also satisfies
        // isDB20Device.
        return (clientId != null) && (clientId.length() > 4) && ((clientId.contains("db")) || (clientId.substring(0, 4).equals("000a")));
    }

    public static boolean isWDB80Device(String clientId) {
        return (clientId != null) && (clientId.length() > 4) && (clientId.substring(0, 4).equals("000p"));
    }


    public static boolean isWDC560(String clientId) {
        return (clientId != null) && (clientId.length() > 4) && (clientId.substring(0, 4).equals("1000"));
    }
}
