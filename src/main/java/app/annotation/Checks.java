package app.annotation;

import org.checkerframework.checker.nullness.compatqual.NullableDecl;

import text.StringConcat;

/**
 * Index and null checks that report failures with formatted messages.
 */
public final class Checks {

    /**
     * Ensures that {@code index} specifies a valid <i>element</i> in an array, list or string of size
     * {@code size}. An element index may range from zero, inclusive, to {@code size}, exclusive.
     * The failure message always calls the value "index"; {@code desc} is not used.
     *
     * @param index a user-supplied index identifying an element of an array, list or string
     * @param size the size of that array, list or string
     * @return the value of {@code index}
     * @throws IndexOutOfBoundsException if {@code index} is negative or is not less than {@code size}
     * @throws IllegalArgumentException if {@code index} is not negative and {@code size} is negative
     */
    public static int checkIndex(int index, int size, @NullableDecl String desc) {
        // With a negative size this test holds for any non-negative index, and badIndex then
        // throws IllegalArgumentException instead. Example: (2, 3) returns 2; (3, 3) fails.
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException(badIndex(index, size));
        }
        return index;
    }

    /**
     * Returns the element unchanged so it can be used inline. Only null throws, and the message
     * carries the index.
     */
    public static Object checkNotNullAt(Object element, int index) {
        if (element == null) {
            throw new NullPointerException(StringConcat.concat(20, "at index ", index));
        } else {
            return element;
        }
    }

    /**
     * Ensures that {@code start} and {@code end} specify valid <i>positions</i> in an array, list or
     * string of size {@code size}, and are in order. A position index may range from zero to {@code
     * size}, inclusive.
     *
     * @param start a user-supplied index identifying a starting position in an array, list or string
     * @param end a user-supplied index identifying a ending position in an array, list or string
     * @param size the size of that array, list or string
     * @throws IndexOutOfBoundsException if either index is negative or is greater than {@code size}, or
     *     if {@code end} is less than {@code start}
     * @throws IllegalArgumentException if {@code size} is negative
     */
    public static void checkPositionIndexes(int start, int end, int size) {
        // One combined test; which rule failed is worked out only when the message is built. A
        // negative end needs no check of its own, since end < start or start < 0 already catches
        // it.
        if (start < 0 || end < start || end > size) {
            throw new IndexOutOfBoundsException(badPositionIndexes(start, end, size));
        }
    }

    /**
     * Reports the first broken rule: start, then end, then order. Example: (5, 2, 4) reports start
     * index 5 above size 4; (3, 1, 4) reports end 1 below start 3.
     */
    private static String badPositionIndexes(int start, int end, int size) {
        if (start < 0 || start > size) {
            return badPositionIndex(start, size, "start index");
        }
        if (end < 0 || end > size) {
            return badPositionIndex(end, size, "end index");
        }
        // end < start
        return Messages.lenientFormat("end index (%s) must not be less than start index (%s)", end, start);
    }

    /**
     * Returns an error message saying that a given index is not valid for a given collection/array
     * size.
     *
     * @param index which was invalid
     * @param size the size of the collection/array
     * @return the error message
     * @throws IllegalArgumentException if index is not negative and size is negative
     */
    private static String badIndex(int index, int size) {
        // Index is tested before size, so a negative index is reported even when size is also
        // negative.
        if (index < 0) {
            return Messages.lenientFormat("%s (%s) must not be negative", "index", index);
        } else if (size < 0) {
            throw new IllegalArgumentException(StringConcat.concat(26, "negative size: ", size));
        } else { // index >= size
            return Messages.lenientFormat("%s (%s) must be less than size (%s)", "index", index, size);
        }
    }

    /**
     * desc names the value in the message; a null desc prints as "null".
     */
    public static String badPositionIndex(int index, int size, @NullableDecl String desc) {
        if (index < 0) {
            return Messages.lenientFormat("%s (%s) must not be negative", desc, index);
        } else if (size < 0) {
            throw new IllegalArgumentException(StringConcat.concat(26, "negative size: ", size));
        } else { // index > size
            return Messages.lenientFormat("%s (%s) must not be greater than size (%s)", desc, index, size);
        }
    }
}
