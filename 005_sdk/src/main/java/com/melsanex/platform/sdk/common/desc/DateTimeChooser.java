package com.melsanex.platform.sdk.common.desc;

import java.awt.Component;
import java.awt.FlowLayout;
import java.util.Date;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Swing chooser of a date and time (epoch milliseconds). When it supports disabling, a check box
 * in front turns the value off: getValue then returns null.
 */
public class DateTimeChooser extends JPanel {
  private final JSpinner spinner;
  private final JCheckBox enabledBox;

  public DateTimeChooser(Long value, boolean supportsDisable) {
    super(new FlowLayout(FlowLayout.LEFT, 4, 0));
    setOpaque(false);
    spinner = new JSpinner(new SpinnerDateModel(new Date(value == null ? System.currentTimeMillis() : value), null, null, java.util.Calendar.MINUTE));
    spinner.setEditor(new JSpinner.DateEditor(spinner, "yyyy-MM-dd HH:mm"));
    enabledBox = supportsDisable ? new JCheckBox() : null;
    if (enabledBox != null) {
      enabledBox.setOpaque(false);
      enabledBox.setSelected(value != null);
      spinner.setEnabled(value != null);
      enabledBox.addActionListener(e -> {
        spinner.setEnabled(enabledBox.isSelected());
        fireStateChanged();
      });
      add(enabledBox);
    }
    spinner.addChangeListener(e -> fireStateChanged());
    add(spinner);
  }

  /** The chosen time in epoch milliseconds, or null when the value is turned off. */
  public Long getValue() {
    if (enabledBox != null && !enabledBox.isSelected()) return null;
    return ((Date)spinner.getValue()).getTime();
  }

  public void addChangeListener(ChangeListener l) { listenerList.add(ChangeListener.class, l); }

  private void fireStateChanged() {
    ChangeEvent e = new ChangeEvent(this);
    for (ChangeListener l : listenerList.getListeners(ChangeListener.class)) l.stateChanged(e);
  }

  @Override
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    for (Component c : getComponents()) c.setEnabled(enabled);
    if (enabled && enabledBox != null) spinner.setEnabled(enabledBox.isSelected());
  }
}
