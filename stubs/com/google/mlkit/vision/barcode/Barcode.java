// Stand-in for ML Kit's com.google.mlkit.vision.barcode.Barcode (ML Kit is not served on Maven
// Central): one barcode found in an image.
package com.google.mlkit.vision.barcode;

public class Barcode {

    private final String rawValue;

    Barcode(String rawValue) {
        this.rawValue = rawValue;
    }

    public String getRawValue() {
        return rawValue;
    }
}
