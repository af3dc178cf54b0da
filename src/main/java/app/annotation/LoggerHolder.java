/*
 * Holds one int constant, computed as 0xF >> 4, which is 0.
 */
package app.annotation;

import java.util.logging.Logger;

public final class LoggerHolder {
    public static final int INITIAL_VALUE;

    static {
        INITIAL_VALUE = 0xF >> 4;
        Logger.getLogger(LoggerHolder.class.getName());
    }

}
