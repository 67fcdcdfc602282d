package com.melsanex.platform.sdk.profile;

import com.melsanex.platform.sdk.common.Instrument;

import java.util.List;

/**
 * A VolumeProfile that summarizes a list of VolumeProfile instances.  A Summary Profile represents a higher timeframe collection of lower timeframe profiles.
 */
public class SummaryProfile extends VolumeProfile {

  public SummaryProfile(long startTime, long endTime, Instrument instrument, int rangeTicks) {
    super(startTime, endTime, instrument, rangeTicks);
  }

  @Override
  public boolean isSummary() {
    return true;
  }

  /** Method to populate this SummaryProfile with the VolumeProfile instances passed in */
  public void populate(List<VolumeProfile> profiles) {
    for(VolumeProfile p : profiles) {
      // Only profiles starting inside this summary's [start, end) window are merged; end is
      // exclusive.
      if(p.getStartTime() >= getStartTime() && p.getStartTime() < getEndTime()) {
        for(VolumeRow r : p.getRows()) {
          findOrCreate(r.getStartPrice()).addFrom(r);
        }
        totalVolume += p.totalVolume;
        totalAskVolume += p.totalAskVolume;
        totalBidVolume += p.totalBidVolume;
        // An openPrice of 0 marks that nothing has been merged yet, so the first merged profile
        // seeds open, low and high.
        if(openPrice == 0) {
          openPrice = p.openPrice;
          lowPrice = p.lowPrice;
          highPrice = p.highPrice;
        }
        if(p.lowPrice < lowPrice) lowPrice = p.lowPrice;
        if(p.highPrice > highPrice) highPrice = p.highPrice;
        // The last merged profile sets the closing price, so the list is expected in time order.
        lastPrice = p.lastPrice;
        if(p.getMaxDelta() > maxDelta) maxDelta = p.getMaxDelta();
        if(p.getMinDelta() < minDelta) minDelta = p.getMinDelta();
      }
    }
    // The POC is recalculated once after all rows are merged, not for each profile.
    updatePOC();
  }
}
