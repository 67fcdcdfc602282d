/*
 * Computes one number from a volume profile, so callers can pass the statistic as a value.
 */
package com.melsanex.platform.premium_study.order_flow;

import com.melsanex.platform.sdk.profile.VolumeProfile;

interface ProfileValueFunction {
  double getValue(VolumeProfile prof);
}
