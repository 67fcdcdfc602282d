package com.melsanex.platform.sdk.common.desc;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GraphicsEnvironment;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Swing chooser of a font (family, size, bold and italic) with an optional color and an optional
 * check box that turns the font on or off. The chosen font is kept as this panel's own font, so
 * getFont returns it.
 */
public class FontChooser extends JPanel {
  private final JCheckBox enabledBox = new JCheckBox();
  private final JComboBox<String> family = new JComboBox<>(GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames());
  private final JSpinner size;
  private final JCheckBox bold = new JCheckBox("B"), italic = new JCheckBox("I");
  private final JButton colorButton = new JButton();
  private Color color;

  public FontChooser(Font font, Color color) {
    super(new FlowLayout(FlowLayout.LEFT, 4, 0));
    setOpaque(false);
    this.color = color;
    setFont(font);
    enabledBox.setOpaque(false);
    enabledBox.setSelected(true);
    enabledBox.setVisible(false);
    enabledBox.addActionListener(e -> fireStateChanged());
    family.setSelectedItem(font.getFamily());
    size = new JSpinner(new SpinnerNumberModel(font.getSize(), 4, 96, 1));
    bold.setSelected(font.isBold());
    italic.setSelected(font.isItalic());
    family.addActionListener(e -> updateFont());
    size.addChangeListener(e -> updateFont());
    bold.addActionListener(e -> updateFont());
    italic.addActionListener(e -> updateFont());
    colorButton.setPreferredSize(new Dimension(24, 16));
    colorButton.setBorder(BorderFactory.createLineBorder(Color.GRAY));
    colorButton.setBackground(color);
    colorButton.setFocusable(false);
    colorButton.setVisible(false);
    colorButton.addActionListener(e -> {
      Color c = JColorChooser.showDialog(this, null, this.color);
      if (c == null) return;
      this.color = c;
      colorButton.setBackground(c);
      fireStateChanged();
    });
    add(enabledBox); add(family); add(size); add(bold); add(italic); add(colorButton);
  }

  private void updateFont() {
    int style = (bold.isSelected() ? Font.BOLD : 0) | (italic.isSelected() ? Font.ITALIC : 0);
    setFont(new Font((String)family.getSelectedItem(), style, ((Number)size.getValue()).intValue()));
    fireStateChanged();
  }

  public void setSupportsColor(boolean b) { colorButton.setVisible(b); }
  public void setSupportsDisable(boolean b) { enabledBox.setVisible(b); }
  public void setFontEnabled(boolean b) { enabledBox.setSelected(b); }
  public boolean isFontEnabled() { return enabledBox.isSelected(); }
  public Color getColor() { return color; }

  public void addChangeListener(ChangeListener l) { listenerList.add(ChangeListener.class, l); }

  private void fireStateChanged() {
    ChangeEvent e = new ChangeEvent(this);
    for (ChangeListener l : listenerList.getListeners(ChangeListener.class)) l.stateChanged(e);
  }

  @Override
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    for (Component c : getComponents()) c.setEnabled(enabled);
  }
}
