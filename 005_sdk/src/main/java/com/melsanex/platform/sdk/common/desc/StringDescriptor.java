/*
 * Describes a text setting and builds its editor. createControl shows the stored or default value
 * in a text field, or in a wrapping text area when height exceeds 10. It registers required and
 * excluded-value validation through StringControlFactory and writes each text change back under
 * the descriptor's id.
 */
package com.melsanex.platform.sdk.common.desc;

import com.melsanex.common.Util;
import com.melsanex.common.util.JsonUtils;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.sdk.common.SettingsBase;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javafx.scene.Node;
import javafx.scene.control.Control;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextInputControl;

/**
 * Defines a text entry setting.
 */
public class StringDescriptor extends SettingDescriptor
{
  /**
   * Width 300 matches the constructors' default; height -1 keeps a single-line field until
   * setHeight raises it above 10.
   */
  private int width=300, height=-1;
  private boolean required=false;
  /**
   * An empty list skips excluded-value validation in createControl.
   */
  private List notInValues = Collections.emptyList();
  private String notInMessage;

  /** Initializes a new String setting. */
  public StringDescriptor(String id, String label, String defaultVal) {
    this(id, label, defaultVal, true, false);
  }

  /** Initializes a new String setting with a custom text field width. */
  public StringDescriptor(String id, String label, String defaultVal, int width) {
    this(id, label, defaultVal, width, true, false);
  }

  /** Initializes a new String setting with enable state flag. */
  public StringDescriptor(String id, String label, String defaultVal, boolean enabled, boolean supportsDisable) {
    this(id, label, defaultVal, 300, enabled, supportsDisable);
  }

  /** Initializes a new String setting with a custom text field width and enable state flag. */
  public StringDescriptor(String id, String label, String defaultVal, int width, boolean enabled, boolean supportsDisable)
  {
    super(id, label, defaultVal, true, enabled, supportsDisable);
    this.width = width;
    setGridWidth(3);
  }

  @Override
  public String getDefaultValue() { return (String)super.getDefaultValue(); }
  public int getHeight() { return height; }
  /** Sets the height; a height above 10 makes the control a wrapping text area. */
  public StringDescriptor setHeight(int height)
  {
    this.height = height;
    return this;
  }
  
  @Override
  public Node createControl(SettingsBase settings, boolean disable)
  {
    StringControlFactory factory = new StringControlFactory(this);
    String val = settings.getString(getId());
    // The stored value wins; a null default then shows as empty text.
    if (val==null) val = getDefaultValue();
    final TextInputControl text;
    // For example, height 10 still gives a text field, while height 11 gives an area 11 pixels
    // high.
    if (height>10) {
      final TextArea textArea = factory.createTextArea(val==null ? "" : val, width, height, required);
      text = textArea;
      textArea.setWrapText(true);
    }
    else
      text = factory.createTextField(val==null ? "" : val, width, required);
    if (!Util.isEmpty((Collection) notInValues)) {
      String message = notInMessage;
      // When Util.isEmpty reports the custom message empty, the localized E_VALUE_EXISTS text is
      // used instead.
      if (Util.isEmpty(message)) message = ChartUtil.localize("E_VALUE_EXISTS");
      // Required controls get the combined empty and excluded-value check; other controls may stay
      // empty.
      if (required)
        factory.validateRequiredNotIn((Control) text, notInValues, message);
      else
        factory.validateNotIn((Control) text, notInValues, message);
    }
    // Every change is written to the settings, whether or not validation passes.
    text.textProperty().addListener((o, oldString, newString) -> settings.setValue(getId(), newString));
    // Read-only descriptors are disabled even when the caller passes false.
    if (disable || isReadOnly())
      text.setDisable(true);
    return text;
  }

  public boolean isRequired() { return required; }
  public void setRequired(boolean b) { this.required=b; }
  public List getNotInValues() { return notInValues; }
  public void setNotInValues(List notInValues) { this.notInValues = notInValues; }
  public String getNotInMessage() { return notInMessage; }
  public void setNotInMessage(String message) { notInMessage=message; }
  @Override
  public boolean isDisplaySetting() { return true; }
  public String getString() { return getDefaultValue(); }
  @Override
  public Object fromJson(Object jsonValue)
  {
    // Null yields the default, a Map is handed to JsonUtils.toJson, and anything else goes through
    // Util.toString.
    if (jsonValue==null) return getDefaultValue();
    if (jsonValue instanceof Map)
      return JsonUtils.toJson((Map) jsonValue);
    return Util.toString(jsonValue);
  }
}
