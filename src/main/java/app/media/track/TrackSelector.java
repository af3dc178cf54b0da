package app.media.track;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.RendererCapabilities;
import com.google.android.exoplayer2.Timeline;

import com.google.android.exoplayer2.source.MediaSource;

import com.google.android.exoplayer2.upstream.BandwidthMeter;

/**
 * Given renderer capabilities, track groups, a period and a timeline, a subclass returns a
 * TrackSelectorResult or throws ExoPlaybackException.
 */
public abstract class TrackSelector {
  public BandwidthMeter bandwidthMeter;

  public abstract void onSelectionActivated(Object info);

  public abstract TrackSelectorResult selectTracks(RendererCapabilities[] capabilities,
                                                   TrackGroupArray trackGroups, MediaSource.MediaPeriodId period,
                                                   Timeline timeline) throws ExoPlaybackException;
}
