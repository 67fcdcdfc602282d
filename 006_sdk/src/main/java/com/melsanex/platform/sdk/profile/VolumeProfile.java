/*
 * Builds a volume-at-price profile over one time span: onTick rounds each tick price to the
 * instrument tick, finds or inserts the matching ProfileLevel in a list kept in ascending price
 * order, and updates volume, open, high, low, close and the running delta. Per-level maxima, delta
 * extremes, the value area and the high and low volume nodes are computed lazily from the levels
 * and cached; onTick clears most of these caches, while setDirty and any point-of-control change
 * clear the value area. Profiles can be linked to neighbors, and index sets how many ticks one
 * level spans.
 */
package com.melsanex.platform.sdk.profile;

import com.melsanex.platform.common.Defaults;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.sdk.common.Tick;
import com.melsanex.platform.sdk.common.Util;

import java.util.ArrayList;
import java.util.List;

public class VolumeProfile extends BaseProfileBar 
{
  private Lists.ItemList levels = new Lists.ItemList();
  private ProfileLevel pointOfControl;
  
  /**
   * Infinity-like sentinels mean no tick has been seen; these track the cumulative delta over
   * time, not per-level deltas.
   */
  protected double maxDelta = -Double.MAX_VALUE, minDelta = Double.MAX_VALUE, totalDelta = 0;
  /**
   * A zero max means not yet computed, so its getter rescans the levels; the level-delta fields
   * use the same sentinels as above for that purpose.
   */
  protected double maxBidVolume = 0, maxAskVolume = 0, maxVolume = 0, minVolume = Double.MAX_VALUE, maxLevelDelta = -Double.MAX_VALUE, minLevelDelta = Double.MAX_VALUE;
  protected double bidVolume, askVolume;
  private float tickSize;
  private double tickSizeValue;
	private VolumeProfile previous;
	private VolumeProfile next;
	private int count = 0;
	private boolean dirty = false;
	private boolean clusterEnabled;
	private float largeVolumeThreshold;
	private int cachedValueArea[];
	private Enums.VAMethod vaMethod;
	private double cachedVaPercent;
	private double cachedTotalVolume;
	private int cachedBucketIndices[];
	private int cachedBucketKey;
	private int cachedPeakIndices[];
	private int cachedPeakKey;

	{
    largeVolumeThreshold = 0;
		clusterEnabled = false;
    // Sentinels of -1 make the first value-area and node lookups compute instead of reusing an
    // empty result.
    cachedVaPercent = -1;
    cachedTotalVolume = 0;
    cachedBucketKey = -1;
    cachedPeakKey = -1;
	}

  public VolumeProfile(long start, long end, Instrument instrument, int index) 
  {
    super(start, end, instrument, index);
    // Tick size is kept as a double for price arithmetic and as a float for level bounds.
    tickSizeValue = instrument.getTickSize();
    tickSize = (float)instrument.getTickSize();
  }
  
  public boolean isComplete() {
    return false;
  }

  public VolumeProfile getPrevious()
  {
    return previous;
  }

  public void setPrevious(VolumeProfile previous)
  {
    this.previous = previous;
  }

  public VolumeProfile getNext()
  {
    return next;
  }

  public void setNext(VolumeProfile next)
  {
    this.next = next;
  }
  
  public double getAverageVolume() 
  {
    int count = levels.size();
    // Average per level, not per tick: 1,200 volume over 40 levels gives 30.
    return count == 0 ? 0 : volume / count; 
  }
  
  public double getDeltaRatio() {
    if (volume <= 0) return 0;
    // Example: ask 700 and bid 300 give delta 400 over 1,000 volume, a ratio of 0.4.
    return totalDelta / volume;
  }
  
  public double getDeltaChange() {
    if (previous == null) return 0;
    // Reads the previous profile's field directly, so it uses the running value rather than
    // rescanning.
    return totalDelta - previous.totalDelta;
  }
  
  public double getMaxDelta() {
    if (maxDelta == -Double.MAX_VALUE) return 0;
    return maxDelta; 
  }
  
  public boolean hasMaxDelta() {
    return maxDelta != -Double.MAX_VALUE;
  }

  public double getMinDelta() {
    if (minDelta == Double.MAX_VALUE) return 0;
    return minDelta; 
  }

