package app.annotation;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.checkerframework.checker.nullness.compatqual.NullableDecl;

public final class Messages {
  /**
   * Returns a hash code for {@code value} alone.
   */
  public static int mixHash(int value) {
    // Multiply, rotate left 15 bits, multiply again; int overflow wraps, so every input is valid.
    // Example: mixHash(0) is 0.
    int mixed = value * (-862048943);
    int rotated = Integer.rotateLeft(mixed, 15);
    return rotated * 461845907;
  }

  public static boolean equal(@NullableDecl Object first, @NullableDecl Object second) {
    // The same reference, including both null, counts as equal. Otherwise first.equals decides, so
    // a null first with a non-null second gives false.
    return first == second || (first != null && first.equals(second));
  }

  /**
   * Substitutes each {@code %s} in {@code template} with an argument. These are matched by
   * position - the first {@code %s} gets {@code args[0]}, etc. If there are more arguments than
   * placeholders, the unmatched arguments will be appended to the end of the formatted message in
   * square braces.
   *
   * @param template a non-null string containing 0 or more {@code %s} placeholders.
   * @param args the arguments to be substituted into the message template. Arguments are converted
   *     to strings with their {@code toString}; one that throws is logged and shown as a marker.
   *     Arguments can be null.
   */
  public static String lenientFormat(
      @NullableDecl String template, @NullableDecl Object... args) {
    // Each argument is replaced in the caller's array by its string form before any formatting.
    for (int i = 0; i < args.length; i++) {
      args[i] = lenientToString(args[i]);
    }

    // start substituting the arguments into the '%s' placeholders
    StringBuilder builder = new StringBuilder(template.length() + 16 * args.length);
    int templateStart = 0;
    int i = 0;
    while (i < args.length) {
      // Example: ("a %s b", 1, 2) gives "a 1 b [2]".
      int placeholderStart = template.indexOf("%s", templateStart);
      if (placeholderStart == -1) {
        break;
      }
      builder.append(template, templateStart, placeholderStart);
      builder.append(args[i++]);
      templateStart = placeholderStart + 2;
    }
    // Placeholders left without an argument stay as a literal "%s": ("%s %s", 1) gives "1 %s".
    builder.append(template, templateStart, template.length());

    // if we run out of placeholders, append the extra args in square braces
    if (i < args.length) {
      builder.append(" [");
      builder.append(args[i++]);
      while (i < args.length) {
        builder.append(", ");
        builder.append(args[i++]);
      }
      builder.append(']');
    }

    return builder.toString();
  }

  /**
   * Only Exception is caught; an Error thrown by toString still propagates.
   */
  private static String lenientToString(@NullableDecl Object o) {
    if (o == null) {
      return "null";
    }
    try {
      return o.toString();
    } catch (Exception e) {
      // Default toString() behavior - see Object.toString()
      String objectToString =
          o.getClass().getName() + '@' + Integer.toHexString(System.identityHashCode(o));
      Logger.getLogger("com.google.common.base.Strings")
          .logp(Level.WARNING, "com.google.common.base.Strings", "lenientToString",
              "Exception during lenientFormat for " + objectToString, e);
      return "<" + objectToString + " threw " + e.getClass().getName() + ">";
    }
  }
}
