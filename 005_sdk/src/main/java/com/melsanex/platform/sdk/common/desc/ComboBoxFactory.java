package com.melsanex.platform.sdk.common.desc;

import javax.swing.JComboBox;

/** Creates a Swing combo box over a list of choices; a null list gives an empty box. */
public class ComboBoxFactory {
  public static JComboBox create(Object[] items) {
    return Components.createComboBox(items == null ? new Object[0] : items);
  }
}
