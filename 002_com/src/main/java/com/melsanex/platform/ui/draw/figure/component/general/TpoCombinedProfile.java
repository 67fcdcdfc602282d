/*
 * Collects ticks for one time span into a TPO profile and, when the volume-profile setting is on,
 * a volume profile over the same span. Price and volume getters answer from the TPO profile only,
 * while onTick feeds every tick to both profiles and records the first and latest tick.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.sdk.common.Tick;
import com.melsanex.platform.sdk.profile.Profile;
import com.melsanex.platform.sdk.profile.TPOProfile;
import com.melsanex.platform.sdk.profile.VolumeProfile;
import settings.DoubleValueInfo;

class TpoCombinedProfile extends Profile
{
  TPOProfile tpoProfile;
  VolumeProfile volumeProfile;

  TpoCombinedProfile(TPOComponent owner, long start, long end, Ticker ticker, int scale)
  {
    super(start, end, ticker, scale);

    SettingsBase settings = owner.definition.getSettings();
    // Settings are read into the owner only while its ibRange is null, so the first profile built
    // fills them for later ones.
    if (owner.ibRange == null)
    {
      owner.ibRange = (DoubleValueInfo)settings.get("ibRange");
      owner.openRange = (DoubleValueInfo)settings.get("openRange");
      owner.pocMethod = (Enums.PocMethod)settings.getEnum("pocMethod");
      owner.subInterval = settings.getInt("subInterval");
      owner.showVp = settings.is("showVP");
    }

    // subInterval is minutes turned into milliseconds (30 gives 1,800,000); this profile takes the
    // chart window's ticker, not the argument.
    tpoProfile = new TPOProfile(start, end, owner.subInterval*60*1000L, owner.getChartController().getChartWindow().getTicker(),
        scale, (int)owner.ibRange.getValue(), (int)owner.openRange.getValue(), owner.pocMethod == Enums.PocMethod.VOLUME);
    if (owner.showVp)
      volumeProfile = new VolumeProfile(start, end, ticker, scale);
  }

  @Override
  public float getHighPrice()
  {
	return tpoProfile.getHighPrice();
  }

  public float getLastPrice() {
	return tpoProfile.getLastPrice();
}

@Override
public float getLowPrice() {
	return tpoProfile.getLowPrice();
}

public float getOpenPrice() {
	return tpoProfile.getOpenPrice();
}

public double getTotalVolume() {
	return tpoProfile.getTotalVolume();
}

@Override
  public void onTick(Tick tick)
  {
    if (firstTick == null)
      firstTick = tick;
    tpoProfile.onTick(tick);
    if (volumeProfile != null)
      volumeProfile.onTick(tick);
    lastTick = tick;
  }

}
