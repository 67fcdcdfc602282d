/*
 * Holds one named analysis for an instrument: its raw data string, a JSON map parsed from that
 * string only when first asked for, an update time and an optional source file. The bean registers
 * an AnalysisInstrumentListener on its instrument. setInstrument, destroy and clone keep that
 * listener registered only on the current instrument. The source file, when set, provides a
 * modification timestamp and turns on read-only mode if the file cannot be written. Two analyses
 * are equal when their names are equal and they hold the same instrument instance.
 */
package com.melsanex.platform.databean;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import analysis.AnalysisIdAssigner;
import com.melsanex.common.CommonUtil;
import com.melsanex.common.util.JsonSerializable;
import com.melsanex.platform.service.AccountService;

/**
 * Holds analysis data for an instrument
 */
public class Analysis extends ObservableBean
{
  public static final String PRIMARY_NAME = "Primary Analysis";

  private String name = "";
  private String data;
  private Map json;
  private long lastUpdated;
  private MWInstrument instrument; // The instrument associated with this analysis
  private InstrumentListener instrListener = new AnalysisInstrumentListener(this);

  File srcFile;
  private long srcLastUpdated = 0;
  private boolean readOnly = false;
  private boolean writeInProgress = false;

  public Analysis(MWInstrument ins)
  {
    setInstrument(ins);
  }

  /**
   * The map becomes the cached JSON while data stays null, so getJson returns this map until
   * setData replaces it.
   */
  public Analysis(MWInstrument ins, Map map)
  {
    setInstrument(ins);
    this.json = map;
  }

  public Analysis(String name, MWInstrument ins)
  {
    this(ins);
    this.name = name;
  }

  @Override
  public void destroy()
  {
    super.destroy();
    if (instrument == null) return;
    instrument.removeListener(instrListener);
    instrument = null;
  }

  @Override
  public String format(String property)
  {
    switch(property)
    {
      case "lastUpdated": return CommonUtil.formatTime(lastUpdated);
      case "name": return CommonUtil.asString(name);
      case "primary": return CommonUtil.asString(isPrimary());
      case "untitled": return CommonUtil.asString(isUntitled());
      case "readOnly": return CommonUtil.asString(isReadOnly());
      // Returns an empty string when there is no instrument; unknown properties go through
      // getProperty.
      case "instrument": return instrument == null ? "" : instrument.getKey();
      default: return CommonUtil.asString(getProperty(property));
    }
  }

  @Override
  public Object getProperty(String property)
  {
    switch(property)
    {
      case "lastUpdated": return lastUpdated;
      case "name": return name;
      case "data": return data;
      case "srcFile": return srcFile;
      case "srcLastUpdated": return srcLastUpdated;
      case "primary": return isPrimary();
      case "untitled": return isUntitled();
      case "readOnly": return isReadOnly();
      case "instrument": return instrument;
      case "writeInProgress": return isWriteInProgress();
      default: return super.getProperty(property);
    }
  }

  public boolean isUntitled()
  {
    return CommonUtil.isEmpty(name);
  }

  public String getName()
  {
    return name;
  }

  public void setName(String name)
  {
    this.name = name;
  }

  public String getData()
  {
    return data;
  }

  public void setData(String data)
  {
    this.data = data;
    // Drops the cached map so the next getJson parses the new data.
    json = null;
  }

  public void assignNewIds()
  {
    try
    {
      // prepare, assign and finish run in that order on one assigner; an exception is printed and
      // not rethrown.
      AnalysisIdAssigner ida = new AnalysisIdAssigner(this);
      ida.prepare();
      ida.assign();
      ida.finish();
    }
    catch (Exception e) { e.printStackTrace(); }
  }
  
  public Map getJson()
  {
    if (json == null)
    {
      try
      {
        json = JsonSerializable.parseJsonMap(data);
      }
      catch (Exception e)
      {
        CommonUtil.log.warning("Analysis::getJson() bad format: "+e.getMessage()+"\n"+data);
        e.printStackTrace();
        // The empty map is cached, so bad data is not parsed again until setData is called.
        json = new HashMap();
      }
    }
    return json;
  }

  public long getLastUpdated()
  {
    return lastUpdated;
  }

  public void setLastUpdated(long v)
  {
    this.lastUpdated = v;
  }

  public boolean isPrimary()
  {
    return CommonUtil.equal(name, PRIMARY_NAME);
  }

  public boolean isReadOnly()
  {
    return readOnly;
  }

  public void setReadOnly(boolean readOnly)
  {
    this.readOnly = readOnly;
  }

  public MWInstrument getInstrument()
  {
    return instrument;
  }

  public void setInstrument(MWInstrument instrument)
  {
    // Returning on the same instance prevents registering the listener twice.
    if (instrument == this.instrument) return;
    if (this.instrument != null)
      this.instrument.removeListener(instrListener);
    this.instrument = instrument;
    if (this.instrument != null)
      this.instrument.addListener(instrListener);
  }

  public File checkNewSrcFile()
  {
    Workspace ws = AccountService.getWorkspace();
    // Returns null unless the workspace overrides the repository. getInstrument() must be non-null
    // when it is reached.
    if (!ws.isOverrideRepository()) return null;
    for (AnalysisSource src : (List<AnalysisSource>)ws.getAnalysisSources())
    {
      File f = getInstrument().getAnalysisFile(src, getName());
      if (f != null && f.exists())
      {
        // An existing file equal to the current srcFile is skipped, so the result is the first
        // existing file, in source order, that differs from it.
        if (srcFile == null || !srcFile.equals(f))
          return f;
      }
    }
    return null;
  }

  public File getSrcFile()
  {
    return srcFile;
  }

  public void setSrcFile(File srcFile)
  {
    this.srcFile = srcFile;
    updateTimestamp();
    // readOnly is only ever set to true here; clearSrcFile is what resets it.
    if (this.srcFile != null && this.srcFile.exists() && !this.srcFile.canWrite())
      readOnly = true;
  }

  public void clearSrcFile()
  {
    srcFile = null;
    readOnly = false;
    srcLastUpdated = 0;
  }

  public long getSrcLastUpdated()
  {
    return srcLastUpdated;
  }

  public void setSrcLastUpdated(long srcLastUpdated)
  {
    this.srcLastUpdated = srcLastUpdated;
  }

  public void updateTimestamp()
  {
    // A missing or absent file leaves the previous timestamp in place.
    if (srcFile == null || !srcFile.exists()) return;
    srcLastUpdated = srcFile.lastModified();
  }
  
  @Override
  public Analysis clone()
  {
    Analysis a = (Analysis)super.clone();
    // super.clone would leave the copy holding the original's listener, so the copy gets its own
    // listener bound to itself and registered on the shared instrument.
    a.instrListener = new AnalysisInstrumentListener(a);
    if (a.instrument != null)
      a.instrument.addListener(a.instrListener);
    return a;
  }
  
  @Override
  public boolean equals(Object obj) 
  {
    if (obj == null) return false;
    if (!(obj instanceof Analysis)) return false;
    Analysis other = (Analysis)obj;
    return name.equals(other.name) && instrument == other.instrument;
  }

  public boolean isWriteInProgress()
  {
    return writeInProgress;
  }

  void setWriteInProgress(boolean writeInProgress)
  {
    this.writeInProgress = writeInProgress;
  }
}
