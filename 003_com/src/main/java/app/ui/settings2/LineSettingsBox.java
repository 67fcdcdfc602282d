/*
 * LineSettingsBox is a horizontal row of controls that edits a LineStyle: a color picker, a width
 * button and a dash button, plus optional enabled and default-color check boxes. Setting a new
 * style on settingsProperty pushes its values into the controls; the updating flag makes
 * applyToSettings ignore that echo. applyToSettings writes the control values back into the
 * current style. A null color in the style stands for the default color.
 */
package app.ui.settings2;

import app.analysis.LineStyle;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.ui.util.ColorPickerButton;
import com.melsanex.platform.ui.util.LineDashButton;
import com.melsanex.platform.ui.util.LineWidthButton;
import com.melsanex.platform.ui.util.Refreshable;

import java.awt.Color;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.layout.HBox;

/**
 * A composite control that shows a color chooser, line width, and line dash selector.
 */
public class LineSettingsBox extends HBox implements Refreshable {
  /**
   * True while the settings listener copies values into the controls.
   */
  private boolean updating = false;

  private ColorPickerButton colorChooser;
  /**
   * lineStyleSelector is the LineWidthButton and edits the width; widthSelector is the
   * LineDashButton and edits the dash.
   */
  private LineWidthButton lineStyleSelector;
  private LineDashButton widthSelector;
  private CheckBox enabledBox;
  /**
   * In extras mode, a selected box means a custom color; an unselected box forces the default
   * color.
   */
  private CheckBox defaultColorBox;
  private ObjectProperty settingsProperty = new SimpleObjectProperty<>();

  private Color defaultColor;
  private boolean showEnable;
  private boolean showExtras;
  private boolean forceDisabled = false;

  public LineSettingsBox(LineStyle settings, Color defaultColor, boolean showEnable, boolean showColor, boolean showExtras) {
    setSpacing(5);
    setAlignment(Pos.CENTER_LEFT);

    this.showEnable = showEnable;
    this.showExtras = showExtras;

    settingsProperty.set(settings);
    this.defaultColor = defaultColor;
    // A null default color falls back to the theme's LINE color.
    if (this.defaultColor == null) this.defaultColor = ChartTheme.getTheme().LINE;
    // settings must be non-null; a null style color shows the default color.
    colorChooser = createColorChooser(settings.getColor() == null ? this.defaultColor : settings.getColor());
    lineStyleSelector = createWidthButton(settings.getWidth());
    widthSelector = createDashButton(settings.getDash());

    enabledBox = createEnabledBox("LBL_ENABLED", settings.isEnabled());
    // Starts selected only when the style has a color that differs from the default.
    defaultColorBox = createDefaultColorBox(settings.getColor() != null && !CommonUtil.isEqual(settings.getColor(), this.defaultColor));

    if (showColor) {
      getChildren().add(colorChooser);
      // The default-color box and spacer appear only when both the color chooser and extras are
      // shown.
      if (showExtras)
        getChildren().addAll(defaultColorBox, createSpacer(8));
    }
    getChildren().addAll(lineStyleSelector, widthSelector);
    if (showEnable)
      getChildren().add(enabledBox);

    updateDisabledState();

    settingsProperty.addListener((ChangeListener) (value, oldValue, newValue) -> {
      LineStyle newSettings = (LineStyle) newValue;
      try {
        updating = true;  // prevent reflection of these changes
        // Example: a style color of null shows the default color; in extras mode with the box
        // unselected, the default color is shown whatever the style holds.
        Color color = newSettings.getColor() == null ? this.defaultColor : newSettings.getColor();
        javafx.scene.paint.Color fxColor = UIUtil.toFxColor(color);
        if (showExtras && !defaultColorBox.isSelected())
          fxColor = UIUtil.toFxColor(this.defaultColor);
        colorChooser.setColor2(fxColor);
        lineStyleSelector.setWidth(newSettings.getWidth());
        widthSelector.setDash(newSettings.getDash());
        enabledBox.setSelected(newSettings.isEnabled());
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

  public LineStyle getSettings() {
    return (LineStyle) settingsProperty.get();
  }

  public void setSettings(LineStyle settings) {
    settingsProperty.set(settings);
  }

  public ObjectProperty settingsProperty() {
    return settingsProperty;
  }

  @Override
  public void updateDisabledState() {
    // The controls are off when this box is disabled or when the enabled box is shown and
    // unchecked. The color chooser is also off when forced, or in extras mode while the
    // default-color box is unselected. The enabled box itself follows only this node's own disable
    // state.
    boolean disabled = isDisable() || (showEnable && !enabledBox.isSelected());
    defaultColorBox.setDisable(disabled);
    colorChooser.setDisable((disabled || forceDisabled || (showExtras && !defaultColorBox.isSelected())));
    lineStyleSelector.setDisable(disabled);
    widthSelector.setDisable(disabled);
    enabledBox.setDisable(isDisable());
  }

  @Override
  public void applyToSettings() {
    if (updating) return;
    LineStyle settings = getSettings();
    // A color equal to the default is stored as null so the style keeps following the default; an
    // unselected default-color box in extras mode stores null too.
    Color color = CommonUtil.isEqual(colorChooser.getAwtColor(), defaultColor) ? null : colorChooser.getAwtColor();
    if (showExtras && !defaultColorBox.isSelected())
      color = null;
    settings.setColor(color);
    settings.setWidth(lineStyleSelector.getWidth3());
    settings.setDash(widthSelector.getDash2());
    settings.setEnabled(enabledBox.isSelected());
  }

  public void setForceDisabled(boolean forceDisabled) {
    // The flag only affects the color chooser, and the new state is applied at once.
    this.forceDisabled = forceDisabled;
    updateDisabledState();
  }

  public boolean isForceDisabled() {
    return forceDisabled;
  }
}
