/*
 * Holds one named analysis for an instrument: its raw data text, a lazily parsed map of that text,
 * and an optional source file with its modification time and read-only state. A listener is
 * registered on the instrument whenever one is set, unregistered when it changes or on destroy,
 * and clone gives the copy its own listener. format and getProperty expose fields by property name
 * and fall back to the base bean for unknown keys. The name decides whether the analysis is
 * untitled or primary, and together with instrument identity decides equality.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.Util;
import com.melsanex.common.util.JSONSerializable;
import com.melsanex.platform.service.ServiceManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Container for analysis data of an instrument.
 */
public class Analysis extends ObservableBean {
  public final static String PRIMARY_NAME = "Primary Analysis";
  
  /**
   * Field initializers have already created instrListener when this body runs, so setInstrument
   * can register it.
   */
  public Analysis(MWInstrument instr) {
    setInstrument(instr);
  }
  
  /**
   * Starts with a pre-parsed map and no data text, so getJson returns this map until setData
   * clears it.
   */
  public Analysis(MWInstrument instr, Map map) {
    setInstrument(instr);
    json = map;
  }

  public Analysis(String name, MWInstrument instr) {
    this(instr);
    this.name = name;
  }
  
  @Override
  public void destroy() {
    super.destroy();
    // After the first destroy the instrument is null, so a second call returns here.
    if (instrument == null) return;

    instrument.removeListener(instrListener);
    instrument = null;
  }

  @Override
  public String format(String prop) {
    String v = null;
    switch(prop) {
      // Known keys are formatted here; any other key uses the string form of getProperty.
      case "lastUpdated": v = Util.formatMMMDDHH(lastUpdated); break;
      case "name": v = Util.toString(name); break;
      case "primary": v = Util.toString(isPrimary()); break;
      case "untitled": v = Util.toString(isUntitled()); break;
      case "readOnly": v = Util.toString(isReadOnly()); break;
      // Gives an empty string rather than null when no instrument is set.
      case "instrument": v = (instrument == null) ? "" : instrument.getKey(); break;
      default:
        v = Util.toString(getProperty(prop));
    }
    return v;
  }
  
  @Override
  public Object getProperty(String key) {
    Object value = null;
    
    switch(key) {
      case "lastUpdated": value = lastUpdated; break;
      case "name": value = name; break;
      case "data": value = data; break;
      case "srcFile": value = srcFile; break;
      case "srcLastUpdated": value = srcLastUpdated; break;
      case "primary": value = isPrimary(); break;
      case "untitled": value = isUntitled(); break;
      case "readOnly": value = isReadOnly(); break;
      case "instrument": value = instrument; break;
      case "writeInProgress": value = isWriteInProgress(); break;
      default: value = super.getProperty(key);
    }
    return value;
  }
                                    
  public boolean isUntitled() { return Util.isEmpty(name); }

  public String getName() { return name; }
  public void setName(String name2) { name = name2; }

  public String getData() { return data; }

  /**
   * Clears the cached map so the next getJson parses the new text.
   */
  public void setData(String d) { 
    data = d;
    json = null;
  }

  /**
   * Parses data once and caches the result; on a parse failure it logs the text and caches an
   * empty HashMap, which later calls return without retrying until setData.
   */
  public Map getJson() { 
    if (json == null) {
      try {
        json = JSONSerializable.parse(data);
      } 
      catch(Exception ex) {
        Util.log.warning("Analysis::getJson() bad format: " + ex.getMessage() + "\n" + data); 
        ex.printStackTrace();
        json = new HashMap();
      }
     }
    return json;
  } 

  public long getLastUpdated() { return lastUpdated; }

  public void setLastUpdated(long lastUpdated) { this.lastUpdated = lastUpdated; }

  /**
   * Primary means the name equals PRIMARY_NAME.
   */
  public boolean isPrimary() { return Util.compare(name, PRIMARY_NAME); }

  public boolean isReadOnly() { return readOnly; }

  public void setReadOnly(boolean readOnly) { this.readOnly = readOnly; }

  public MWInstrument getInstrument() { return instrument; }
  
  public void setInstrument(MWInstrument instrument2) {
    if (instrument2 == instrument) return;
    
    if (instrument != null) instrument.removeListener(instrListener);
    instrument = instrument2;
    if (instrument != null) instrument.addListener(instrListener);
  }

  /** 
   * Checks the analysis sources for an existing analysis file. Returns the first file found
   * that differs from the current source file, or null if no such file is found.
   * Returns null unless the workspace overrides the repository.
   */
  public File checkNewSrcFile() {
    var ws = ServiceManager.getWorkspace();
    if (!ws.isOverrideRepository()) return null;
  
    for(AnalysisSource as : ws.getAnalysisSources()) {
      // The instrument must be set here, since it is dereferenced for each source.
      File file = getInstrument().getAnalysisFile(as, getName());
      if (file != null && file.exists() && (srcFile == null || !srcFile.equals(file))) return file;
    }
    return null;
  }

  public File getSrcFile() { return srcFile; }

  /**
   * Refreshes srcLastUpdated from the file and marks the analysis read-only when the file exists
   * but cannot be written; only clearSrcFile sets readOnly back to false.
   */
  public void setSrcFile(File srcFile2) {
    srcFile = srcFile2;
    updateTimestamp();
    if (srcFile != null && srcFile.exists() && !srcFile.canWrite()) readOnly = true;
  }
  
  public void clearSrcFile() {
    srcFile = null;
    readOnly = false;
    srcLastUpdated = 0L;
  }

  public long getSrcLastUpdated() { return srcLastUpdated; }

  public void setSrcLastUpdated(long lastUpdated) { srcLastUpdated = lastUpdated; }
  
  public void updateTimestamp() {
    if (srcFile == null || !srcFile.exists()) return; //Leave unchanged for non existent file
    srcLastUpdated = srcFile.lastModified();
  }

  @Override
  public Analysis clone() {
    // The copy gets its own listener, registered with its instrument when one is set, so it does
    // not share this object's listener.
    Analysis a = (Analysis)super.clone();
    a.instrListener = new AnalysisInstrumentListener(a);
    if (a.instrument != null) a.instrument.addListener(a.instrListener);
    return a;
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == null) return false;
    if (!(obj instanceof Analysis)) return false;
    Analysis ds = (Analysis)obj;
    // Compares names by value and instruments by identity.
    return name.equals(ds.name) && instrument == ds.instrument;
  }

  public boolean isWriteInProgress() {
    return writeInProgress;
  }

  /**
   * Package-private, so only code in this package changes the flag.
   */
  void setWriteInProgress(boolean b) {
    writeInProgress = b;
  }
  
  private MWInstrument instrument;
  private String name = "";
  private String data;
  private Map json;
  private long lastUpdated;
  /**
   * Package-private, so code in this package can set it directly, which skips the timestamp and
   * read-only updates done by setSrcFile.
   */
  File srcFile;
  private long srcLastUpdated = 0L;
  private boolean readOnly = false;
  private boolean writeInProgress = false;

  /**
   * Bound to this instance; clone replaces it for the copy.
   */
  private InstrumentListener instrListener = new AnalysisInstrumentListener(this);  
}
