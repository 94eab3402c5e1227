/*
 * Stand-in for the zbar scanner library's ScanResult (com.zbar, a camera barcode scanner not served
 * by any registry): the decoded text of one code.
 */
package com.zbar;

public class ScanResult {
    private final String contents;
    private final String format;

    public ScanResult(String contents, String format) {
        this.contents = contents;
        this.format = format;
    }

    public String getContents() {
        return contents;
    }

    public String getBarcodeFormat() {
        return format;
    }
}
