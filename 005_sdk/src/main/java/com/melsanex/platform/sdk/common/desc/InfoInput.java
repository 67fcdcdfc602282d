package com.melsanex.platform.sdk.common.desc;

import com.melsanex.platform.sdk.common.BaseInfo;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.function.Function;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Swing editor of one setting whose value is an info object. It shows an enabled check box when
 * the descriptor supports disabling, followed by the controls that the subclass adds. Every change
 * builds a new value and writes it to the settings at once.
 */
abstract class InfoInput<T> extends JPanel {
  protected final SettingDescriptor desc;
  protected T value;

  protected InfoInput(SettingDescriptor desc, T value) {
    super(new FlowLayout(FlowLayout.LEFT, 4, 0));
    setOpaque(false);
    this.desc = desc;
    this.value = value;
    if (desc.isSupportsDisable() && value instanceof BaseInfo) {
      final JCheckBox box = new JCheckBox();
      box.setOpaque(false);
      box.setSelected(((BaseInfo)value).isEnabled());
      box.addActionListener(e -> update((T)((BaseInfo)this.value).enabled(box.isSelected())));
      add(box);
    }
  }

  /** Writes the value to the settings under the descriptor's id. */
  protected abstract void store(T value);

  protected void update(T newValue) {
    value = newValue;
    store(newValue);
  }

  /** A swatch button that opens a color chooser; the chosen color goes through with() into the value. */
  protected JButton addColorButton(Color color, final Function<Color, T> with) {
    final JButton b = new JButton();
    b.setPreferredSize(new Dimension(24, 16));
    b.setBorder(BorderFactory.createLineBorder(Color.GRAY));
    b.setBackground(color);
    b.setFocusable(false);
    b.addActionListener(e -> {
      Color c = JColorChooser.showDialog(this, desc.getLabel(), b.getBackground());
      // A cancelled chooser returns null and leaves the value unchanged.
      if (c == null) return;
      b.setBackground(c);
      update(with.apply(c));
    });
    add(b);
    return b;
  }

  /** A number spinner between min and max; each change goes through with() into the value. */
  protected JSpinner addSpinner(Number val, Comparable min, Comparable max, Number step, final Function<Number, T> with) {
    final JSpinner s = new JSpinner(new SpinnerNumberModel(val, min, max, step));
    s.addChangeListener(e -> update(with.apply((Number)s.getValue())));
    add(s);
    return s;
  }

  @Override
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    for (Component c : getComponents()) c.setEnabled(enabled);
  }
}
