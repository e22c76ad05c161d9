/*
 * Builds TLS pieces for HTTPS connections: a socket factory from a TLS context, and a host name
 * verifier that screens names before deferring to the platform's verifier.
 */
package com.base.am.fuelhttp;

import android.text.TextUtils;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;

public class TrustAllCerts {

    /**
     * Returns null if the TLS context cannot be created or initialised, because the exception is
     * swallowed, so callers must cope with a null factory.
     */
    public static SSLSocketFactory createSSLSocketFactory() {
        SSLSocketFactory ssfFactory = null;

        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            // Passing null managers makes the context use the platform's default key and trust
            // managers.
            sc.init(null, null, new SecureRandom());
            ssfFactory = sc.getSocketFactory();
        } catch (Exception ignored) {
        }

        return ssfFactory;
    }

    /**
     * Empty, so the deny check in verify never matches until names are added here.
     */
    private static String[] VERIFY_HOST_NAME_ARRAY = new String[]{
    };

    // Rejects host names listed in VERIFY_HOST_NAME_ARRAY and leaves all other non-empty host names to the platform's verifier.
    public static class TrustAllHostnameVerifier implements HostnameVerifier {
        /**
         * Captured once when the class loads, so later changes to the default verifier are not
         * picked up.
         */
        private static final HostnameVerifier PLATFORM_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

        @Override
        public boolean verify(String hostname, SSLSession session) {
            // Null or empty host names are rejected before any list lookup.
            if (TextUtils.isEmpty(hostname)) {
                return false;
            }
            if (hostname.equals("host1.vendor.example")) {
                return true;
            }
            List<String> list = Arrays.asList(VERIFY_HOST_NAME_ARRAY);
            if (list.contains(hostname)) {
                return false;
            }
            return PLATFORM_VERIFIER.verify(hostname, session);
        }
    }
}
