/*
 * Accumulates total, ask and bid volume for one price band of a VolumeProfile, and hands the
 * profile its point of control whenever this band overtakes it. Neighbors come from the profile's
 * price-ordered level list (index 0 lowest), with this level's position cached until the list size
 * changes. Bid imbalance compares this level's bid against the ask one level up; ask imbalance
 * compares its ask against the bid one level down. With clustering on, ticks at or above the
 * profile's threshold are also kept per side.
 */
package com.melsanex.platform.sdk.profile;

import com.melsanex.platform.sdk.common.Tick;

import java.util.Collections;
import java.util.List;

public class ProfileLevel 
{
	private VolumeProfile profile;
	private float lowPrice;
	private float highPrice;
	private double totalVolume = 0, askVolume = 0, bidVolume = 0;
	/**
	 * -1 never equals a real list size, so the first updateIndex call always searches for this
	 * level.
	 */
	private int cachedListSize = -1;
	private int cachedIndex = -1;
	private Lists.ItemList largeBidTicks;
	private Lists.ItemList largeAskTicks;

	public ProfileLevel(VolumeProfile profile, float lowPrice, float highPrice) {
		this.profile = profile;
		this.lowPrice = lowPrice;
		this.highPrice = highPrice;
	}

  public boolean containsPrice(float price) {
  	// Half-open band: a price equal to highPrice belongs to the next level up, so adjacent levels
  	// never both claim a price.
  	return price < highPrice && price >= lowPrice;
  }

  public boolean isPointOfControl() {
    return profile.getPointOfControl() == this;
  }
  
  public boolean isTopWithBidVolume() {
    List<ProfileLevel> levels = profile.getLevels();
    if (levels == null || levels.isEmpty()) return false;
    if (this == levels.get(levels.size()-1)) {
      return bidVolume > 0;
    }
    return false;
  }

  public boolean isBottomWithAskVolume() {
    List<ProfileLevel> levels = profile.getLevels();
    if (levels == null || levels.isEmpty()) return false;
    if (this == levels.get(0)) {
      return askVolume > 0;
    }
    return false;
  }

  public VolumeProfile getProfile() {
    return profile;
  }

  private ProfileLevel getNextLevel() {
    updateIndex();
    if (cachedIndex < 0) return null;
    List<ProfileLevel> levels = profile.getLevels();
    // The top level has no level above it.
    if (cachedIndex >= levels.size()-1) return null; 
    return levels.get(cachedIndex+1); 
  }
  private ProfileLevel getPreviousLevel() {
    updateIndex();
    if (cachedIndex <= 0) return null;
    List<ProfileLevel> levels = profile.getLevels();
    return levels.get(cachedIndex-1); 
  }

  public boolean hasBidImbalance(double imbalance, int minDifference, boolean checkDifference) {
    if (bidVolume <= 0) return false;
    ProfileLevel upper = getNextLevel();
    if (upper == null) return false;
    // Size test passes automatically when checkDifference is false; otherwise bid 50 over an ask
    // of 30 passes minDifference 20 but fails 21.
    boolean minDiffCheck = checkDifference ? bidVolume - upper.getAskVolume() >= minDifference : true;
    // A zero ask above gives no ratio, so any bid here counts, subject only to the size test.
    if (upper.getAskVolume() == 0) return minDiffCheck;
    // Example: bid 300 over ask 100 is ratio 3, passing imbalance 3.0 and failing 3.5.
    if (bidVolume / upper.getAskVolume() < imbalance) return false; // check imbalance ratio
    return minDiffCheck;
  }

  public boolean hasAskImbalance(double imbalance, int minDifference, boolean checkDifference) {
    if (askVolume <= 0) return false;
    ProfileLevel lower = getPreviousLevel();
    if (lower == null) return false;
    boolean minDiffCheck = checkDifference ? askVolume - lower.getBidVolume() >= minDifference : true;
    if (lower.getBidVolume() <= 0) return minDiffCheck;
    if (askVolume / lower.getBidVolume() < imbalance) return false; // check imbalance ratio
    return minDiffCheck;
  }

  public float getLowPrice() {
		return lowPrice;
	}

  public float getHighPrice() {
		return highPrice;
	}

  public float getMidPrice() {
    // One-tick levels (index 1) report their low price, which is the tick price itself; wider
    // levels report the midpoint rounded by the instrument.
    if (profile.getIndex()==1) return lowPrice;
    return profile.getInstrument().round((lowPrice + highPrice)/2f);
  }

  public void mergeFrom(ProfileLevel level) 
  {
  	// Only the three counters are summed; large-tick lists and the cached index of this level stay
  	// as they were.
  	this.totalVolume += level.totalVolume;
    this.askVolume += level.askVolume;
    this.bidVolume += level.bidVolume;
  }
  
  public void addTick(Tick tick) 
  {
    float tickVolume = tick.getVolumeAsFloat();
    // Zero or negative volume counts as one unit, so every tick moves this level's totals.
    if(tickVolume <= 0) tickVolume = 1; 
    this.totalVolume += tickVolume;
    boolean isAsk = tick.isAskTick();
    if (isAsk) askVolume += tickVolume;
    else bidVolume += tickVolume;
    if (profile.isClusterEnabled() && tickVolume >= profile.getLargeVolumeThreshold()) 
    {
      if (isAsk) 
      {
        if (largeAskTicks == null) largeAskTicks = new Lists.ItemList();
        largeAskTicks.add(tick);
      } else 
      {
        if (largeBidTicks == null) largeBidTicks = new Lists.ItemList();
        largeBidTicks.add(tick);
      }
    }
    ProfileLevel poc = profile.getPointOfControl();
    // When this level already is the POC nothing changes; otherwise it takes over only on strictly
    // greater volume, so on a tie the earlier POC keeps its place.
    if (poc == this) return;
    if (poc == null || poc.getTotalVolume() < totalVolume) {
      profile.setPointOfControl(this);
    }
  }
  
  public double getTotalVolume() {
    return totalVolume;
  }

  public double getAskVolume() {
    return askVolume;
  }

  public double getBidVolume() {
    return bidVolume;
  }

  public double getDelta() {
    return askVolume - bidVolume;
  }
  
  public List getLargeAskTicks() {
    // Levels without large ticks return the shared empty list instead of creating one.
    return largeAskTicks == null ? Collections.EMPTY_LIST : largeAskTicks.list();
  }
  public List getLargeBidTicks() {
    return largeBidTicks == null ? Collections.EMPTY_LIST : largeBidTicks.list();
  }

  private void updateIndex() 
  {
    List<ProfileLevel> levels = profile.getLevels();
    int listSize = levels.size();
    // Positions only shift when a level is inserted, which changes the list size, so a size check
    // is enough to know when to search again.
    if (listSize != cachedListSize) 
    {
      cachedListSize = listSize;
      cachedIndex = levels.indexOf(this);
    }
  }
}