  public double getMaxLevelDelta() {
    // onTick resets both extremes to sentinels after every tick, so they are rebuilt here on first
    // use.
    if (maxLevelDelta == -Double.MAX_VALUE) updateLevelDeltaExtremes();
    return maxLevelDelta; 
  }

  public double getMinLevelDelta() {
    if (minLevelDelta == Double.MAX_VALUE) updateLevelDeltaExtremes();
    return minLevelDelta; 
  }
  
  private void updateLevelDeltaExtremes() {
    // With no levels the sentinels are stored back unchanged and the next call scans again.
    double minDelta = Double.MAX_VALUE;
    double maxDelta = -Double.MAX_VALUE;
    List<ProfileLevel> levels = this.levels.list();
    for (ProfileLevel level : levels) {
      double delta = level.getDelta();
      if (delta > maxDelta) maxDelta = delta;
      if (delta < minDelta) minDelta = delta;
    }
    this.minLevelDelta = minDelta;
    this.maxLevelDelta = maxDelta;
  }

  public double getMaxAskVolume() {
    // Zero doubles as not computed, so a profile whose real maximum is zero rescans on every call.
    if (maxAskVolume != 0) return maxAskVolume;
    double volume = 0;
    List<ProfileLevel> levels = this.levels.list();
    for (ProfileLevel level : levels) {
      if (level.getAskVolume() > volume) volume = level.getAskVolume();
    }
    return (this.maxAskVolume = volume);
  }

  public double getMaxVolume() {
    if (maxVolume != 0) return maxVolume;
    double volume = 0;
    List<ProfileLevel> levels = this.levels.list();
    for (ProfileLevel level : levels) {
      if (level.getTotalVolume() > volume) volume = level.getTotalVolume();
    }
    return (this.maxVolume = volume);
  }

  public double getMinVolume() {
    if (minVolume != 0) return minVolume;
    double volume = 0;
    List<ProfileLevel> levels = this.levels.list();
    for (ProfileLevel level : levels) {
      // Testing volume == 0 lets the first level seed the minimum.
      if (volume == 0 || level.getTotalVolume() < volume) volume = level.getTotalVolume();
    }
    return (this.minVolume = volume);
  }

  public double getMaxBidVolume() {
    if (maxBidVolume != 0) return maxBidVolume;
    double volume = 0;
    List<ProfileLevel> levels = this.levels.list();
    for (ProfileLevel level : levels) {
      if (level.getBidVolume() > volume) volume = level.getBidVolume();
    }
    return (this.maxBidVolume = volume);
  }
  
  public double getTotalDelta() 
  {
    // A total of exactly zero is treated as not cached and recomputed from the level deltas.
    if (totalDelta != 0) return totalDelta;
    double delta = 0;
    List<ProfileLevel> levels = this.levels.list();
    for (ProfileLevel level : levels) {
      delta += level.getDelta();
    }
    return (this.totalDelta = delta);
  }

  public double getVolumePerSecond() {
    long end = endTime;
    long last = getLatestTime();
    // An open end (-1 or MAX_VALUE) or one past the latest tick is clamped to the latest tick
    // time, so a live profile divides by elapsed time only: start 0, latest 60,000 ms and volume
    // 1,200 give 20 per second.
    if (end == -1 || end == Long.MAX_VALUE || end > last) end = last;
    
    double secs = (end - startTime) / 1000.0;
    if (secs <= 0) return 0;
    return volume / secs;
  }
  
  public double getBidVolume() {
    return bidVolume;
  }

  public double getAskVolume() {
    return askVolume;
  }
  
  public float getRangeStart(int range[]) {
    // range holds the low and high level indices from getValueArea; a malformed array or
    // out-of-range index yields 0.
    if (range == null || range.length != 2 || levels == null) return 0f;
    if (range[0] >= 0 && range[0] < levels.size()) return ((ProfileLevel) levels.get(range[0])).getLowPrice();
    return 0f;
  }

  public float getRangeEnd(int range[]) {
    if (range == null || range.length != 2 || levels == null) return 0f;
    if (range[1] >= 0 && range[1] < levels.size()) {
      ProfileLevel level = (ProfileLevel) levels.get(range[1]);
      // One-tick levels end at their own price; wider levels end at the top edge of the band.
      return index <= 1 ? level.getLowPrice() : level.getHighPrice();
    }
    return 0f;
  }

