/*
 * Parcelable value holding a language list and a role list, each with an int of flags, plus a
 * forced boolean and an options int, all in final fields. equals and hashCode cover all six
 * fields, so two instances match only when every field does. writeToParcel and the Parcel
 * constructor must keep the same field order, because the parcel stores values without names. The
 * nested Builder can fill its languages and flags from the system CaptioningManager.
 */
package app.media.track;

import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.accessibility.CaptioningManager;

import java.util.ArrayList;
import java.util.Locale;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.util.Util;

import com.google.common.collect.ImmutableList;

public class CaptionStyle implements Parcelable {
    public static class Builder {
        public ImmutableList<String> languages;
        public int flags;
        public ImmutableList<String> roles;

        /**
         * Starts both lists on the same empty list and flags at zero.
         */
        @Deprecated
        public Builder() {
            languages = roles = ImmutableList.of();
            flags = 0;
        }

        /**
         * Returns this unchanged if the SDK is below KitKat, if it is below M and the calling
         * thread has no Looper, or if the captioning service is absent or disabled. Otherwise it
         * sets the flags and, when the service reports a locale, replaces languages with that
         * single locale.
         */
        public Builder applyCaptioningManager(Context actContext) {
            int sdkInt = Util.SDK_INT;
            // Example: on API 22, called from a thread without a Looper, the builder keeps its
            // constructor values.
            if (sdkInt < Build.VERSION_CODES.KITKAT || (sdkInt < Build.VERSION_CODES.M && Looper.myLooper() == null)) {
                return this;
            }
            CaptioningManager captioningManager =
                    (CaptioningManager) actContext.getSystemService(Context.CAPTIONING_SERVICE);
            if (captioningManager == null || !captioningManager.isEnabled()) {
                return this;
            }
            // Overwrites any earlier flags rather than adding to them; the new value is the
            // bitwise OR of the two role constants.
            flags = C.ROLE_FLAG_CAPTION | C.ROLE_FLAG_DESCRIBES_MUSIC_AND_SOUND;
            Locale captioningLocale = captioningManager.getLocale();
            if (captioningLocale != null) {
                // The system locale becomes the preferred language. API 21 and up store a BCP 47
                // tag such as "en-US"; older levels store Locale.toString, such as "en_US".
                languages = ImmutableList.of(
                        sdkInt >= Build.VERSION_CODES.LOLLIPOP
                                ? captioningLocale.toLanguageTag()
                                : captioningLocale.toString());
            }
            return this;
        }
    }

    public final ImmutableList<String> languages;

    public final int languageFlags;

    public final ImmutableList<String> roles;

    public final int roleFlags;

    public final boolean forced;

    public final int options;

    /**
     * Stores the arguments as given; languages and roles must be non-null, because equals and
     * hashCode call methods on them.
     */
    public CaptionStyle(
            ImmutableList<String> languages,
            int languageFlags,
            ImmutableList<String> roles,
            int roleFlags,
            boolean forced,
            int options) {
        this.languages = languages;
        this.languageFlags = languageFlags;
        this.roles = roles;
        this.roleFlags = roleFlags;
        this.forced = forced;
        this.options = options;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Comparing getClass means a subclass instance never equals a plain CaptionStyle, even
        // with identical fields.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        CaptionStyle other = (CaptionStyle) obj;
        return (this.languages.equals(other.languages))
                && languageFlags == other.languageFlags
                && roles.equals(other.roles)
                && roleFlags == other.roleFlags
                && forced == other.forced
                && options == other.options;
    }

    @Override
    public int hashCode() {
        // Folds each field into a running result with multiplier 31, and forced counts as 1 or 0.
        // With empty lists (hash 1), zero ints and forced false, the steps give 32, 992, 30753,
        // 953343, 29553633 and then 916162623.
        int result = 31 + languages.hashCode();
        result = 31 * result + languageFlags;
        result = 31 * result + roles.hashCode();
        result = 31 * result + roleFlags;
        result = 31 * result + (forced ? 1 : 0);
        result = 31 * result + options;
        return result;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes languages, languageFlags, roles, roleFlags, forced as 1 or 0, then options, which
        // is the exact order the Parcel constructor reads.
        dest.writeList(languages);
        dest.writeInt(languageFlags);
        dest.writeList(roles);
        dest.writeInt(roleFlags);
        dest.writeInt(forced ? 1 : 0);
        dest.writeInt(options);
    }

    public static final Creator<CaptionStyle> CREATOR =
            new Creator<CaptionStyle>() {
                @Override
                public CaptionStyle createFromParcel(Parcel in) {
                    return new CaptionStyle(in);
                }

                @Override
                public CaptionStyle[] newArray(int size) {
                    return new CaptionStyle[size];
                }
            };

    /**
     * Each list is read into a temporary ArrayList and copied into an ImmutableList; copyOf throws
     * NullPointerException on a null element.
     */
    public CaptionStyle(Parcel in) {
        ArrayList<String> tempLanguages = new ArrayList<>();
        in.readList(tempLanguages, /* loader= */ null);
        languages = ImmutableList.copyOf(tempLanguages);
        languageFlags = in.readInt();
        ArrayList<String> tempRoles = new ArrayList<>();
        in.readList(tempRoles, /* loader= */ null);
        roles = ImmutableList.copyOf(tempRoles);
        roleFlags = in.readInt();
        forced = in.readInt() != 0;
        options = in.readInt();
    }
}
