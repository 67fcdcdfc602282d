/*
 * Describes a setting whose value is a list of LineInfo, defaulting to a one-element list holding
 * the given line. It is edited with LineInfoListEditor, and fromJson turns each JSON element into
 * a LineInfo, using the first default line as a template.
 */
package com.melsanex.platform.ui.draw.settings;

import app.settings.ui.LineInfoListEditor;

import com.melsanex.common.Util;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.sdk.common.desc.SettingDescriptor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javafx.scene.Node;

public class LineListSettingDescriptor extends SettingDescriptor
{
  public LineListSettingDescriptor(String id, String title, LineInfo defaultLine)
  {
    super(id, title, Util.list(new LineInfo[] { defaultLine }));
  }

  @Override
  public Node createControl(SettingsBase parent, boolean simple)
  {
    return new LineInfoListEditor(this, parent, simple);
  }

  @Override
  public Object fromJson(Object json)
  {
    // The template is null when the default list is empty. With a default of [red line], every
    // parsed element is built with the red line as its template.
    LineInfo template = Util.isEmpty((Collection)getDefaultValue()) ? null : (LineInfo)((List)getDefaultValue()).getFirst();
    // The JSON value must be a List, and the result keeps its element order.
    var lines = (List)json;
    var res = new ArrayList();
    for (var l : lines)
      res.add(LineInfo.fromJson(l, template));
    return res;
  }
}
