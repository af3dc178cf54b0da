/*
 * Holds eight library name strings in a FixedList that the static initializer builds once, when
 * the class loads.
 */
package app.annotation;

public final class LibraryNames {
    public static r5.LibraryComponent component;
    public static final FixedList<String> LIBRARY_NAMES;

    static {
        String[] extraNames = {"play-services-mlkit-image-labeling", "play-services-mlkit-text-recognition"};
        int initMarker = FixedList.initMarker;
        Object[] names = new Object[8];
        names[0] = "common";
        names[1] = "vision-common";
        names[2] = "play-services-mlkit-barcode-scanning";
        names[3] = "barcode-scanning";
        names[4] = "play-services-mlkit-face-detection";
        names[5] = "face-detection";
        // Slots 6 and 7 are filled from extraNames, so all eight slots are set before fromArray
        // reads the array.
        System.arraycopy(extraNames, 0, names, 6, 2);
        LIBRARY_NAMES = FixedList.fromArray(8, names);
    }
}
