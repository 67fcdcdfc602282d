/*
 * A one-method callback that derives a single numeric value from a VolumeProfile.
 */
package com.melsanex.platform.premium_study.order_flow;

import com.melsanex.platform.sdk.profile.VolumeProfile;

interface ProfileValueGetter {
	public double getValue(VolumeProfile profile);
}
