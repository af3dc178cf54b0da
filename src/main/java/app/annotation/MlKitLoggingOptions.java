/*
 * Holds one library's logging settings as five immutable fields, read through the Settings
 * getters. equals compares against any Settings through those getters, and hashCode mixes the same
 * five values.
 */
package app.annotation;

import events.EventPriority;

/**
 * Logging options of a library: its name, whether Clearcut and Firelog logging are enabled, and
 * the Firelog event priority and event type.
 */
public final class MlKitLoggingOptions extends Settings {
  public final String libraryName;
  public final boolean enableClearcut;
  public final boolean enableFirelog;
  public final EventPriority firelogEventPriority;
  public final int firelogEventType;

  public MlKitLoggingOptions(
      String libraryName,
      boolean enableClearcut,
      boolean enableFirelog,
      EventPriority firelogEventPriority,
      int firelogEventType) {
    this.libraryName = libraryName;
    this.enableClearcut = enableClearcut;
    this.enableFirelog = enableFirelog;
    this.firelogEventPriority = firelogEventPriority;
    this.firelogEventType = firelogEventType;
  }


  @Override
  public final String getLibraryName() {
    return libraryName;
  }


  @Override
  public final boolean isClearcutEnabled() {
    return enableClearcut;
  }


  @Override
  public final boolean isFirelogEnabled() {
    return enableFirelog;
  }


  @Override
  public final EventPriority getFirelogEventPriority() {
    return firelogEventPriority;
  }


  @Override
  public final int getFirelogEventType() {
    return firelogEventType;
  }


  @Override
  public final boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }
    // Any Settings matches when its getters agree, one getter for each of the five fields.
    if (obj instanceof Settings) {
      Settings that = (Settings) obj;
      // libraryName and firelogEventPriority are dereferenced here, so a null in either makes
      // equals throw.
      return (this.libraryName.equals(that.getLibraryName()))
          && (this.enableClearcut == that.isClearcutEnabled())
          && (this.enableFirelog == that.isFirelogEnabled())
          && (this.firelogEventPriority.equals(that.getFirelogEventPriority()))
          && (this.firelogEventType == that.getFirelogEventType());
    }
    return false;
  }


  @Override
  public final int hashCode() {
    // Each step multiplies by 1000003 and then XORs in one field. For example, 1 times 1000003
    // gives 1000003, which is then XORed with libraryName.hashCode().
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= libraryName.hashCode();
    h$ *= 1000003;
    // This maps true to 1231 and false to 1237, the same values as the enableFirelog line written
    // the other way round.
    h$ ^= (true != this.enableClearcut) ? 1237 : 1231;
    h$ *= 1000003;
    h$ ^= (true == this.enableFirelog) ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= firelogEventPriority.hashCode();
    h$ *= 1000003;
    h$ ^= firelogEventType;
    return h$;
  }


  @Override
  public final String toString() {
    // The label printed here is spelled "MLKitLoggingOptions", which differs from the class name.
    return "MLKitLoggingOptions{"
        + "libraryName="
        + libraryName
        + ", "
        + "enableClearcut="
        + enableClearcut
        + ", "
        + "enableFirelog="
        + enableFirelog
        + ", "
        + "firelogEventPriority="
        + firelogEventPriority
        + ", "
        + "firelogEventType="
        + firelogEventType
        + "}";
  }

}
