package app.annotation;

import v2.Kind;

/**
 * Read by CompositeListener to decide which listeners to create.
 */
public abstract class Settings {
    public abstract String getName();

    public abstract boolean isEnabled();

    public abstract boolean isActive();

    public abstract Kind getKind();

    public abstract int getSize();
}
