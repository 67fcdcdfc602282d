/*
 * Describes one stored analysis by its instrument, name and last-modified time so that listings
 * need no file parsing. Two infos are equal when they hold the same instrument object and the same
 * name, which addFromDir uses to drop duplicates.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.Util;

import java.util.List;

public class AnalysisInfo extends ObservableBean
{
  private MWInstrument instrument;
  private String name;
  private long lastUpdated;

  public AnalysisInfo(MWInstrument instrument, String name, long lastUpdated)
  {
    setInstrument(instrument);
    this.name = name;
    this.lastUpdated = lastUpdated;
  }

  @Override
  public String format(String col)
  {
    // The symbol comes from the instrument (empty when there is none) and lastUpdated is formatted
    // by Util.formatMMMDDHH; any other column falls back to getProperty as text.
    if (col.equals("symbol"))
      return instrument == null ? "" : instrument.format(col);
    if (col.equals("name"))
      return name;
    if (col.equals("lastUpdated"))
      return Util.formatMMMDDHH(lastUpdated);
    else
      return Util.toString(getProperty(col));
  }

  @Override
  public Object getProperty(String name)
  {
    if (name.equals("symbol"))
      return instrument == null ? "" : instrument.getProperty(name);
    return super.getProperty(name);
  }

  public String getName()
  {
    return name;
  }

  public String getSymbol()
  {
    return instrument == null ? "" : instrument.getSymbol();
  }

  public long getLastUpdated()
  {
    return lastUpdated;
  }

  private void setInstrument(MWInstrument instr)
  {
    this.instrument = instr;
  }

  public MWInstrument getInstrument()
  {
    return instrument;
  }

  public boolean isPrimary()
  {
    // An analysis counts as primary only by the exact name "Primary Analysis".
    return Util.compare(name, "Primary Analysis");
  }

  @Override
  public List getNVPs()
  {
    return Util.list(newNVP("instr", instrument.getKey()), newNVP("name", name));
  }

  @Override
  public boolean equals(Object o)
  {
    if (o == null) return false;
    if (o == this) return true;
    // An argument that is not an AnalysisInfo throws ClassCastException inside the try, which
    // gives false.
    try
    {
      AnalysisInfo other = (AnalysisInfo)o;
      return instrument == other.instrument && Util.compare(name, other.name);
    }
    catch (Exception e)
    {
    }
    return false;
  }

  @Override
  public int hashCode()
  {
    // The hash uses only the instrument's identity, which fits the == check in equals; all infos
    // of one instrument share a hash.
    return System.identityHashCode(instrument);
  }
}
