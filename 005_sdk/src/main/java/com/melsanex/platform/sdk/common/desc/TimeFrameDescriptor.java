/*
 * Describes a time-frame setting whose default is a TimeFrame of the given start, end and enabled
 * flag. It builds either a Swing input or a JavaFX editor for that setting.
 */
package com.melsanex.platform.sdk.common.desc;


import com.melsanex.platform.sdk.common.Settings;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.sdk.common.TimeFrame;

import javafx.scene.Node;

import javax.swing.JComponent;

import app.settings.ui.TimeFrameEditor2;

@SuppressWarnings("serial")
public class TimeFrameDescriptor extends SettingDescriptor {
  private int iStartTime;
  private int iEndTime;

  public TimeFrameDescriptor(String name, String label, int startTime, int endTime, boolean enabled, boolean showEnabled) {
    super(name, label, new TimeFrame(startTime, endTime, enabled));
    iStartTime = startTime;
    // The constructor's start and end are kept apart from the settings, so getStartTime and
    // getEndTime report these defaults, not any edited value.
    iEndTime = endTime;
    setEnabled(enabled);
    setSupportsDisable(showEnabled);
    setGridWidth(4);
  }

  @Override
  public TimeFrame getDefaultValue() {
    return (TimeFrame)super.getDefaultValue();
  }

  @Override
  public JComponent createInput(final Settings settings, boolean setTemplate) {
    TimeFrameInput input = new TimeFrameInput(this, settings);
    if (setTemplate) input.setEnabled(false);
    return input;
  }

  @Override
  public Node createControl(SettingsBase settings, boolean disabled) {
    // The editor is disabled when the caller asks for it or when the descriptor is read-only.
    return new TimeFrameEditor2(this, settings, disabled || isReadOnly());
  }

  public int getStartTime() {
    return iStartTime;
  }

  public int getEndTime() {
    return iEndTime;
  }
}
