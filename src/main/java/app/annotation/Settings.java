/*
 * Abstract getters for a library name, Clearcut and Firelog flags, and Firelog event priority and
 * type.
 */
package app.annotation;

import v2.Kind;

public abstract class Settings {
    public abstract String getLibraryName();

    public abstract boolean isClearcutEnabled();

    public abstract boolean isFirelogEnabled();

    public abstract Kind getFirelogEventPriority();

    public abstract int getFirelogEventType();
}
