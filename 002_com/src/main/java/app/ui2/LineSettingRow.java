/*
 * Edits one LineStyle in a horizontal row of controls for color, custom color, width, dash and
 * enabled state. The controls are filled from the style when the row is built and again whenever
 * itemProperty changes. saveValues writes the controls back into the current style, storing a
 * color equal to the default as null. The updating flag stops saveValues from writing while the
 * listener is filling the controls.
 */
package app.ui2;

import app.analysis.LineStyle;

import app.ui3.ColorMenuButton;
import app.ui3.LineDashMenuButton;
import app.ui3.LineWidthMenuButton;
import com.melsanex.platform.ui.util.Refreshable;

import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.themes.ChartTheme;

import java.awt.Color;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.geometry.Pos;
import javafx.scene.control.CheckBox;
import javafx.scene.layout.HBox;

public class LineSettingRow extends HBox implements Refreshable {
  /**
   * True only while the item listener is pushing values into the controls.
   */
  private boolean updating = false;
  private ColorMenuButton colorChooser;
  private LineWidthMenuButton widthSelector;
  private LineDashMenuButton styleSelector;
  private CheckBox enabledBox;
  private CheckBox overrideBox;
  private ObjectProperty itemProperty = new SimpleObjectProperty();
  private Color defaultColor;
  private boolean enabledOptional, overridable;
  private boolean forceDisabled = false;

  public LineSettingRow(LineStyle line, Color defaultColor, boolean enabledOptional, boolean showColor, boolean overridable) {
    setSpacing(5);
    setAlignment(Pos.CENTER_LEFT);
    this.enabledOptional = enabledOptional;
    this.overridable = overridable;

    itemProperty.set(line);
    this.defaultColor = defaultColor;
    // A null default falls back to the theme's line color.
    if (this.defaultColor == null) this.defaultColor = ChartTheme.getTheme().LINE;

    colorChooser = createColorChooser(line.getColor() == null ? this.defaultColor : line.getColor());
    widthSelector = createWidthButton(line.getWidth());
    styleSelector = createDashButton(line.getDash());
    enabledBox = createCheckBox("LBL_ENABLED", line.isEnabled());
    // Custom is preselected only when the style has its own color and that color differs from the
    // default.
    overrideBox = createCheckBox("LBL_CUSTOM", line.getColor() != null && !Util.compare(line.getColor(), this.defaultColor));

    if (showColor) {
      getChildren().add(colorChooser);
      if (overridable) getChildren().addAll(overrideBox, createSpacer(8));
    }
    getChildren().addAll(widthSelector, styleSelector);
    if (enabledOptional) getChildren().add(enabledBox);
    updateDisableState();
    itemProperty.addListener((ov, o, n) -> {
      try {
        updating = true;
        // The listener repeats the constructor's mapping. With overriding on and custom unchecked,
        // the chooser shows the default color.
        Color color1 = (((LineStyle) n).getColor() == null ? this.defaultColor : ((LineStyle) n).getColor());
        javafx.scene.paint.Color finalColor = UIUtil.toFXColor(color1);
        overrideBox.setSelected(((LineStyle) n).getColor() != null && !Util.compare(((LineStyle) n).getColor(), this.defaultColor));
        if(overridable && !overrideBox.isSelected()) finalColor = UIUtil.toFXColor(this.defaultColor);
        colorChooser.setColor(finalColor);
        widthSelector.setWidth(((LineStyle) n).getWidth());
        styleSelector.setDash(((LineStyle) n).getDash());
        enabledBox.setSelected(((LineStyle) n).isEnabled());
      }
      finally {
        updating = false;
      }
    });
  }

  public boolean isEnabled() {
    return enabledBox.isSelected();
  }

  public CheckBox getEnabledBox() {
    return enabledBox;
  }

  public LineStyle getItem() {
    return (LineStyle) itemProperty.get();
  }

  public void setItem(LineStyle line) {
    itemProperty.set(line);
  }

  public ObjectProperty itemProperty() {
    return itemProperty;
  }

  @Override
  public void updateDisableState() {
    // Parts are disabled when the row is disabled, or when enabling is optional and unchecked. The
    // color chooser is also disabled when forced, or when custom is unchecked under overriding.
    // The enabled box follows only the row's own state.
    boolean disable = isDisable() || (enabledOptional && !enabledBox.isSelected());
    overrideBox.setDisable(disable);
    colorChooser.setDisable(disable || forceDisabled || (overridable && !overrideBox.isSelected()));
    widthSelector.setDisable(disable);
    styleSelector.setDisable(disable);
    enabledBox.setDisable(isDisable());
  }

  @Override
  public void saveValues() {
    if (updating) return;
    LineStyle line = getItem();
    // A color equal to the default is saved as null, so the style keeps following the default.
    // With overriding on and custom unchecked, the color is saved as null too.
    Color c = Util.compare(colorChooser.getAwtColor(), defaultColor) ? null : colorChooser.getAwtColor();
    if(overridable && !overrideBox.isSelected()) c = null;
    line.setColor(c);
    line.setWidth(widthSelector.getLineWidth());
    line.setDash(styleSelector.getDash2());
    line.setEnabled(enabledBox.isSelected());
  }

  public void setForceDisabled(boolean b) {
    forceDisabled = b;
    updateDisableState();
  }

  public boolean isForceDisabled() {
    return forceDisabled;
  }
}
