/*
 * Holds the settings for exporting one instrument at one bar size to a CSV file, stored as named
 * values in the Settings base class. The file name is either typed in or derived from the
 * instrument key and bar interval, and the setters that affect the derived name fire a "filename"
 * change so listeners refresh it. ExportGroup reads the instrument, bar size, start time and
 * delete flag from this bean when it writes the file.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.Util;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums;

import org.json.JSONObject;

/**
 * Data bean for exporting data
 */
public class ExportFile extends Settings
{
  public ExportFile()
  {
  }

  public ExportFile(JSONObject json)
  {
    fromJSON(json);
  }
 
  public MWInstrument getInstrument() { return (MWInstrument)get("instrument"); }
  /**
   * Changing the instrument changes the derived file name, so a "filename" change is fired with
   * the name recomputed after the update.
   */
  public void setInstrument(MWInstrument instr)
  {
    set("instrument", instr);
    firePropertyChange("filename", null, getFilename());
  }
  
  public BarSize getBarSize() { return (BarSize)get("barSize"); }
  public void setBarSize(BarSize barSize) 
  { 
    set("barSize", barSize);
    firePropertyChange("filename", null, getFilename());
  }

  /**
   * When the default-name flag is set, any stored name is ignored and the derived name is returned
   * instead.
   */
  public String getFilename() 
  { 
    return isUseDefaultFn() ? getDefaultFilename() : (String)get("filename"); 
  }

  public void setFilename(String fn) { set("filename", fn); }

  public boolean isUseDefaultFn() { return is("useDefaultFn"); }
  
  public void setUseDefaultFn(boolean useDefaultFn) 
  { 
    set("useDefaultFn", useDefaultFn);
    firePropertyChange("filename", null, getFilename());
  }
  
  public Enums.BarData getBarData() { return (Enums.BarData)get("barData"); }
  public void setBarData(Enums.BarData bf) { set("barData", bf); }
  
  public boolean isAll() { return is("all"); }
  public long getSince() { return (Long)get("since"); }

  public boolean isDeleteFile() { return is("df"); }
  public void setDeleteFile(boolean flag) { set("df", flag); }
  
  /**
   * Builds "<instrument key>_<interval minutes>.csv", for example key ES at a 5 minute bar size
   * gives "ES_5.csv"; if either the instrument or the bar size is unset the result is "".
   */
  private String getDefaultFilename()
  {
    MWInstrument instr = getInstrument();
    BarSize barSize = getBarSize();
    if (instr == null || barSize == null) return "";
    StringBuilder sb = new StringBuilder(50);
    sb.append(instr.getKey());
    sb.append("_");
    sb.append(barSize.getIntervalMinutes());
    sb.append(".csv");
    return sb.toString();
  }

  @Override
  public String format(String nvp)
  {
    switch(nvp)
    {
      // A missing instrument or bar data value formats as ""; other names fall through to the base
      // class.
      case "instrument": return getInstrument() == null ? "" : getInstrument().getSymbolDisplay();
      case "barSize"   : return getBarSize().toString();
      case "filename"  : return Util.toString(getFilename());
      case "barData"   : return getBarData() == null ? "" : getBarData().toString();
      default          : return super.format(nvp);
    }
  }
  
  @Override
  public Object getDefault(String nvpName)
  {
    // The default file name uses the same derived name as the default-name mode, so both stay in
    // step.
    if (Util.compare(nvpName, "filename"))
      return getDefaultFilename();

    if (Util.compare(nvpName, "since"))
    {
      // 186 days back for intraday bars, 730.5 days otherwise
      if (getBarSize().isIntraday()) return System.currentTimeMillis()-16070400000L;
      return System.currentTimeMillis()-63115200000L;
    }

    return super.getDefault(nvpName);
  }
  
  @Override
  protected Settings.Definition getDefinition() { return definition; }
  private static Settings.Definition definition = new DataLoadDefinition();
}
