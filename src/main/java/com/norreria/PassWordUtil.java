/*
 * Rates a password as Weak, Medium or Strong from its length and from how many of four character
 * classes it uses: digits, upper case, lower case and ASCII punctuation.
 */
package com.norreria;

public class PassWordUtil {
    public static final String STRONG = "Strong";
    public static final String MEDIUM = "Medium";
    public static final String WEAK = "Weak";

    public static String getPwdSecurityLevel(String pwd) {
        String level = null;
        int lth = pwd.length();
        int num = 0;
        int abc = 0;
        int ABC = 0;
        int other = 0;
        // Characters outside the four classes, such as a space, still count toward the length but
        // add no class.
        for (int i = 0; i < pwd.length(); i++) {
            char ch = pwd.charAt(i);
            if (ch >= '0' && ch <= '9') {
                num++;
            } else if (ch >= 'A' && ch <= 'Z') {
                ABC++;
            } else if (ch >= 'a' && ch <= 'z') {
                abc++;
            } else if ((ch >= 33 && ch <= 47) || (ch >= 58 && ch <= 64)
                    || (ch >= 91 && ch <= 96) || (ch >= 123 && ch <= 126)) {
                other++;
            }
        }

        int n = 0;
        if (num != 0)
            n++;
        if (ABC != 0)
            n++;
        if (abc != 0)
            n++;
        if (other != 0)
            n++;
        // Under 12 characters, all four classes are needed for Strong; from 12 characters up,
        // three are enough. So "abc123" is Weak and "abcdefgh1234" is Medium, while an empty
        // password or one with no class, such as all spaces, leaves the level null.
        if (lth > 0 && lth < 12) {
            if (n == 1 || n == 2)
                level = WEAK;
            else if (n == 3)
                level = MEDIUM;
            else if (n == 4)
                level = STRONG;
        } else if (lth >= 12) {
            if (n == 1)
                level = WEAK;
            else if (n == 2)
                level = MEDIUM;
            else if (n == 3 || n == 4)
                level = STRONG;
        }

        return level;
    }
}
