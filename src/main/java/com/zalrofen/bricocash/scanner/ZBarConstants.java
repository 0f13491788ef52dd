/*
 * Intent extra keys that callers and the scanner activity use to pass scan modes and results.
 */
package com.zalrofen.bricocash.scanner;

public interface ZBarConstants {
    public static final String SCAN_RESULT = "SCAN_RESULT";
    public static final String SCAN_RESULT_TYPE = "SCAN_RESULT_TYPE";
    public static final String SCAN_MODES = "SCAN_MODES";
}
