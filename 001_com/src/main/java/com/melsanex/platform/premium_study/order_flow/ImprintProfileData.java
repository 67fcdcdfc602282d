/*
 * Pairs one VolumeProfile with three untyped lists (highlights, markers, labels); the one-argument
 * constructor passes null for every list, so readers of these fields must expect null lists.
 */
package com.melsanex.platform.premium_study.order_flow;

import com.melsanex.platform.sdk.profile.VolumeProfile;

import java.util.List;

/** Contains one VolumeProfile and optional lists for that profile. */
@SuppressWarnings("rawtypes")
class ImprintProfileData {
  VolumeProfile profile;
  List highlights, markers, labels;

  ImprintProfileData(VolumeProfile profile) {
    this(profile, null, null, null);
  }

  ImprintProfileData(VolumeProfile profile, List highlights, List markers, List labels) {
    this.profile = profile;
    this.highlights = highlights;
    this.markers = markers;
    this.labels = labels;
  }
}
