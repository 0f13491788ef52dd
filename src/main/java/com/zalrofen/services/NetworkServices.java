/*
 * Builds the URLs the app loads from one base URL and checks scanned QR text against that base.
 */
package com.zalrofen.services;

public class NetworkServices {

    private static String baseURL = "http://store.example";

    public static String getBaseURL() {
        return baseURL;
    }

    public static String getEANURL(String ean) {
        return getBaseURL() + "/catalog/scan/index/ean/" + ean + "/";
    }

    public static boolean isValidQRCodeURL(String qrCode) {
        // Index 0 means the text starts with the base URL; text containing it later, or not at
        // all, is refused.
        return qrCode.indexOf(getBaseURL()) == 0;
    }
}
