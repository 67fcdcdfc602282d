package com.melsanex.platform.sdk.common.desc;

import com.melsanex.platform.sdk.common.ExitPoint;
import com.melsanex.platform.sdk.common.Settings;

import javax.swing.JCheckBox;

/** Swing editor of an exit point setting: whether it is used, its distance in pips and its lots. */
public class ExitPointInput extends InfoInput<ExitPoint> {
  private final Settings settings;

  public ExitPointInput(ExitPointDescriptor desc, Settings settings) {
    super(desc, settings.getExitPoint(desc.getId()) == null ? desc.getDefaultValue() : settings.getExitPoint(desc.getId()));
    this.settings = settings;
    final JCheckBox box = new JCheckBox();
    box.setOpaque(false);
    box.setSelected(value.isEnabled());
    box.addActionListener(e -> update(new ExitPoint(value.getPips(), value.getLots(), box.isSelected())));
    add(box);
    addSpinner(value.getPips(), 0, Integer.MAX_VALUE, 1, n -> new ExitPoint(n.intValue(), value.getLots(), value.isEnabled()));
    addSpinner(value.getLots(), 0, Integer.MAX_VALUE, 1, n -> new ExitPoint(value.getPips(), n.intValue(), value.isEnabled()));
  }

  @Override
  protected void store(ExitPoint v) { settings.setExitPoint(desc.getId(), v); }
}
