/*
 * Holds one desktop's saved state (name, open flag, and either a JSON window config or two xml
 * strings) and keeps Desktop2's static registry in step with it. Windows are matched to configs by
 * name among the open windows, so show, close and rename first look up the matching Desktop2.
 * toJSON writes the config when present and otherwise the xml strings; fromJSON reads every field
 * back.
 */
package com.melsanex.platform.ui.console;

import com.melsanex.platform.ui.util.ThemedStage;

import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.util.JSONSerializable;
import com.melsanex.platform.common.FxUiUtil;

import java.util.List;

import org.json.JSONObject;

public class DesktopConfig implements JSONSerializable {
  private String name, xml, xmlLayout;
  private JSONObject config;
  
  public DesktopConfig(JSONObject json) {
    // Registers under the name read from JSON, replacing any entry with that name.
    fromJSON(json);
    synchronized(Desktop2.desktops) {
      Desktop2.desktops.put(getName(), this);
    }
  }
  
  public DesktopConfig(String name, boolean open) {
    this.name = name;
    this.open = open;
  }
  
  public String getName() {
    return name;
  }
  
  public JSONObject getConfig() {
    return config;
  }

  public void setConfig(JSONObject config) {
    this.config = config;
  }
  
  public void setXml(String xml) {
    this.xml = xml;
  }
  
  public String getXml() {
    return xml;
  }

  public void setXmlLayout(String xmlLayout) {
    this.xmlLayout = xmlLayout;
  }
  
  public String getXmlLayout() {
    return xmlLayout;
  }

  public boolean isOpen() {
    return open;
  }

  public void setOpen(boolean b) {
    open = b;
  }

  /** Close the desktop if it's currently open and remove the config */
  public void close() {
    Desktop2 w = findWindow();
    if(w != null)
      w.close();
    synchronized(Desktop2.desktops) {
      Desktop2.desktops.remove(getName());
    }
  }

  public void rename(String name) {
    // The window's name property changes first, so its title follows; then the registry is
    // re-keyed, e.g. "A" renamed "B" is removed under "A" and put under "B".
    Desktop2 w = findWindow();
    if(w != null)
      w.nameProperty().set(name);
    synchronized(Desktop2.desktops) {
      DesktopConfig d = (DesktopConfig)Desktop2.desktops.remove(getName());
      this.name = name;
      Desktop2.desktops.put(name, d);
    }
  }
  
  public Desktop2 findWindow() {
    for(ThemedStage s:FxUiUtil.getOpenWindows())
      if(s instanceof Desktop2 && Util.compare(name, ((Desktop2)s).name.get()))
        return (Desktop2)s;
    return null;
  }
  
  public Desktop2 show() {
    Desktop2 w = findWindow();
    // An existing window is restored and brought forward rather than creating a second one.
    if(w != null) {
      UIUtil.restoreWindow(w);
      w.toFront();
      setOpen(true);
      return w;
    }

    // The new window loads this config's layout in its constructor.
    w = new Desktop2(this);
    setOpen(true);
    w.show();
    w.toFront();
    return w;
  }
  
  /** {@inheritDoc} */
  @Override
  public String toJSON() {
    List list = Util.list(
      jsonString("name", name),
      jsonBoolean("open", open));
   
    // A config takes precedence; xml and xmlLayout are written only when config is null.
    if(config != null)
      list.add(jsonObject("config", config));
    else {
      list.add(jsonString("xml", xml));
      list.add(jsonString("xmlLayout", xmlLayout));
    }
    return toJsonString(list);
  }

  /** {@inheritDoc} */
  @Override
  public void fromJSON(JSONObject json) {
    name = json.str("name");
    open = json.is("open");
    config = json.obj("config");
    xml = json.str("xml");
    xmlLayout = json.str("xmlLayout");
  }
  
  @Override
  public String toString() {
    return name;
  }

  /**
   * Closed by default; only show and setOpen(true) mark it open.
   */
  private boolean open = false;
}
