package com.melsanex.platform.sdk.common.desc;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;

/**
 * Swing date picker: a date spinner shown in the first of the given formats. Each committed change
 * is reported to the action listeners with the command "datePickerCommit".
 */
public class DateTimePicker extends JPanel {
  public static final String COMMIT = "datePickerCommit";
  private final JSpinner spinner;
  private boolean showTime = true;
  private String pattern;

  public DateTimePicker(Date date) {
    super(new BorderLayout());
    setOpaque(false);
    spinner = new JSpinner(new SpinnerDateModel(date == null ? new Date() : date, null, null, java.util.Calendar.DAY_OF_MONTH));
    spinner.addChangeListener(e -> {
      ActionEvent evt = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, COMMIT);
      for (ActionListener l : listenerList.getListeners(ActionListener.class)) l.actionPerformed(evt);
    });
    add(spinner, BorderLayout.CENTER);
    updateEditor();
  }

  public void setShowTime(boolean showTime) {
    this.showTime = showTime;
    updateEditor();
  }

  /** The first format gives the shown pattern; formats other than SimpleDateFormat keep the default. */
  public void setFormats(DateFormat[] formats) {
    pattern = formats != null && formats.length > 0 && formats[0] instanceof SimpleDateFormat ? ((SimpleDateFormat)formats[0]).toPattern() : null;
    updateEditor();
  }

  private void updateEditor() {
    String p = pattern != null ? pattern : (showTime ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd");
    spinner.setEditor(new JSpinner.DateEditor(spinner, p));
  }

  public Date getDate() { return (Date)spinner.getValue(); }

  public void addActionListener(ActionListener l) { listenerList.add(ActionListener.class, l); }

  @Override
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    spinner.setEnabled(enabled);
  }
}
