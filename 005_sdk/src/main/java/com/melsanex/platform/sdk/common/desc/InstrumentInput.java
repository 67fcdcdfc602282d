package com.melsanex.platform.sdk.common.desc;

import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.sdk.common.Settings;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;

/**
 * Swing editor of an instrument setting. It offers the instrument that the setting holds and,
 * when the descriptor supports it, the chart's own instrument (the empty entry, stored as none).
 */
public class InstrumentInput extends InfoInput<Instrument> {
  private final Settings settings;

  public InstrumentInput(InstrumentDescriptor desc, Settings settings) {
    super(desc, settings.getInstrument(desc.getId()));
    this.settings = settings;
    final JComboBox<Instrument> box = new JComboBox<>();
    box.setFocusable(false);
    if (desc.supportsChartInstrument()) box.addItem(null);
    if (value != null) box.addItem(value);
    box.setSelectedItem(value);
    box.setRenderer(new DefaultListCellRenderer() {
      @Override
      public Component getListCellRendererComponent(JList<?> list, Object v, int index, boolean selected, boolean focus) {
        return super.getListCellRendererComponent(list, v == null ? " " : ((Instrument)v).getSymbol(), index, selected, focus);
      }
    });
    box.addActionListener(e -> update((Instrument)box.getSelectedItem()));
    add(box);
  }

  @Override
  protected void store(Instrument v) { settings.setInstrument(desc.getId(), v); }
}
