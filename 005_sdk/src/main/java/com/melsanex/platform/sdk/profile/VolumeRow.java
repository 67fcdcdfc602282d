/*
 * One price bucket [startPrice, endPrice) in a profile, accumulating total, ask and bid volume
 * and, when the profile filters trades, the qualifying ticks. It finds its neighbours by looking
 * up its index in the profile's row list, caching that index until the list size changes.
 * Imbalances compare diagonally across rows. Each tick may promote the row to the profile's POC.
 */
package com.melsanex.platform.sdk.profile;

import com.melsanex.platform.sdk.common.Tick;
import com.melsanex.common.util.ConcurrentList;

import java.util.Collections;
import java.util.List;

public class VolumeRow
{
  /** The {@link VolumeProfile} that contains this row */
  private VolumeProfile profile;
  /** The low side (inclusive) and high side (exclusive) of the row */
  private float startPrice, endPrice;
  /** Total volume in this row */
  private double volume = 0d;
  /** Total ask volume in this row */
  private double askVolume = 0d;
  /** Total bid volume in this row */
  private double bidVolume = 0d;
  /** The index of the row within the profile, used for caching */
  private int lastSize = -1, index = -1;
  /** Trades for this row */
  private ConcurrentList<Tick> bidTrades, askTrades;

  public VolumeRow(VolumeProfile profile, float startPrice, float endPrice)
  {
    this.profile = profile;
    this.startPrice = startPrice;
    this.endPrice = endPrice;
  }

  /**
   * Half-open range, so a price on a boundary belongs to the upper row.
   */
  public boolean contains(float price) { return price < endPrice && price >= startPrice; }
  public boolean isPOC() { return profile.getPOC() == this; }

  /**
   * True only for the top row when it has any bid volume.
   */
  public boolean isUAHigh()
  {
    List<VolumeRow> rows = profile.getRows();
    if (rows == null || rows.isEmpty()) return false;
    if (this != rows.get(rows.size()-1)) return false;
    return bidVolume > 0;
  }

  /**
   * True only for the bottom row when it has any ask volume.
   */
  public boolean isUALow()
  {
    List<VolumeRow> rows = profile.getRows();
    if (rows == null || rows.isEmpty()) return false;
    if (this != rows.get(0)) return false;
    return askVolume > 0;
  }

  public VolumeProfile getProfile() { return profile; }

  private VolumeRow getNext()
  {
    updateIndex();
    if (index < 0) return null;
    List<VolumeRow> rows = profile.getRows();
    if (index >= rows.size()-1) return null;
    return rows.get(index + 1);
  }

  private VolumeRow getPrev()
  {
    updateIndex();
    if (index <= 0) return null;
    List<VolumeRow> rows = profile.getRows();
    return rows.get(index - 1);
  }

  /**
   * Compares this bid against the ask of the row above. For example, bid 300 against ask 100 with
   * imbalancePer 3 passes, and bothSides with minDiff 150 also passes since 200 ≥ 150. If that ask
   * is 0 the ratio is skipped.
   */
  public boolean isBidImbalance(double imbalancePer, int minDiff, boolean bothSides)
  {
    if (bidVolume <= 0) return false;
    VolumeRow next = getNext();
    if (next == null) return false;
    boolean diffOk = bothSides ? bidVolume - next.getAskVolume() >= minDiff : true;
    if (next.getAskVolume() == 0) return diffOk;
    if (bidVolume/next.getAskVolume() < imbalancePer) return false;
    return diffOk;
  }

  /**
   * Compares this ask against the bid of the row below, with the same rules as isBidImbalance.
   */
  public boolean isAskImbalance(double imbalancePer, int minDiff, boolean bothSides)
  {
    if (askVolume <= 0) return false;
    VolumeRow boundingRow = getPrev();
    if (boundingRow == null) return false;
    boolean diffOk = bothSides ? askVolume - boundingRow.getBidVolume() >= minDiff : true;
    if (boundingRow.getBidVolume() <= 0) return diffOk;
    if (askVolume/boundingRow.getBidVolume() < imbalancePer) return false;
    return diffOk;
  }

  public float getStartPrice() { return startPrice; }
  public float getEndPrice() { return endPrice; }
  public float getRowPrice()
  {
    if (profile.getRangeTicks() == 1) return startPrice;
    return profile.getInstrument().round((startPrice+endPrice)/2f);
  }

  /**
   * Merges volumes only. Trade lists are not carried over and the POC is not re-evaluated.
   */
  public void addFrom(VolumeRow row)
  {
    volume += row.volume;
    askVolume += row.askVolume;
    bidVolume += row.bidVolume;
  }

  public void onTick(Tick tick)
  {
    float vol = tick.getVolumeAsFloat();
    // A non-positive volume counts as 1 here, while the profile totals add the raw value.
    if (vol <= 0) vol = 1;
    volume += vol;
    boolean isAskTick = tick.isAskTick();
    if (isAskTick) askVolume += vol;
    else bidVolume += vol;

    // Lists are created on first use, and only trades at or above the minimum size are kept.
    if (profile.isFilterTrades() && vol >= profile.getMinTradeSize())
    {
      if (isAskTick)
      {
        if (askTrades == null) askTrades = new ConcurrentList<Tick>();
        askTrades.add(tick);
      }
      else
      {
        if (bidTrades == null) bidTrades = new ConcurrentList<Tick>();
        bidTrades.add(tick);
      }
    }
    VolumeRow poc = profile.getPOC();
    if (poc == this) return;
    // A strict comparison means a tie keeps the existing POC.
    if (poc == null || poc.getVolume() < volume)
      profile.setPOC(this);
  }
  public double getVolume() { return volume; }
  public double getAskVolume() { return askVolume; }
  public double getBidVolume() { return bidVolume; }
  public double getDelta() { return askVolume - bidVolume; }

  public List<Tick> getAskTrades() { return (askTrades == null) ? Collections.EMPTY_LIST : askTrades.get(); }
  public List<Tick> getBidTrades() { return (bidTrades == null) ? Collections.EMPTY_LIST : bidTrades.get(); }

  /**
   * Index caching keyed on size works because the shown code only ever adds rows, so any shift in
   * positions also changes the size.
   */
  private void updateIndex()
  {
    List<VolumeRow> rows = profile.getRows();
    int size = rows.size();
    if (size == lastSize) return;
    lastSize = size;
    index = rows.indexOf(this);
  }
}