  /**
   * Returns the highest and lowest level indicies for the value area 
   */
  public int[] getValueArea(double percent) 
  {
    // Uses the platform default value-area method.
    return getValueArea(percent, Defaults.getVAMethod());
  } 
  
  /**
   * Returns the level indices of the low volume nodes
   */
  public int[] getLowVolumeNodes(int radius) {
    // Fields are read into locals once so the check and the return see the same pair.
    int peaks[] = cachedPeakIndices;
    int cached = cachedPeakKey;
    if (peaks != null && radius == cached) {
      return peaks;
    }

    peaks = findLowVolumeNodes(radius);
    cachedPeakIndices = peaks;
    cachedPeakKey = radius;
    return peaks;
  }

  /**
   * Returns the level indices of the high volume nodes
   */
  public int[] getHighVolumeNodes(int radius) {
    int buckets[] = cachedBucketIndices;
    int cached = cachedBucketKey;
    if (buckets != null && radius == cached) {
      return buckets;
    }

    buckets = findHighVolumeNodes(radius);
    cachedBucketIndices = buckets;
    cachedBucketKey = radius;
    return buckets;
  }

  /**
   * Returns the highest and lowest level indicies for the value area 
   * @param method Expand method or minimal 
   */
  @SuppressWarnings("deprecation")
  public int[] getValueArea(double percent, Enums.VAMethod method) 
  {
    // Rounding to four decimals lets 0.7 and 0.70000001 share one cache entry.
    percent = Util.round(percent, 4); // pre-round the percent to prevent small values to cause cache misses
    int cached[] = cachedValueArea;
    double cachedPercent = cachedVaPercent;
    Enums.VAMethod cachedMethod = vaMethod;
    
    // A hit needs the same percent and method; volume growth is handled by onTick clearing
    // cachedValueArea.
    if (cached != null && percent == cachedPercent && cachedMethod == method) 
    {
      return cached;
    }
    
    // OPTIMIZED searches for the shortest window; every other method grows outward from the POC.
    cached = method == Enums.VAMethod.OPTIMIZED ? findValueAreaMinimal(percent) : findValueAreaExpanding(percent);
    cachedValueArea = cached;
    cachedVaPercent = percent;
    // Kept so onTick can tell how far volume has grown since this result was built.
    cachedTotalVolume = volume;
    vaMethod = method;
    return cached;
  } 

  private int[] findValueAreaExpanding(double percent) 
  {
    List<ProfileLevel> levels = this.levels.list();
    ProfileLevel pocLevel = getPointOfControl();
    if (pocLevel == null || Util.isEmpty(levels)) 
    {
      return new int[] {-1,-1};
    }
    int pocIdx = levels.indexOf(pocLevel);
    // Example: 70 percent of 1,000 volume gives a target of 700.
    double targetVol = volume * percent;
    double currentVol = pocLevel.getTotalVolume();
    if (currentVol >= targetVol) 
    {
      return new int[] {pocIdx, pocIdx};
    }
    // Each index points at the nearest level not yet claimed on its side.
    int downIdx = pocIdx-1;
    int upIdx = pocIdx+1;
    int numLevels = levels.size();
    while (currentVol < targetVol) 
    {
      double volDown = 0, volUp = 0;
      // Check the next two closest levels to the up and down
      if (downIdx >= 0) 
      {
        volDown = levels.get(downIdx).getTotalVolume();
      }
      if (downIdx > 0) 
      {
        volDown += levels.get(downIdx-1).getTotalVolume(); // Use current and previous level
      }
      
      if (upIdx < numLevels) 
      {
        volUp = levels.get(upIdx).getTotalVolume();
      }
      if (upIdx < numLevels-1) 
      {
        volUp += levels.get(upIdx+1).getTotalVolume(); // Use current and next level 
      }
      
      // Ties go up. Example: below 40+30 = 70, above 50+10 = 60, so the lower pair is taken,
      // currentVol rises by 70 and downIdx moves two further down.
      if (volDown > volUp) 
      {
        currentVol += volDown;
        downIdx -= 2;
      } 
      else 
      {
        currentVol += volUp;
        upIdx += 2;
      }
      
      // With both sides exhausted the target cannot be reached, so the loop stops short.
      if (downIdx < 0 && upIdx >= numLevels) 
      {
        // if past the bounds, currentVol will never reach target vol
        break;
      }
    }
    // The indices sit one past the last claimed level and a two-level step can overshoot the list
    // by one, hence the clamps: downIdx -2 gives start -1, clamped to 0.
    int start = downIdx + 1;
    if (start < 0) start = 0;
    int end = upIdx - 1;
    if (end >= numLevels) end = numLevels - 1;
    return new int[] {start, end};
  }
  
