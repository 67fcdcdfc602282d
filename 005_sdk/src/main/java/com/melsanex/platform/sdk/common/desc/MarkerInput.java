package com.melsanex.platform.sdk.common.desc;

import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.MarkerInfo;
import com.melsanex.platform.sdk.common.Settings;

import javax.swing.JComboBox;

/** Swing editor of a marker setting: the marker type, the fill color and the outline color. */
public class MarkerInput extends InfoInput<MarkerInfo> {
  private final Settings settings;

  public MarkerInput(MarkerDescriptor desc, Settings settings) {
    super(desc, settings.getMarker(desc.getId()) == null ? desc.getDefaultValue() : settings.getMarker(desc.getId()));
    this.settings = settings;
    final JComboBox<Enums.MarkerType> types = new JComboBox<>(Enums.MarkerType.values());
    types.setFocusable(false);
    types.setSelectedItem(value.getType());
    types.addActionListener(e -> update(value.withType((Enums.MarkerType)types.getSelectedItem())));
    add(types);
    addColorButton(value.getFillColor(), c -> value.withFillColor(c));
    addColorButton(value.getOutlineColor(), c -> value.withOutlineColor(c));
  }

  @Override
  protected void store(MarkerInfo v) { settings.setMarker(desc.getId(), v); }
}
