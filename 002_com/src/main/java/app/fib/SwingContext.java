/*
 * Represents a window of a shared bar list, from index start to end inclusive, with a direction
 * flag, and finds the price swings (pivots) inside it. A root context finds its top and bottom
 * pivots through SwingFinder. A child context built from a parent shares the parent's bars and
 * instrument, and keeps only the parent's pivots that fall strictly inside its own window. Pivot
 * lists are built lazily on first request, cached per context and handed out as copies; clearCache
 * drops them. The lookup methods map a time to the cached pivot whose bar contains it, or else
 * build a fresh pivot at the matching bar.
 */
package app.fib;

import app.wave.WavePoint;
import app.bars.Bar2;

import com.melsanex.common.Util;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.Coordinate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class SwingContext
{
  /**
   * Bar2 list shared by reference with every child context; start and end are indices into it.
   */
  private List bars;
  private int start, end;
  private boolean up;
  private Coordinate startCoordinate;
  private Coordinate endCoordinate; 
  /**
   * Lazy caches of the pivots from getTopSwings and getBottomSwings; null means not built yet.
   */
  private List topSwings, bottomSwings;
  /**
   * Lazy caches for getSortedSwings: a candidate pivot at every interior bar, sorted by strength.
   */
  private List topSwingPoints, bottomSwingPoints;
  private SwingContext parent;
  /**
   * Null means isAscending defers to the parent, or to true at the root.
   */
  private Boolean ascendingOverride = null;
  private MWInstrument instrument;

  public SwingContext(MWInstrument instrument, List bars, int s, int e)
  {
    // Indices are clamped into the list: an s of -1 becomes 0, and an e past the end becomes the
    // last index. The direction is down only when the first bar's high is above the last bar's
    // low: a high of 10 against a low of 12 gives up, while a low of 9 gives down.
    if (s < 0) s = 0;
    if (e >= bars.size()) e = bars.size() - 1;
    this.bars = bars;
    start = s;
    end = e;
    Bar2 startBar = getStartBar();
    Bar2 endBar = getEndBar();
    up = true;
    if (startBar.getHigh() > endBar.getLow())
      up = false;
    this.instrument = instrument;
  }

  /**
   * Takes the indices as given, with no clamping, and shares the parent's bars and instrument.
   */
  public SwingContext(SwingContext parent, int s, int e)
  {
    bars = parent.bars;
    this.parent = parent;
    start = s;
    end = e;
    Bar2 startBar = getStartBar();
    Bar2 endBar = getEndBar();
    up = true;
    if (startBar.getHigh() > endBar.getLow())
      up = false;
    instrument = parent.instrument;
  }

  public SwingContext(SwingContext parent, Pivot startPivot, Pivot endPivot)
  {
    bars = parent.bars;
    this.parent = parent;
    
    // With no start pivot, start stays at its default of 0; with no end pivot, end is the last
    // bar.
    if (startPivot != null)
    {
      start = startPivot.getIndex();
    }
    if (endPivot != null)
    {
      end = endPivot.getIndex();
    }
    else
      end = bars.size() - 1;
    // The start pivot's index may land on a bar that does not contain its time, and then the
    // window begins one bar later. This step is skipped when start is already at or past the last
    // index.
    if (start < bars.size() - 1)
    {
      if (start < 0) start = 0;
      Bar2 bar = (Bar2) bars.get(start);
      if (startPivot != null && !bar.contains(startPivot.getTime()))
        start++;
    }
    // The window is rising when the start pivot's value is below the end pivot's; without both
    // pivots, the closes of the start and end bars are compared instead.
    if (end < 0) end = bars.size() - 1;
    if (startPivot != null && endPivot != null)
      up = startPivot.getValue() < endPivot.getValue();
    else
      up = ((Bar2) bars.get(start)).getClose() < ((Bar2) bars.get(end)).getClose();
    instrument = parent.instrument;
  }
  
  /**
   * Opens a window from the pivot to the last bar with a caller-chosen direction; the start is
   * adjusted the same way as in the two-pivot constructor.
   */
  public SwingContext(SwingContext parent, Pivot pivot, boolean up)
  {
    bars = parent.bars;
    this.parent = parent;
    start = pivot.getIndex();
    end = bars.size() - 1;
    if (start < bars.size() - 1)
    {
      if (start < 0) start = 0;
      Bar2 bar = (Bar2) bars.get(start);
      if (!bar.contains(pivot.getTime()))
        start++;
    }
    if (end < 0) end = bars.size() - 1;
    this.up = up;
    instrument = parent.instrument;
  }
  
  /**
   * Runs from start to the last bar, with the same high-versus-low direction test as the first
   * constructor.
   */
  public SwingContext(SwingContext parent, int start) 
  {
    bars = parent.bars;
    this.parent = parent;
    this.start = start;
    end = bars.size() - 1;
    Bar2 startBar = getStartBar();
    Bar2 endBar = getEndBar();
    up = true;
    if (startBar.getHigh() > endBar.getLow())
      up = false;
    instrument = parent.instrument;
  }
  
  /**
   * Without an instrument the price passes through unrounded.
   */
  public float round(float price)
  {
    if (instrument == null) return price;
    return instrument.round(price);
  }
  
  public MWInstrument getInstrument()
  {
    return instrument;
  }

  public List<Bar2> getBars() { return bars; }

  /**
   * Gives the distance in bars, not the count: start 3 and end 7 give 4.
   */
  public int getLength()
  {
    return end - start;
  }

  public Bar2 getStartBar()
  {
    return (Bar2) bars.get(start);
  }

  public Bar2 getEndBar()
  {
    return (Bar2) bars.get(end);
  }

  /**
   * The last-bar getters read the final bar of the whole list, which can lie past end.
   */
  public Bar2 getLastBar()
  {
    return (Bar2) bars.get(bars.size() - 1);
  }

  public float getLastHigh()
  {
    return ((Bar2) bars.get(bars.size() - 1)).getHigh();
  }

  public float getLastLow()
  {
    return ((Bar2) bars.get(bars.size() - 1)).getLow();
  }

  public float getLastMid()
  {
    return (getLastHigh() + getLastLow()) / 2.0f;
  }

  public float getLastClose()
  {
    return ((Bar2) bars.get(bars.size() - 1)).getClose();
  }

  public int getStartIndex()
  {
    return start;
  }

  public int getEndIndex()
  {
    return end;
  }

  public long getEndTime2()
  {
    return ((Bar2) bars.get(end)).getEndTime();
  }

  public float getHigh2(int i)
  {
    return ((Bar2) bars.get(i)).getHigh();
  }

  public float getLow2(int i)
  {
    return ((Bar2) bars.get(i)).getLow();
  }

  /**
   * Scans from the given index up to end inclusive. The strict comparison keeps the earliest bar
   * on ties, so highs of 5, 7, 7 give the middle index.
   */
  public int findHighIndex(int start)
  {
    float max = getHigh2(start);
    int index = start;
    float value;
    for (int i = start + 1; i <= end; i++)
    {
      value = getHigh2(i);
      if (value > max)
      {
        max = value;
        index = i;
      }
    }
    return index;
  }

  /**
   * Mirrors findHighIndex for lows; ties also keep the earliest bar.
   */
  public int findLowIndex(int start)
  {
    float min = getLow2(start);
    int index = start;
    float value;
    for (int i = start + 1; i <= end; i++)
    {
      value = getLow2(i);
      if (value < min)
      {
        min = value;
        index = i;
      }
    }
    return index;
  }

  public List getSwings(boolean top) {
    if (top) return getTopSwings();
    else return getBottomSwings();
  }
  
  /**
   * Makes a candidate pivot at every bar strictly between start and end, so a window with end -
   * start below 2 yields an empty list. The list is built once under the lock and returned as a
   * copy, so callers may change the result without touching the cache.
   */
  public synchronized List getSortedSwings(boolean top) {
    Pivot swing;
    if (top) {
      if (topSwingPoints != null) {
        return new ArrayList(topSwingPoints);
      }
      topSwingPoints = new ArrayList();
      for (int i = start + 1; i < end; i++) {
        swing = new Pivot(this, i, true);
        swing.computeStrengths();
        topSwingPoints.add(swing);
      }
      Collections.sort(topSwingPoints, Pivot.STRENGTH_ORDER);
      return new ArrayList(topSwingPoints);
    }
    if (bottomSwingPoints != null) {
      return new ArrayList(bottomSwingPoints);
    }
    bottomSwingPoints = new ArrayList();
    for (int i = start + 1; i < end; i++) {
      swing = new Pivot(this, i, false);
      swing.computeStrengths();
      bottomSwingPoints.add(swing);
    }
    Collections.sort(bottomSwingPoints, Pivot.STRENGTH_ORDER);
    return new ArrayList(bottomSwingPoints);
  }
  
  /**
   * A child keeps the parent's pivots whose index is strictly between start and end, rewraps them
   * for this context and leaves them in the parent's order; a root asks SwingFinder and sorts by
   * strength. The parent is locked while this context's lock is held.
   */
  public synchronized List getTopSwings()
  {
    if (topSwings != null) return new ArrayList(topSwings);
    
    List list = new ArrayList();
    if (parent != null)
    {
      List l = parent.getTopSwings();
      Pivot pp;
      for (Iterator it = l.iterator(); it.hasNext();)
      {
        pp = (Pivot) it.next();
        if (pp.getIndex() > start && pp.getIndex() < end)
          list.add(new Pivot(pp, this));
      }
    }
    else
    {
      list = SwingFinder.findPivots(this, true);
      Collections.sort(list, Pivot.STRENGTH_ORDER);
    }
    topSwings = list;
    return new ArrayList(topSwings);
  }
  

  public synchronized List getBottomSwings()
  {
    if (bottomSwings != null) return new ArrayList(bottomSwings);
    
    List list = new ArrayList();
    if (parent != null)
    {
      List l = parent.getBottomSwings();
      Pivot pp;
      for (Iterator it = l.iterator(); it.hasNext();)
      {
        pp = (Pivot) it.next();
        if (pp.getIndex() > start && pp.getIndex() < end)
          list.add(new Pivot(pp, this));
      }
    }
    else
    {
      list = SwingFinder.findPivots(this, false);
      Collections.sort(list, Pivot.STRENGTH_ORDER);
    }
    bottomSwings = list;
    return new ArrayList(bottomSwings);
  }

  /**
   * Returns the cache itself, not a copy, so the internal callers here only read it.
   */
  private List ensureTopSwings() {
    if (topSwings != null) {
      return topSwings;
    }
    return getTopSwings();
  }
  
   private List ensureBottomSwings() {
    if (bottomSwings != null) {
      return bottomSwings;
    }
    return getBottomSwings();
  }
  
  
  public void printTopSwings()
  {
    List list = ensureTopSwings();
    System.out.println("Top Swing Points: " + list.size());
    System.out.println("================: " + list.size());
    for (int i = 0; i < list.size(); i++)
    {
      System.out.println(i + ": " + list.get(i));
    }
  }

  public void printBottomSwings()
  {
    List list = ensureBottomSwings();
    System.out.println("Bottom Swing Points: " + list.size());
    System.out.println("================: " + list.size());
    for (int i = 0; i < list.size(); i++)
    {
      System.out.println(i + ": " + list.get(i));
    }
  }

  public boolean isUp()
  {
    return up;
  }

  public void setUp(boolean b)
  {
    up = b;
  }

  public void setStartCoordinate(Coordinate sc)
  {
    startCoordinate = sc;
  }

  public Coordinate getStartCoordinate()
  {
    return startCoordinate;
  }

  public void setEndCoordinate(Coordinate ec)
  {
    endCoordinate = ec;
  }

  public Coordinate getEndCoordinate()
  {
    return endCoordinate;
  }

  /**
   * An override set on a context applies to it and to any child that has none of its own.
   */
  public boolean isAscending() {
    if (ascendingOverride != null) return ascendingOverride;
    if (parent != null) return parent.isAscending();
    return true;
  }

  public void setAscending(boolean b)
  {
    ascendingOverride = b;
  }
  
  public Pivot findSwingAt(Coordinate cursor, boolean high)
  {
    // Returns null when there is no cursor or it lies after the end bar's end time.
    if (cursor == null || cursor.getTime() > getEndTime2()) return null;
    if (high)
    {
      List list = ensureTopSwings();
      Pivot swing;
      for (Iterator it = list.iterator(); it.hasNext();)
      {
        swing = (Pivot) it.next();
        if (swing.getBar().contains(cursor.getTime()))
          return swing;
      }
      // With no cached pivot at that time, the whole bar list is searched, not only the window,
      // and a new pivot with computed strengths is returned without being cached.
      for (int i = 0; i < bars.size(); i++)
      {
        Bar2 bar = (Bar2) bars.get(i);
        if (bar.contains(cursor.getTime()))
        {
          swing = new Pivot(this, i, true);
          swing.computeStrengths();
          return swing;
        }
      }
      return null;
    }
    else
    {
      List list = ensureBottomSwings();
      Pivot swing;
      for (Iterator it = list.iterator(); it.hasNext();)
      {
        swing = (Pivot) it.next();
        if (swing.getBar().contains(cursor.getTime()))
          return swing;
      }
      for (int i = 0; i < bars.size(); i++)
      {
        Bar2 bar = (Bar2) bars.get(i);
        if (bar.contains(cursor.getTime()))
        {
          swing = new Pivot(this, i, false);
          swing.computeStrengths();
          return swing;
        }
      }
      return null;
    }
  }

  /**
   * Same lookup as findSwingAt, keyed by the point's time: rising points search top pivots, others
   * bottom pivots, and points out of range give null.
   */
  public Pivot findSwingAtEvent(WavePoint point)
  {
    if (point.isOutOfRange()) return null;
    if (point.isRising())
    {
      List list = ensureTopSwings();
      Pivot swing;
      for (Iterator it = list.iterator(); it.hasNext();)
      {
        swing = (Pivot) it.next();
        if (swing.getBar().contains(point.getTime()))
          return swing;
      }
      for (int i = 0; i < bars.size(); i++)
      {
        Bar2 bar = (Bar2) bars.get(i);
        if (bar.contains(point.getTime()))
        {
          swing = new Pivot(this, i, true);
          swing.computeStrengths();
          return swing;
        }
      }
      return null;
    }
    else
    {
      List list = ensureBottomSwings();
      Pivot swing;
      for (Iterator it = list.iterator(); it.hasNext();)
      {
        swing = (Pivot) it.next();
        if (swing.getBar().contains(point.getTime()))
          return swing;
      }
      for (int i = 0; i < bars.size(); i++)
      {
        Bar2 bar = (Bar2) bars.get(i);
        if (bar.contains(point.getTime()))
        {
          swing = new Pivot(this, i, false);
          swing.computeStrengths();
          return swing;
        }
      }
      return null;
    }
  }

  /**
   * Same lookup, keyed by the given pivot's time and side, with no end-time check.
   */
  public Pivot findSwingFor(Pivot pivot2)
  {
    if (pivot2.isFromHigh())
    {
      List list = ensureTopSwings();
      Pivot swing;
      for (int i = 0; i < list.size(); i++)
      {
        swing = (Pivot) list.get(i);
        if (swing.getBar().contains(pivot2.getTime()))
          return swing;
      }
      for (int i = 0; i < bars.size(); i++)
      {
        Bar2 bar = (Bar2) bars.get(i);
        if (bar.contains(pivot2.getTime()))
        {
          swing = new Pivot(this, i, true);
          swing.computeStrengths();
          return swing;
        }
      }
      return null;
    }
    else
    {
      List list = ensureBottomSwings();
      Pivot swing;
      for (int i = 0; i < list.size(); i++)
      {
        swing = (Pivot) list.get(i);
        if (swing.getBar().contains(pivot2.getTime()))
          return swing;
      }
      for (int i = 0; i < bars.size(); i++)
      {
        Bar2 bar = (Bar2) bars.get(i);
        if (bar.contains(pivot2.getTime()))
        {
          swing = new Pivot(this, i, false);
          swing.computeStrengths();
          return swing;
        }
      }
      return null;
    }
  }

  @Override
  public String toString()
  {
    return "DataContext() up: " + up + " start: " + start + " " + Util.formatMMDDYYYYHHMM(((Bar2) bars.get(start)).getStartTime()) + " end: " + end + " " + Util.formatMMDDYYYYHHMM(((Bar2) bars.get(end)).getStartTime()) + " sc: " + startCoordinate + " end: " + endCoordinate;
  }

  /**
   * Drops all four pivot caches so the next request rebuilds them; the direction and ascending
   * override are kept.
   */
  public void clearCache()
  {
    topSwings = null;
    bottomSwings = null;
    topSwingPoints = null;
    bottomSwingPoints = null;
  }
}
