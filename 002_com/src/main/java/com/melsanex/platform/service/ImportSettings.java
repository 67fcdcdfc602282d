/*
 * Carries the settings of one data-file import and converts them to and from XML attributes and
 * JSON. Four constructors fill it, from a CSV import format, an EldeRio data file description, an
 * XML element or a JSON object, and getNVPs writes the JSON form back out. Timestamps are kept per
 * bar size in timestampMap, so one settings object can hold a timestamp for several bar sizes. The
 * constructors that take a file seed that map with a last-modified time.
 */
package com.melsanex.platform.service;

import com.melsanex.common.Util;
import com.melsanex.common.util.JSONSerializable;
import com.melsanex.common.util.XmlUtil;
import com.melsanex.platform.databean.ImportFormat;

import elderio.EldeRioReader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONObject;
import org.w3c.dom.Element;

/**
 * Used to pass information about data imports
 */
public class ImportSettings implements JSONSerializable
{
  private File file;
  private int barSize;
  private String type;
  private boolean rth;
  private TimeZone timeZone;
  private int fetchCount;
  private int requestLimit;
  
  public ImportSettings() {}
  
  /**
   * The format's file must be non-null, since its last-modified time becomes the timestamp for the
   * format's bar size. A null RTH flag is stored as false.
   */
  public ImportSettings(ImportFormat importFormat)
  {
    setFile(importFormat.getFile());
    setBarSize(importFormat.getBarSize());
    setType("CSV");
    setTimestamp(importFormat.getBarSize(), importFormat.getFile().lastModified());
    setTimeZone(importFormat.getTimeZone());
    setRth(importFormat.isRTH() == null ? false : importFormat.isRTH());
  }
  
  public ImportSettings(EldeRioReader.DataFileInfo dfi)
  {
    setFile(dfi.getFile());
    setBarSize(dfi.getBarSizeMinutes());
    // The bar size in minutes is also the key under which the file's last-modified time is stored.
    setTimestamp(dfi.getBarSizeMinutes(), dfi.getFile().lastModified());
    setType("MS");
    // The EldeRio field count is stored as fetchCount and the record length as requestLimit, so
    // both fields mean something different for type "MS".
    setFetchCount(dfi.getFieldCount());
    setRequestLimit(dfi.getRecordLength());
  }
  
  /**
   * The file, type and bs attributes are read unconditionally, while tz, rl and fc are optional.
   * rth is not read here, so it stays false.
   */
  public ImportSettings(String xml, long lastModified)
  {
  	Element root = XmlUtil.parseRootElement(xml);
  	setFile(new File(root.getAttribute("file")));
  	setType(root.getAttribute("type"));
  	setBarSize(Util.toInt(root.getAttribute("bs")));
  	if (root.hasAttribute("tz")) setTimeZone(TimeZone.getTimeZone(root.getAttribute("tz")));
  	if (root.hasAttribute("rl")) setRequestLimit(Util.toInt(root.getAttribute("rl")));
  	if (root.hasAttribute("fc")) setFetchCount(Util.toInt(root.getAttribute("fc")));
  	// A timestamp is stored only for a non-zero bar size, so a bs of 0 leaves the map empty and
  	// getTimestamp(0) returns 0.
  	if (barSize != 0) setTimestamp(barSize, lastModified);
  }

  /**
   * Reads the keys that getNVPs writes, with tz and tsMap optional.
   */
  public ImportSettings(JSONObject object) 
  {
    file = new File(object.str("file"));
    barSize = object.getInt("bs");
    type = object.str("type");
    rth = object.is("rth");
    if (object.has("tz")) timeZone = TimeZone.getTimeZone(object.str("tz"));
    fetchCount = object.getInt("fc");
    requestLimit = object.getInt("rl");
    JSONObject tsmObject = object.obj("tsMap");
    if (tsmObject != null)
    {
      for(String key : tsmObject.keySet()) {
        // Keys look like "b15"; dropping the first character gives bar size 15. This local barSize
        // is the map key, not the field.
        int barSize = Util.toInt(key.substring(1));
        timestampMap.put(barSize, tsmObject.getLong(key));
      }
    }
  }

  /**
   * File is written as its absolute path, or "" when null. Timestamps are nested under tsMap, one
   * entry per bar size.
   */
  @Override
  public List getNVPs()
  {
    List tsNVPs = new ArrayList();
    for(Integer barSize : (Set<Integer>)timestampMap.keySet()) {
      // Bar size 15 becomes key "b15", which the JSON constructor strips back to 15.
      tsNVPs.add(nvp("b"+barSize, timestampMap.get(barSize)));
    }
  	return Util.list(
  			stringNvp("file", file == null ? "" : file.getAbsolutePath()),
    		nvp("bs", barSize),
    		stringNvp("type", type),
    		nvp("rth", rth),
    		nvp("tz", timeZone),
    		nvp("fc", fetchCount),
    		nvp("rl", requestLimit),
    		stringNvp("tsMap", toNvpValue(tsNVPs)));
  }

  public File getFile() { return file; }
  public void setFile(File file) { this.file = file; }

  public int getBarSize() { return barSize; }
  public void setBarSize(int barSize) { this.barSize = barSize; }

  public String getType() { return type; }
  public void setType(String type) { this.type = type; }

  public long getTimestamp(int barSize) 
  {
    // A bar size with no stored timestamp yields 0.
    Long time = (Long)timestampMap.get(barSize);
    return time == null ? 0 : time;
  }
  
  public void setTimestamp(int barSize, long timestamp) 
  {
    // A later call for the same bar size replaces the earlier timestamp.
    timestampMap.put(barSize, timestamp);
  }
  
  public boolean isRth() { return rth; }
  public void setRth(boolean rth) { this.rth = rth; }

  public TimeZone getTimeZone() { return timeZone; }
  public void setTimeZone(TimeZone timeZone) { this.timeZone = timeZone; }

  public int getFetchCount()
  {
    return fetchCount;
  }

  public void setFetchCount(int fetchCount)
  {
    this.fetchCount = fetchCount;
  }

  public int getRequestLimit()
  {
    return requestLimit;
  }

  public void setRequestLimit(int requestLimit)
  {
    this.requestLimit = requestLimit;
  }

  /**
   * Field initializers run before any constructor body, so the map exists even though it is
   * declared last. Keys are Integer bar sizes and values are Long timestamps.
   */
  private Map timestampMap = new HashMap();
}
