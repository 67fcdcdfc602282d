/*
 * Setting descriptor for a list value; fromJson turns a saved list of maps into a new list of
 * ChartLabelSettings, one per element.
 */
package com.melsanex.platform.ui.draw.settings;

import app.model.ChartLabelSettings;

import com.melsanex.platform.sdk.common.desc.SettingDescriptor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ListSettingDescriptor extends SettingDescriptor {
  public ListSettingDescriptor(String key, String name, List def) {
    super(key, name, def);
  }

  /**
   * Keeps element order; each element must be a map of label settings.
   */
  @Override
  public Object fromJson(Object saved) {
    List saved2 = (List)saved;
    List l = new ArrayList();
    for (Object o : saved2) {
      ChartLabelSettings cs = new ChartLabelSettings();
      cs.fromJson((Map<String, Object>)o);
      l.add(cs);
    }
    return l;
  }
}
