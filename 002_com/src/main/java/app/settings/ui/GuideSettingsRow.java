/*
 * Shows one guide setting as a row holding a value spinner, an edit button that opens a
 * GuideDialog and a display check. The starting state comes from the saved GuideInfo under the
 * descriptor's id, or from the descriptor defaults when nothing is saved. Spinner and check
 * changes go straight to the SettingsBase through save(), which packs the spinner value, the
 * styling fields and the check into a new GuideInfo.
 */
package app.settings.ui;

import com.melsanex.common.Enums;
import com.melsanex.common.Util;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.sdk.common.GuideInfo;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.sdk.common.X11Colors;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;

import java.awt.Color;

import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Spinner;

public class GuideSettingsRow extends SettingControl {

  private Spinner valueSpinner;
  private CheckBox displayCheck;
  private Button editButton;
  private GuideDescriptor descriptor;
  private SettingsBase settings;
  /**
   * Line, label and text colors for the guide; lineColor can stay null until applyTheme fills it.
   */
  private Color lineColor, labelColor, textColor;
  private float width;
  private float[] dash;
  private boolean showIndicator, showLine;

  public GuideSettingsRow(GuideDescriptor desc, SettingsBase s, boolean disabled) {
    settings = s;
    descriptor = desc;
    GuideInfo key = settings.getGuide(desc.getId());
    // Every field takes the saved value when a GuideInfo exists and the descriptor default
    // otherwise, so a saved entry replaces all the defaults together.
    double value = key == null ? desc.getDefaultValue().getValue() : key.getValue();
    boolean enabled = key == null ? desc.isEnabled() : key.isEnabled();
    lineColor = key == null ? desc.getLineColor() : key.getLineColor();
    labelColor = key == null ? desc.getLabelColor() : key.getLabelColor();
    textColor = key == null ? desc.getTextColor() : key.getTextColor();
    width = key == null ? desc.getWidth() : key.getWidth();
    dash = key == null ? desc.getDash() : key.getDash();
    showIndicator = key == null ? desc.getDefaultValue().isShowIndicator() : key.isShowIndicator();
    showLine = key == null ? desc.getDefaultValue().isShowLine() : key.isShowLine();

    // Label and text colors are reset as a pair: if either one is missing, both become white and
    // black, so a single saved color is dropped when the other is null.
    if (labelColor == null || textColor == null) {
      labelColor = X11Colors.WHITE;
      textColor = X11Colors.BLACK;
    }
    valueSpinner = createSpinner(value, desc.getMinValue(), desc.getMaxValue(), desc.getStep());
    editButton = createButton(Enums.Icon.PENCIL, e -> new GuideDialog(this, desc).show());
    displayCheck = createCheckBox("LBL_DISPLAY", enabled);
    // The listeners are added only after the initial values are in place, so building the row
    // writes nothing to the settings.
    valueSpinner.valueProperty().addListener((v, o, n) -> save());
    displayCheck.selectedProperty().addListener((v, o, n) -> { save(); refreshState(); });

    if(desc.supportsEditValue()) addNode(this.valueSpinner);
    addNode(this.editButton);
    if (desc.isSupportsDisable()) addNode(this.displayCheck);

    disabledProperty().addListener((o) -> refreshState());

    if (disabled) {
      setDisable(true);
    }
    refreshState();
  }

  @Override
  public void applyTheme(ChartTheme theme) {
    super.applyTheme(theme);
    // The theme fills in only a missing line color; a saved or already set color is kept.
    if (this.lineColor == null) {
      this.lineColor = theme.isDark() ? X11Colors.WHITE : X11Colors.BLACK;
    }
  }

  public Color getLineColor() {
    return lineColor;
  }

  /**
   * The setters only change the field, and the new value reaches the settings on the next save()
   * call.
   */
  public void setLineColor(Color lineColor) {
    this.lineColor = lineColor;
  }

  public Color getLabelColor() {
    return labelColor;
  }

  public void setLabelColor(Color labelColor) {
    this.labelColor = labelColor;
  }

  public Color getTextColor() {
    return textColor;
  }

  public void setTextColor(Color textColor) {
    this.textColor = textColor;
  }

  public float getLineWidth() {
    return width;
  }

  public void setLineWidth(float width) {
    this.width = width;
  }

  public float[] getDash() {
    return dash;
  }

  public void setDash(float[] dash) {
    this.dash = dash;
  }

  public boolean isShowIndicator2() {
    return showIndicator;
  }

  public void setShowIndicator(boolean showIndicator) {
    this.showIndicator = showIndicator;
  }

  public boolean isShowLine2() {
    return showLine;
  }

  public void setShowLine(boolean showLine) {
    this.showLine = showLine;
  }

  @Override
  public void save() {
    GuideInfo info = new GuideInfo(Util.toDouble(this.valueSpinner.getValue()), this.lineColor, this.labelColor, this.textColor, this.width, this.dash, this.showLine, this.showIndicator, this.displayCheck.isSelected());
    settings.set(descriptor.getId(), info);
  }

  @Override
  public void refreshState() {
    // The value and edit controls stay usable only while the row is enabled and the display check
    // is set; the check itself follows only the row.
    this.valueSpinner.setDisable(this.isDisable() || !this.displayCheck.isSelected());
    this.editButton.setDisable(this.isDisable() || !this.displayCheck.isSelected());
    this.displayCheck.setDisable(this.isDisable());
  }
}
