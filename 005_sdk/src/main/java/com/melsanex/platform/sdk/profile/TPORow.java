package com.melsanex.platform.sdk.profile;

import com.melsanex.common.Util;
import com.melsanex.platform.sdk.common.Tick;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents a Row within a TPO Profile.
 */
public class TPORow {
  private TPOProfile profile;
  private float startPrice, endPrice;
  private double volume=0, askVolume=0, bidVolume=0;
  private List<TPOCell> cells = new ArrayList<>();
  
  TPORow(TPOProfile profile, float startPrice, float endPrice) {
    this.profile = profile;
    this.startPrice = startPrice;
    this.endPrice = endPrice;
  }
  
  /** The returns true if this row is the POC (Point of Control) of the profile */
  public boolean isPOC() {
    return profile.getPOC() == this;
  }
  
  /** Returns the profile this Row belongs to */
  public TPOProfile getProfile() {
    return profile;
  }
  
  /** The starting (low) price of this row.  The end price is exclusive of this value */
  public float getStartPrice() {
    return startPrice;
  }
  
  /** The ending (high) price of this row.  The end price is exclusive of this value */
  public float getEndPrice() {
    return endPrice;
  }
  
  /** Returns true if the specified price value is inside this row */
  public boolean contains(float price) {
    return price >= startPrice && price < endPrice;
  }
  
  /**
   * Returns the row price that is representative of this row.  This is either the low or the mid-point, if the profile
   * is greater than 1 tick.
   */
  public float getRowPrice() {
    if(profile.getRangeTicks() == 1) return startPrice;
    return profile.getInstrument().round((startPrice+endPrice)/2f);
  }
  
  void onTick(Tick tick) {
    List<TPOCell> cells = this.cells;
    TPOCell lastCell = (this.cells.size() > 0) ? this.cells.get(this.cells.size()-1) : null;
    // A tick reuses the last cell only while that cell has not ended; otherwise a new cell is
    // created.
    TPOCell cell = (lastCell != null && lastCell.getEndTime() > tick.getTime()) ? lastCell : null;
    boolean maxCellsReached = false;
    if(cell == null) {
      long startTime = (lastCell == null) ? profile.getStartTime() : lastCell.getEndTime();
      // The new cell is aligned to the letter grid, e.g. letter start 9:30, 30 minute interval,
      // tick 10:17 gives floor 1 and a cell of 10:00 to 10:30.
      int letterFloor = (int)((tick.getTime() - profile.getLetterStartTime()) / profile.getInterval());
      startTime = profile.getLetterStartTime() + (profile.getInterval() * letterFloor);
      long endTime = startTime + profile.getInterval();
      // Guards against the tick landing at or past the computed end, so the cell always contains
      // the tick time.
      while(endTime <= tick.getTime()) {
        startTime=endTime;
        endTime = startTime + profile.getInterval();
      }
      String letter = profile.getLetter(tick.getTime());
      cell = new TPOCell(this, startTime, endTime, letter);
      profile.registerLetter(letter, cell);
      if(!profile.getInstrument().isInsideTradingHours(tick.getTime(), true)) cell.setETH(true);
      // The list is copied and replaced instead of changed in place, so a list already returned by
      // getCells is never altered.
      List<TPOCell> newCells = new ArrayList<>(this.cells);
      newCells.add(cell);
      this.cells = newCells;
      if(this.cells.size() >= profile.getMaxCells()) {
        maxCellsReached = true;
        profile.updateMaxCells(this);
      }
    }
    float vol = tick.getVolumeAsFloat();
    // Ticks without volume count as 1, so rows still gain weight from trade count.
    if(vol <= 0) vol = 1;
    this.volume += vol;
    if(tick.isAskTick()) askVolume += vol;
    else bidVolume += vol;
    
    TPOCell lastBuildingCell = profile.lastCell;
    // The close marker moves to the newest cell, clearing it from the previous building cell only
    // when that cell has the same letter.
    if(lastBuildingCell != null && Util.compare(lastBuildingCell.getLetter(), cell.getLetter())) {
      lastBuildingCell.setClose(false);
    }
    cell.setClose(true);
    profile.lastCell = cell;

    if(!profile.isPOCVolume()) {
      // With time-based POC, reaching the max cell count clears the POC so the profile works it
      // out again.
      if(maxCellsReached) profile.setPOC(null);
      return;
    }
    
    TPORow poc = profile.getPOC();
    if(poc == this) return;
    // A row becomes POC only with strictly more volume, so on a tie the current POC stays.
    if(poc == null || poc.getVolume() < volume) {
      profile.setPOC(this);
    }
  }
  
  /** Removes the last cell if it is still incomplete at the given time and returns the end time of the remaining last cell */
  long resetIncomplete(long currentTime) {
    List<TPOCell> cells = this.cells;
    TPOCell lastCell = cells.size() == 0 ? null : cells.get(cells.size()-1);
    if(lastCell != null && lastCell.getEndTime() > currentTime) {
      // The incomplete cell is dropped from a copy, keeping earlier returned lists unchanged.
      List<TPOCell> newCells = new ArrayList<>(this.cells);
      newCells.remove(lastCell);
      lastCell = newCells.size() == 0 ? null : newCells.get(newCells.size()-1);
      this.cells = newCells;
    }
    // With no cells left the profile start is returned, so callers resume from the profile start.
    return lastCell == null ? profile.getStartTime() : lastCell.getEndTime();
  }
  
  /** Returns the total volume for this Profile Row */
  public double getVolume() { return volume; }
  
  /** Returns the total ask volume for this Profile Row */
  public double getAskVolume() { return askVolume; }
  
  /** Returns the total bid volume for this Profile Row */
  public double getBidVolume() { return bidVolume; }
  
  /** Returns the difference between Ask Volume minus Bid Volume or the Delta for this row */
  public double getDelta() { return askVolume - bidVolume; }
  
  /** The TPOCells in this Row (letters on the chart) */
  public List<TPOCell> getCells() { return cells; }
  
  /** The number of cells in this row (letters in the profile row) */
  public int getCellCount() { return cells.size(); }	
}
