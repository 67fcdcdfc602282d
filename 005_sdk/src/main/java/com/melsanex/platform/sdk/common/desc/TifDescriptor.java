/*
 * Describes a time-in-force setting and edits it with a combo box of every TIF constant, kept in
 * step with the settings under the descriptor's name.
 */
package com.melsanex.platform.sdk.common.desc;

import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Settings;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;
import javax.swing.JComponent;

@SuppressWarnings("serial")
public class TifDescriptor extends SettingDescriptor {
  public TifDescriptor(String name, String label, Enums.TIF tif) {
    super(name, label, tif);
  }

  @Override
  public Enums.TIF getDefaultValue() {
    return (Enums.TIF)super.getDefaultValue();
  }

  @Override
  public JComponent createInput(final Settings settings, boolean setTemplate) {
    JComboBox box = ComboBoxFactory.create(Enums.TIF.values());
    box.setFocusable(false);
    Enums.TIF tif = settings.getTIF(getName());
    // The stored value wins, and the default fills in only when nothing is stored.
    if (tif == null) tif = getDefaultValue();
    if (tif != null) box.setSelectedItem(tif);

    // The listener is added after the initial selection, so that selection isn't written back. It
    // ignores the event's state change, so a deselect event also stores the box's current
    // selection.
    box.addItemListener(new ItemListener() {
      @Override
      public void itemStateChanged(ItemEvent ie) {
        settings.setTIF(getName(), (Enums.TIF)box.getSelectedItem());
      }
    });

    if (setTemplate) box.setEnabled(false);
    return box;
  }

}