  /**
   * Calculate the smallest possible value area that can capture '% Value Area' of total volume
   */
  private int[] findValueAreaMinimal(double percent) 
  {
    List<ProfileLevel> levels = this.levels.list();
    ProfileLevel pocLevel = getPointOfControl();
    if (pocLevel == null || Util.isEmpty(levels)) 
    {
      return new int[] {-1,-1};
    }
    int pocIdx = levels.indexOf(pocLevel);
    // Falls back to the first level if the POC is no longer in the list.
    if (pocIdx < 0) pocIdx = 0;
    double targetVol = volume * percent;
    double currentVol = pocLevel.getTotalVolume();
    if (currentVol >= targetVol) 
    {
      return new int[] {pocIdx, pocIdx};
    }
    
    int optimalStart = -1, optimalEnd = -1;
    int optimalLength = -1; // this value represents the size of the value area
    double optimalVol = 0;
    // Limit search space for efficiency and start near the POC
    int startIdx = 0, endIdx = levels.size()-1;
    double vol = 0;
    for (int i = pocIdx; i >= 0; i--) 
    {
      vol += levels.get(i).getTotalVolume();
      if (vol < targetVol) continue;
      startIdx = i;
      break;
    }
    vol = 0;
    for (int i = pocIdx; i < levels.size(); i++) 
    {
      vol += levels.get(i).getTotalVolume();
      if (vol < targetVol) continue;
      endIdx = i;
      break;
    }

    // For each start, the inner loop stops at the first end that both reaches the target and
    // covers the POC, since a later end only adds levels.
    for (int startLevelIdx = startIdx; startLevelIdx <= endIdx; startLevelIdx++) 
    {
      double volWindowSum = 0;
      // The end index starts at the start index
      for (int endLevelIdx = startLevelIdx; endLevelIdx <= endIdx; endLevelIdx++) 
      {
        // Calculate the volume obtained by this particular combination of start and end indecies
        volWindowSum += levels.get(endLevelIdx).getTotalVolume();
        
        // The window must reach the target volume and include the POC
        if (volWindowSum >= targetVol && pocIdx >= startLevelIdx && pocIdx <= endLevelIdx) 
        {
          // Remember the value area with the fewest number of levels, and bigger volume 
          // if there is a tie in number of levels
          int length = endLevelIdx - startLevelIdx; // length is the number of levels in between start/end
          // Example: with target 700, windows 3 to 5 holding 720 and 4 to 6 holding 750 have equal
          // length, so 4 to 6 wins on volume.
          if (optimalLength == -1 || length < optimalLength || (length == optimalLength && volWindowSum > optimalVol)) 
          {
            optimalStart = startLevelIdx;
            optimalEnd = endLevelIdx;
            optimalVol = volWindowSum;
            optimalLength = length;
          }
        } 
        else 
        {
          // target not reached or POC not covered yet
          continue;
        }
        break;
      }
    }
    // When no window qualifies, for example because the levels hold less than the target, the
    // whole profile is returned.
    if (optimalLength == -1) 
    {
      optimalStart = 0;
      optimalEnd = levels.size()-1;
    }
    return new int[] {optimalStart, optimalEnd};
  }

  public void setClusterEnabled(boolean clusterEnabled) {
    this.clusterEnabled = clusterEnabled;
  }

  public boolean isClusterEnabled() {
    return clusterEnabled;
  }
  
  public void setLargeVolumeThreshold(float largeVolumeThreshold) {
    this.largeVolumeThreshold = largeVolumeThreshold;
  }
  
  public float getLargeVolumeThreshold() {
    return largeVolumeThreshold;
  }
  
  public int getCount() 
  {
    return count;
  }

  public boolean isDirty() {
    return dirty;
  }

  /**
   * Used to invalidate the profile.
   * When set, the cached value area and point of control are cleared.
   */
  public void setDirty(boolean dirty) {
    this.dirty = dirty;
    // Clearing pointOfControl makes the next getPointOfControl rescan every level.
    if (dirty) {
      cachedValueArea = null;
      cachedVaPercent = -1;
      pointOfControl = null;
    }
  }

