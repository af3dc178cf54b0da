/*
 * Wraps an array of TrackGroup values, compares instances by array contents through Arrays.equals
 * and caches the hash after the first computation.
 */
package app.media.track;

import com.google.android.exoplayer2.source.TrackGroup;

import java.util.Arrays;

public final class TrackGroupArray {
    public int cachedHash;
    public final int length;
    public final TrackGroup[] groups;

    public TrackGroupArray(TrackGroup... groups) {
        // The array is kept without copying, so writes to it by the caller also show up in this
        // object.
        this.groups = groups;
        this.length = groups.length;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || TrackGroupArray.class != obj.getClass()) {
            return false;
        }
        TrackGroupArray other = (TrackGroupArray) obj;
        return Arrays.equals(this.groups, other.groups);
    }

    @Override
    public int hashCode() {
        if (this.cachedHash == 0) {
            int result = Arrays.hashCode(this.groups);
            // A final hash of 0 is never treated as cached; for example, if Arrays.hashCode
            // returns -527, the result is recomputed on every call.
            this.cachedHash = 527 + result;
        }
        return this.cachedHash;
    }
}
