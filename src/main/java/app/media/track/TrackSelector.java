package app.media.track;

import h3.f1_2;
import h3.q_2;
import h3.z0_2;

import h4.f0_2;
import h4.o_2;

import v4.c_2;

/**
 * Given renderer capabilities, track groups, a period and a timeline, a subclass returns a
 * TrackSelectorResult or throws q_2.
 */
public abstract class TrackSelector {
  public c_2 holder;

  public abstract void setInfoHolder(Object paramObject);

  public abstract TrackSelectorResult selectTracks(z0_2[] capabilities,
                                                   f0_2 trackGroups, o_2.a_2 period,
                                                   f1_2 timeline) throws q_2;
}
