package com.melsanex.platform.sdk.common.desc;

import com.melsanex.platform.sdk.common.SettingsBase;

import javafx.scene.Node;
import javafx.scene.control.Label;

/**
 * A fixed text in a row of settings, such as a unit ("%") after a field or a caption before a
 * row. It has an empty id and stores nothing, so fromJson always returns null.
 */
public class LabelDescriptor extends SettingDescriptor
{
  private String text;

  public LabelDescriptor(String text) {
    super("", "", null);
    this.text = text;
    setShowLabel(false);
  }

  @Override
  public Node createControl(SettingsBase settings, boolean disable) {
    return new Label(text);
  }

  @Override
  public Object fromJson(Object jsonValue) { return null; }
}
