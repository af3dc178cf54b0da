package app.annotation;

import v2.d_2;

/** Switch table over the constants of {@code d_2}, indexed by ordinal. */
public final class EnumSwitchMap {
    public static final int[] MAP = new int[d_2.values().length];

    static {
        try {
            // Reverse order: ordinal 2 maps to case 1, ordinal 1 to case 2, ordinal 0 to case 3.
            // Entries left at zero match no case.
            EnumSwitchMap.MAP[2] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            EnumSwitchMap.MAP[1] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            EnumSwitchMap.MAP[0] = 3;
        } catch (NoSuchFieldError ignored) {
        }
    }
}
