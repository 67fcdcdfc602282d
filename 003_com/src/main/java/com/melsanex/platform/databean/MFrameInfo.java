/*
 * Describes a saved frame window (its type, name, config and layout strings, optional instrument,
 * open flag and modification time) and keeps a static registry of such frames. load replaces the
 * registry with frames read from config/windows.xml under the repository directory, and the static
 * lookups and filters read that shared list. An id of -1 marks a frame not yet given an id, and
 * clone produces such a copy.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.MWException;
import com.melsanex.common.util.XmlUtils;
import com.melsanex.platform.common.Enums.FrameType;
import com.melsanex.platform.common.TimeFormat;
import com.melsanex.platform.service.AccountService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class MFrameInfo extends ObservableBean
{
  /**
   * Uses id -1, so isNew returns true until setId is called.
   */
  public MFrameInfo(FrameType type) {
    this(-1, type);
  }

  public MFrameInfo(int id, FrameType type) {
    this.id = id;
    this.type = type;
    // Config starts as an empty mframe element; layout, name and instrument start null.
    config = "<mframe></mframe>";
  }

  /**
   * A null or empty attr gives an empty string; dates use the JVM default time zone, and other
   * names go to the superclass.
   */
  public String format(String attr)
  {
    if (CommonUtil.isEmpty(attr)) return "";
    if (attr.equals("name")) return getName();
    if (attr.equals("type")) return CommonUtil.toDisplayString(getType());
    if (attr.equals("created")) return TimeFormat.formatDateTime(getModified(), TimeZone.getDefault());
    if (attr.equals("modified")) return TimeFormat.formatDateTime(getModified(), TimeZone.getDefault());
    return super.format(attr);
  }

  public int getId() { return id; }
  public void setId(int id) { this.id = id; }

  public boolean isNew() { return (id == -1); }

  public Integer getInstrumentId() { return instrumentId; }
  public void setInstrumentId(Integer instrId) { instrumentId = instrId; }

  /**
   * Resolves the instrument from instrumentId on first use and caches it; a failed lookup returns
   * null and is retried on the next call.
   */
  public MWInstrument getInstrument()
  {
    if (instrument != null) return instrument;
    if (instrumentId == null) return null;
    instrument = MWInstrument.get(instrumentId);
    return instrument;
  }

  /**
   * Keeps instrumentId in step with the instrument, clearing it when the instrument is null.
   */
  public void setInstrument(MWInstrument instr)
  {
    instrument = instr;
    if (instr == null)
      instrumentId = null;
    else
      instrumentId = instr.getId();
  }

  public FrameType getType() { return type; }
  public void setType(FrameType type) { this.type = type; }

  public String getName() { return name; }
  public void setName(String name) { this.name = name; }

  /* Returns the persistent config of the Mframe. */
  public String getConfig() { return config; }
  public void setConfig(String config) { this.config = config; }

  /* Returns the serialized layout of the Mframe. */
  public String getLayout() { return layout; }
  public void setLayout(String layout) { this.layout = layout; }

  public boolean isOpen() { return open; }
  public void setOpen(boolean open) { this.open = open; }

  public long getModified() { return modified; }
  public void setModified(long modified) { this.modified = modified; }

  /**
   * The copy gets id -1 so it counts as new; on failure the exception is printed and null
   * returned.
   */
  public MFrameInfo clone()
  {
    try
    {
      MFrameInfo copy = (MFrameInfo)super.clone();
      copy.id = -1;
      return copy;
    }
    catch (Exception exc)
    {
      exc.printStackTrace();
    }
    return null;
  }

  /**
   * A frame with an unknown type is skipped, as is any frame whose reading throws. The registry is
   * replaced only after the loop, so an exception from parsing the file, or a missing root, leaves
   * the old list in place.
   */
  public static void load() throws MWException
  {
    Document doc = XmlUtils.parse(new File(new File(AccountService.getSettings().getRepoDir(), "config"), "windows.xml"));
    Element root = doc.getDocumentElement();
    if (root == null) return;

    List<MFrameInfo> mframes = new ArrayList<MFrameInfo>();
    for (Element frameEl : (List<Element>)XmlUtils.getChildren("frame", root))
    {
      try
      {
        FrameType type;
        try { type = FrameType.valueOf(frameEl.getAttribute("type")); } catch (Exception exc) { exc.printStackTrace(); continue; }
        MFrameInfo info = new MFrameInfo(type);
        Element configEl = XmlUtils.getChild("config", frameEl);
        if (configEl != null) info.setConfig(XmlUtils.getText(configEl));
        Element layoutEl = XmlUtils.getChild("layout", frameEl);
        if (layoutEl != null) info.setLayout(XmlUtils.getText(layoutEl));
        Element instrEl = XmlUtils.getChild("instrument", frameEl);
        if (instrEl != null) info.setInstrument(MWInstrument.read(instrEl));
        info.setName(frameEl.getAttribute("name"));
        // Frames read here keep id -1 and a modified time taken when they were constructed.
        info.setOpen(CommonUtil.toBoolean(frameEl.getAttribute("open")));
        mframes.add(info);
      }
      catch (Exception exc)
      {
        exc.printStackTrace();
      }
    }
    cMFrames = mframes;
  }

  public static MFrameInfo findByName(String name)
  {
    for (MFrameInfo mframe : cMFrames)
    {
      if (CommonUtil.equal(name, mframe.getName())) return mframe;
    }
    return null;
  }

  public static void remove(MFrameInfo info) { cMFrames.remove(info); }
  public static void removeAll() { cMFrames.clear(); }
  /**
   * Skips an info the list already contains, so repeated registration adds it once.
   */
  public static void register(MFrameInfo info) {
    if (cMFrames.contains(info)) return;
    cMFrames.add(info);
  }

  /**
   * Returns the registry list itself, not a copy, so changes by callers affect it.
   */
  public static List getMFrames() { return cMFrames; }
  /**
   * Null entries are skipped while filtering by type.
   */
  public static List getMFrames(FrameType type)
  {
    List frames = new ArrayList();
    for (MFrameInfo frame : cMFrames)
    {
      if (frame == null) continue;
      if (frame.getType() == type) frames.add(frame);
    }
    return frames;
  }

  public static List getUnOpenMFrames()
  {
    List frames = new ArrayList();
    for (MFrameInfo frame : cMFrames)
    {
      if (!frame.isOpen()) frames.add(frame);
    }
    return frames;
  }

  private int id;
  private Integer instrumentId;
  private MWInstrument instrument;
  private FrameType type;
  private String name;
  private String config;
  private String layout;
  private boolean open = true;
  /**
   * Set to the current time when the object is created.
   */
  private long modified = AccountService.getCurrentTime();

  /**
   * Shared registry, replaced by load and changed by register, remove and removeAll.
   */
  private static List<MFrameInfo> cMFrames = new ArrayList<MFrameInfo>();
}