  @Override
  public void onTick(Tick tick) 
  {
    if (firstTick == null) firstTick = tick;
  	float tickPrice = tick.getPrice();
    // The level adds the tick and may claim the POC before the profile totals change.
    ProfileLevel level = getOrCreateLevel(tickPrice);
    level.addTick(tick);
    // Profile totals use the raw tick volume, while the level substitutes 1 for non-positive
    // volume.
    float tickVolume = tick.getVolumeAsFloat();
    this.volume += tickVolume;
    boolean isAsk = tick.isAskTick();
    if (isAsk) askVolume += tickVolume;
    else bidVolume += tickVolume;
    // open still 0 marks the first priced tick, where the delta extremes restart.
    if (open == 0) 
    {
      high = low = open = tickPrice;
      minDelta = Double.MAX_VALUE;
      maxDelta = -Double.MAX_VALUE;
    }
    if (tickPrice < low) low = tickPrice;
    if (tickPrice > high) high = tickPrice;
    close = tickPrice;
    // Track profile deltas
    totalDelta += isAsk ? tickVolume : -tickVolume;
    // Example: ask 5, bid 8, ask 2 give running deltas 5, -3, -1, so minDelta -3 and maxDelta 5.
    if (totalDelta < minDelta) minDelta = totalDelta;
    if (totalDelta > maxDelta) maxDelta = totalDelta;
    
    minVolume = 0; // Invalidate these values for recalculation
    maxVolume = 0;
    maxAskVolume = 0;
    maxBidVolume = 0;
    // Invalidate the cached value area for small profiles or once the volume
    // has grown past the volume it was calculated with
    if (levels.size() < 1000 || (cachedTotalVolume > 0 && volume/cachedTotalVolume > 1.001)) 
    {
      cachedValueArea = null;
      cachedVaPercent = -1;
    }
    this.count++;
    this.lastTick = tick;
    // Node results depend on every level's volume, so every tick drops them.
    cachedBucketIndices = null;
    cachedPeakIndices = null;
    cachedBucketKey = -1;
    cachedPeakKey = -1;
    // Invalidate extremes to make them recalculated if needed
    minLevelDelta = Double.MAX_VALUE;
    maxLevelDelta = -Double.MAX_VALUE;
  }
  
  public List getLevels() 
  {
    return levels.list();
  }

  public ProfileLevel findLevel(float price) 
  {
    // Attempt to short-circuit the search by first looking around
    // the last price we accessed
  	if (lastLevelIndex >= 0) 
    {
  		ProfileLevel level = (ProfileLevel) levels.get(lastLevelIndex);
      if (level.containsPrice(price)) return level;
      if (price < level.getLowPrice()) 
      {
      	for (int i = lastLevelIndex - 1; i >= 0; i--) 
        {
  				level = (ProfileLevel) levels.get(i);
  	      if (level.containsPrice(price)) 
          {
  	      	lastLevelIndex = i;
  	      	return level;
  	      }
  			}
      } 
      else 
      {
      	for (int i = lastLevelIndex + 1; i < levels.size(); i++) 
        {
  				level = (ProfileLevel) levels.get(i);
  	      if (level.containsPrice(price)) 
          {
  	      	lastLevelIndex = i;
  	      	return level;
  	      }
  			}
      }
  	} 
   return null;
  }

  protected ProfileLevel getOrCreateLevel(float price) 
  {
    float rounded = roundPrice(price);
  	ProfileLevel level = findLevel(rounded);
    if (level != null) return level;
    float low = rounded;
    float high = rounded + tickSize;
    // Groups index ticks per level: tick 0.25, index 4 and price 101.75 give 407 ticks, lowIdx 404
    // and highIdx 408, so the band is 101.00 to 102.00.
    if (index > 1) {
      long ticks = Math.round(rounded / tickSize);
      long lowIdx = ticks / index * index;
      long highIdx = ticks / index * index + index;
      low = roundPrice(lowIdx * tickSizeValue);
      high = roundPrice(highIdx * tickSizeValue);
    } else {
      // we want to round the high price
      high = roundPrice(high); 
    }
    
    level = new ProfileLevel(this, low, high);
    // Keeps the list ascending: a price at or above the top level's high is appended, otherwise
    // the level goes before the first level with a higher low.
    if (levels.isEmpty()) {
      levels.add(level);
      lastLevelIndex = 0;
    } else if (rounded >= ((ProfileLevel) levels.get(levels.size() - 1)).getHighPrice()) {
      levels.append(level);
      lastLevelIndex = levels.size() - 1;
    } else {
      for (int i = 0; i < levels.size(); i++) {
  			ProfileLevel l2 = (ProfileLevel) levels.get(i);
        if (l2.getLowPrice() > rounded) {
          levels.insert(i, level);
          lastLevelIndex = i;
          break;
        }
  		}
    }
    return level;
  }

