package app.media.track;

import h3.a1_2;

import w4.b0_2;

public final class TrackSelectorResult {
    public final a1_2[] rendererConfigurations;
    public final TrackSelection[] selections;
    public final Object info;

    public final int length;

    public TrackSelectorResult(a1_2[] rendererConfigurations, TrackSelection[] selections, Object info) {
        this.rendererConfigurations = rendererConfigurations;
        // The selections array is cloned so later writes to the caller's array leave this result
        // unchanged. rendererConfigurations is kept as passed.
        this.selections = selections.clone();
        this.info = info;
        // length counts renderer configurations, not selections.
        this.length = rendererConfigurations.length;
    }

    public boolean isEquivalentAt(TrackSelectorResult other, int index) {
        // A null other is never equivalent. Index must be in range for both results.
        if (other == null) {
            return false;
        }
        return b0_2.a(rendererConfigurations[index], other.rendererConfigurations[index])
                && b0_2.a(selections[index], other.selections[index]);
    }

    public boolean isRendererEnabled(int index) {
        // A null configuration at index marks that renderer as disabled.
        return rendererConfigurations[index] != null;
    }
}
