package com.melsanex.platform.sdk.common.desc;

import com.melsanex.platform.sdk.common.Settings;
import com.melsanex.platform.sdk.common.TimeFrame;

/** Swing editor of a time frame setting: its start and end times. */
public class TimeFrameInput extends InfoInput<TimeFrame> {
  private final Settings settings;

  public TimeFrameInput(TimeFrameDescriptor desc, Settings settings) {
    super(desc, settings.getTimeFrame(desc.getId()) == null ? desc.getDefaultValue() : settings.getTimeFrame(desc.getId()));
    this.settings = settings;
    addSpinner(value.getStartTime(), 0, Integer.MAX_VALUE, 1, n -> { TimeFrame tf = value.clone(); tf.setStartTime(n.intValue()); return tf; });
    addSpinner(value.getEndTime(), 0, Integer.MAX_VALUE, 1, n -> { TimeFrame tf = value.clone(); tf.setEndTime(n.intValue()); return tf; });
  }

  @Override
  protected void store(TimeFrame v) { settings.setTimeFrame(desc.getId(), v); }
}
