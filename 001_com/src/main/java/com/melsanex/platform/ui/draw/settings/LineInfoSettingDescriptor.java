/*
 * Describes a setting whose value is a list of LineInfo entries: it defaults to a one-element list
 * holding the given LineInfo, is edited through a GroupsPane, and is rebuilt from JSON by
 * converting each list element.
 */
package com.melsanex.platform.ui.draw.settings;

import ui.GroupsPane;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.sdk.common.desc.SettingDescriptor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javafx.scene.Node;

/** Multiple LineInfo setting descriptor */
public class LineInfoSettingDescriptor extends SettingDescriptor
{
public LineInfoSettingDescriptor(String key, String name, LineInfo defaultValue)
{
  super(key, name, (Object)CommonUtils.toList(new LineInfo[]{defaultValue}));
}

@Override
public Node createControl(SettingsBase settings, boolean geom)
{
  return new GroupsPane(this, settings, geom);
}

@Override
public Object fromJson(Object val)
{
  // The first default entry serves as the fallback for each element, or null when the default list
  // is empty.
  LineInfo defInfo = CommonUtils.isNullOrEmpty((Collection)getDefaultValue()) ? null : (LineInfo)(((List<LineInfo>)getDefaultValue()).getFirst());
  // A non-list value yields a one-element list holding the fallback.
  if (val == null || !(val instanceof List)) return CommonUtils.toList(new LineInfo[]{defInfo});
  Collection<Object> list = (Collection<Object>)val;
  ArrayList<LineInfo> res = new ArrayList<LineInfo>();
  for(Object o : list)
    res.add(LineInfo.fromJson(o, defInfo));
  return res;
}

}