  /**
   * -1 means no level has been visited, so findLevel returns null until the first level is
   * created.
   */
  private int lastLevelIndex = -1;

  private float roundPrice(double price) {
    // Snaps to the nearest tick multiple, then rounds to nine decimals so equal prices compare
    // equal as floats.
    return (float)Util.roundDouble(Util.round(price, tickSizeValue), 9);
  }

  /**
   * Returns the price level with the highest volume. This is the
   * level that represents the Point of Control (POC).
   */
  public ProfileLevel getPointOfControl() 
  {
    if (pointOfControl == null) updatePointOfControl();
    return pointOfControl;
  }

  /**
   * Returns the POC price as float. If the profile is 1 tick then this returns 
   * the low price of the POC level. For all other values this returns the midpoint
   * of the POC level.
   */
  public float getPointOfControlPrice() {
    ProfileLevel level = getPointOfControl();
    if (level == null) return 0;
    if (index <= 1) return level.getLowPrice();
    return (level.getHighPrice() + level.getLowPrice()) / 2;
  }

  protected void updatePointOfControl() 
  {
    ProfileLevel level = null;
    // Center is the middle index used to break ties, e.g. 3 in a 7-level list.
    int center = (levels.size() - 1) / 2;
    int centerIdx = -1;
    for (int i = 0; i < levels.size(); i++) 
    {
      ProfileLevel l = (ProfileLevel) levels.get(i);
      if (level == null) {
        level = l;
        centerIdx = i;
      } else if (l.getTotalVolume() > level.getTotalVolume()) {
        level = l;
        centerIdx = i;
      } else if (l.getTotalVolume() == level.getTotalVolume() && Math.abs(i - center) < Math.abs(centerIdx - center)) {
        level = l; // if tie, pick level closest to center
        centerIdx = i;
      }
    }
    pointOfControl = level;
    // The value area is built around the POC, so any cached one is stale now.
    cachedValueArea = null; // invalidate cache
  }

  protected int[] findLowVolumeNodes(int rangePeriod) 
  {
    ArrayList<Integer> l = new ArrayList<>();
    List<ProfileLevel> levels = this.levels.list();
    LOOP:
    for (int i=rangePeriod+1; i<levels.size()-rangePeriod-1; i++) 
    {
      double minVol = levels.get(i).getTotalVolume();
      for (int j=i-(rangePeriod+1); j<i+rangePeriod; j++) 
      {
        if ((j != i) && levels.get(j).getTotalVolume() < minVol) 
        {
          continue LOOP; 
        }
      }
      l.add(i);
    }
    int[] nodes = new int[l.size()];
    for (int i=0; i<l.size(); i++) 
    {
      nodes[i] = l.get(i);
    }
    return nodes;
  }
  protected int[] findHighVolumeNodes(int rangePeriod) 
  {
    ArrayList<Integer> l = new ArrayList<>();
    List<ProfileLevel> levels = this.levels.list();
    LOOP:
    for (int i=rangePeriod+1; i<levels.size()-rangePeriod-1; i++) 
    {
      double minVol = levels.get(i).getTotalVolume();
      for (int j=i-(rangePeriod+1); j<i+rangePeriod; j++) 
      {
        if ((j != i) && levels.get(j).getTotalVolume() > minVol) 
        {
          continue LOOP; 
        }
      }
      l.add(i);
    }
    int[] nodes = new int[l.size()];
    for (int i=0; i<l.size(); i++) 
    {
      nodes[i] = l.get(i);
    }
    return nodes;
  }
  
  /**
   * Package-private so ProfileLevel.addTick can hand over the POC; the value area depends on it,
   * so the cache is dropped.
   */
  void setPointOfControl(ProfileLevel pointOfControl) {
    this.pointOfControl = pointOfControl;
    cachedValueArea = null; // invalidate cache
  }

}
