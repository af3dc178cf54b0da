/*
 * Pairs per-renderer configurations with per-renderer track selections that share the same index,
 * plus an opaque info object. A null configuration marks a renderer as disabled.
 */
package app.media.track;

import com.google.android.exoplayer2.RendererConfiguration;

import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.util.Util;

public final class TrackSelectorResult {
    public final RendererConfiguration[] rendererConfigurations;
    public final TrackSelection[] selections;
    public final Object info;

    public final int length;

    public TrackSelectorResult(RendererConfiguration[] rendererConfigurations, TrackSelection[] selections, Object info) {
        this.rendererConfigurations = rendererConfigurations;
        // selections is cloned, so later writes to the caller's array don't reach this result;
        // rendererConfigurations is kept as passed.
        this.selections = selections.clone();
        this.info = info;
        // length counts entries in rendererConfigurations; the index-based methods throw
        // ArrayIndexOutOfBoundsException for an index outside either array.
        this.length = rendererConfigurations.length;
    }

    public boolean isEquivalentAt(TrackSelectorResult other, int index) {
        if (other == null) {
            return false;
        }
        // Util.areEqual treats two nulls as equal, so two disabled renderers with null selections
        // count as equivalent.
        return Util.areEqual(rendererConfigurations[index], other.rendererConfigurations[index])
                && Util.areEqual(selections[index], other.selections[index]);
    }

    public boolean isRendererEnabled(int index) {
        return rendererConfigurations[index] != null;
    }
}
