/*
 * Describes one historical data file: its path, bar size, format type, regular-hours flag, time
 * zone, first bar index, roll offset and a map of timestamps keyed by bar size. It can be built
 * from a CSV import format, a data-file descriptor, an XML element or a JSON object. getNVPs
 * writes it back in the JSON shape that the JSON constructor reads. The file-based constructors
 * record the file's last-modified time as the timestamp for their bar size.
 */
package com.melsanex.platform.service;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.util.JsonSerializable;
import com.melsanex.common.util.XmlUtils;
import com.melsanex.platform.databean.ImportFormat;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONObject;
import org.w3c.dom.Element;

public class HistDataSource implements JsonSerializable {
  private File file;
  private int barSize;
  private String type;
  private boolean rth;
  private TimeZone timeZone;
  private int firstBarIndex;
  private int rollOffset;

  public HistDataSource() {}

  public HistDataSource(ImportFormat fmt) {
    setFile(fmt.getFile());
    setBarSize(fmt.getBarSize());
    setType("CSV");
    putTimestamp(fmt.getBarSize(), fmt.getFile().lastModified());
    setTimeZone(fmt.getTimeZone());
    // A null RTH flag from the format is treated as false.
    setRth(fmt.isRTH() == null ? false : fmt.isRTH());
  }

  public HistDataSource(datafiles.DataFile fmt) {
    setFile(fmt.getFile());
    setBarSize(fmt.getBarSize());
    putTimestamp(fmt.getBarSize(), fmt.getFile().lastModified());
    setType("MS");
    setFirstBarIndex(fmt.getFirstBarIndex());
    setRollOffset(fmt.getRollOffset());
  }

  public HistDataSource(String xml, long lastModTime) {
    Element node = XmlUtils.parseElement(xml);
    setFile(new File(node.getAttribute("file")));
    setType(node.getAttribute("type"));
    setBarSize(CommonUtil.parseInt(node.getAttribute("bs")));
    // tz, rl and fc are set only when present; otherwise they keep their defaults of null, 0 and
    // 0.
    if (node.hasAttribute("tz"))
      setTimeZone(TimeZone.getTimeZone(node.getAttribute("tz")));
    if (node.hasAttribute("rl"))
      setRollOffset(CommonUtil.parseInt(node.getAttribute("rl")));
    if (node.hasAttribute("fc"))
      setFirstBarIndex(CommonUtil.parseInt(node.getAttribute("fc")));
    // With a bar size of 0 no timestamp is recorded.
    if (barSize != 0)
      putTimestamp(barSize, lastModTime);
  }

  public HistDataSource(JSONObject json) {
    file = new File(json.str("file"));
    barSize = json.getInt("bs");
    type = json.str("type");
    rth = json.is("rth");
    if (json.has("tz"))
      timeZone = TimeZone.getTimeZone(json.str("tz"));
    firstBarIndex = json.getInt("fc");
    rollOffset = json.getInt("rl");
    JSONObject map = json.obj("tsMap");
    if (map != null) {
      for(String key : map.keySet()) {
        // Keys look like "b60": the first character is dropped and the rest parsed as the bar
        // size, matching the "b" prefix that getNVPs writes.
        int bs = CommonUtil.parseInt(key.substring(1));
        timestamps.put(bs, map.getLong(key));
      }
    }
  }

  @Override
  public List getNVPs() {
    List map = new ArrayList();
    // Each timestamp becomes a pair named "b" plus the bar size, e.g. bar size 5 gives "b5", and
    // the list is written under tsMap.
    for(Integer i : (Set<Integer>)timestamps.keySet()) {
      map.add(nameValuePair("b" + i, timestamps.get(i)));
    }
    return CommonUtil.toList(
        nameValuePair("file", file == null ? "" : file.getAbsolutePath()),
        intNameValue("bs", barSize),
        stringNameValue("type", type),
        booleanNameValue("rth", rth),
        nameValuePair("tz", timeZone),
        intNameValue("fc", firstBarIndex),
        intNameValue("rl", rollOffset),
        stringNameValue("tsMap", collectionToJson(map))
        );
  }

  public File getFile() {
    return file;
  }

  public void setFile(File file) {
    this.file = file;
  }

  public int getBarSize() {
    return barSize;
  }

  public void setBarSize(int barSize) {
    this.barSize = barSize;
  }

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public long getTimestamp(int barSize) {
    // Returns 0 when no timestamp was recorded for that bar size.
    Long timestamp = (Long)timestamps.get(barSize);
    return timestamp == null ? 0 : timestamp.longValue();
  }

  public void putTimestamp(int barSize, long timestamp) {
    timestamps.put(barSize, timestamp);
  }

  public boolean isRth() {
    return rth;
  }

  public void setRth(boolean rth) {
    this.rth = rth;
  }

  public TimeZone getTimeZone() {
    return timeZone;
  }

  public void setTimeZone(TimeZone timeZone) {
    this.timeZone = timeZone;
  }

  public int getFirstBarIndex() {
    return firstBarIndex;
  }

  public void setFirstBarIndex(int firstBarIndex) {
    this.firstBarIndex = firstBarIndex;
  }

  public int getRollOffset() {
    return rollOffset;
  }

  public void setRollOffset(int rollOffset) {
    this.rollOffset = rollOffset;
  }

  /**
   * Maps bar size to a timestamp; putTimestamp overwrites any earlier value for the same size.
   */
  private Map timestamps = new HashMap();
}
