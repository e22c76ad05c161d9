package com.norreria;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * What the API replacement prints for a user to read ("[stub api] mail to ...", the lost-phone
 * captcha): System.out is copied here as well, so a test reads a code the way a user reads a mail.
 */
public final class ServerConsole {
    private static final ByteArrayOutputStream SEEN = new ByteArrayOutputStream();

    private ServerConsole() {
    }

    /** Starts copying System.out (once per JVM). */
    public static synchronized void listen() {
        if (System.out instanceof Tee) {
            return;
        }
        System.setOut(new Tee(System.out));
    }

    /** The last match of regex's first group in what the server printed, or null. */
    public static synchronized String last(String regex) {
        Matcher m = Pattern.compile(regex).matcher(new String(SEEN.toByteArray(), StandardCharsets.UTF_8));
        String found = null;
        while (m.find()) {
            found = m.group(1);
        }
        return found;
    }

    private static final class Tee extends PrintStream {
        Tee(OutputStream out) {
            super(out, true);
        }

        @Override
        public void write(byte[] b, int off, int len) {
            super.write(b, off, len);
            synchronized (ServerConsole.class) {
                SEEN.write(b, off, len);
            }
        }

        @Override
        public void write(int b) {
            super.write(b);
            synchronized (ServerConsole.class) {
                SEEN.write(b);
            }
        }
    }
}
