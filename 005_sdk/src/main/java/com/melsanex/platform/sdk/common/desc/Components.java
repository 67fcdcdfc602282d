package com.melsanex.platform.sdk.common.desc;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;

/** Creates the plain Swing controls that the descriptors' inputs use. */
public class Components {
  public static JComboBox createComboBox() { return createComboBox(new Object[0]); }

  public static JComboBox createComboBox(Object[] items) {
    JComboBox box = new JComboBox(items);
    box.setMaximumRowCount(Math.min(Math.max(items.length, 1), 20));
    return box;
  }

  public static JCheckBox createCheckBox(String text) {
    JCheckBox box = new JCheckBox(text);
    box.setOpaque(false);
    return box;
  }
}
