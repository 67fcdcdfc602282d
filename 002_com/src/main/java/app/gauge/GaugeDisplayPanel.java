/*
 * Builds the display page: the gradient or background colors, the meter and history colors, and
 * the min/max range of the gauge. rebuildLayout picks which rows to show from the checkbox states,
 * the current gauge type and statistic, and whether the meter splits into positive and negative
 * colors. GaugeDialog keeps the type and statistic current through setGaugeType and
 * setGaugeStatistic. isModified and saveSettings add the low and high colors, where null means the
 * default, and the min/max values parsed from text to the superclass's handling.
 */
package app.gauge;

import app.ui3.ColorMenuButton;

import ui.panels.BasePage;

import com.melsanex.common.Util;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.sdk.common.X11Colors;

import java.awt.Color;
import java.util.Objects;

import javafx.scene.control.CheckBox;
import javafx.scene.control.TextField;

class GaugeDisplayPanel extends GaugePage
{
  private CheckBox showGradientBox;
  private CheckBox showHistoryBox;

  private ColorMenuButton gaugeColorPicker;
  private ColorMenuButton lowColorPicker;
  private ColorMenuButton midColorPicker;
  private ColorMenuButton highColorPicker;
  private ColorMenuButton meterColorPicker;
  private ColorMenuButton meterPosColorPicker;
  private ColorMenuButton meterNegColorPicker;
  private ColorMenuButton histColorPicker;
  private ColorMenuButton histPosColorPicker;
  private ColorMenuButton histNegColorPicker;
  private CheckBox useDefaultLowBox;
  private CheckBox useDefaultHighBox;

  private TextField minField;
  private TextField maxField;
  private CheckBox autoCheckBox;
  /**
   * Holds the isPosNegMeter result from the last rebuild. The min/max text listeners compare
   * against it, so typing rebuilds only when the split flips, for example min changing from 5 to
   * -5 while max is 100.
   */
  private boolean posNegShown;

  /**
   * These defaults apply only until buildControls copies the stored type and statistic.
   */
  private Enums.GaugeType gaugeType = Enums.GaugeType.STATISTIC;
  private Enums.GaugeStatistic gaugeStatistic = Enums.GaugeStatistic.TICKS;

  final GaugeDialog dialog;

  public GaugeDisplayPanel(GaugeDialog dialog)
  {
    super(dialog, "LBL_DISPLAY", "");
    this.dialog = Objects.requireNonNull(dialog);
  }

  @Override
  protected void buildControls()
  {
    showGradientBox = addCheckBox(dialog.gaugeData, "showGradient");
    showHistoryBox = addCheckBox(dialog.gaugeData, "showHistory");

    gaugeColorPicker = addColorPicker(dialog.gaugeData, "gaugeColor");
    lowColorPicker = addColorPickerWithDefault(dialog.gaugeData, "lowColor", X11Colors.RED);
    midColorPicker = addColorPicker(dialog.gaugeData, "midColor");
    highColorPicker = addColorPickerWithDefault(dialog.gaugeData, "highColor", X11Colors.GREEN);

    meterColorPicker = addColorPicker(dialog.gaugeData, "meterColor");
    meterPosColorPicker = addColorPicker(dialog.gaugeData, "meterPosColor");
    meterNegColorPicker = addColorPicker(dialog.gaugeData, "meterNegColor");
    histColorPicker = addColorPicker(dialog.gaugeData, "histColor");
    histPosColorPicker = addColorPicker(dialog.gaugeData, "histPosColor");
    histNegColorPicker = addColorPicker(dialog.gaugeData, "histNegColor");

    // Both boxes start selected and are then set from the stored colors in the lines below.
    useDefaultLowBox = addLabeledCheckBox("LBL_USE_DEFAULT", true);
    useDefaultHighBox = addLabeledCheckBox("LBL_USE_DEFAULT", true);

    minField = addNumberField(0.0, true);
    maxField = addNumberField(100.0, true);

    autoCheckBox = addCheckBoxWithLabel(dialog.gaugeData, "auto", "LBL_AUTO");

    gaugeType = dialog.gaugeData.getGaugeType();
    gaugeStatistic = dialog.gaugeData.getGaugeStatistic();

    // A null stored color means the default is used, so the box is selected and the picker is
    // disabled by the refresh action.
    useDefaultLowBox.setSelected(dialog.gaugeData.getLowColor() == null);
    useDefaultHighBox.setSelected(dialog.gaugeData.getHighColor() == null);

    minField.setText(Util.toString8(dialog.gaugeData.getMinValue()));
    maxField.setText(Util.toString8(dialog.gaugeData.getMaxValue()));

    showGradientBox.selectedProperty().addListener((val, old, chk) -> rebuildLayout());
    showHistoryBox.selectedProperty().addListener((val, old, chk) -> rebuildLayout());
    autoCheckBox.selectedProperty().addListener((val, old, chk) -> rebuildLayout());
    minField.textProperty().addListener((val, old, txt) -> { if (posNegShown != isPosNegMeter()) rebuildLayout(); });
    maxField.textProperty().addListener((val, old, txt) -> { if (posNegShown != isPosNegMeter()) rebuildLayout(); });

    // The first layout runs only after type, statistic and the field texts are loaded, because
    // isPosNegMeter reads them.
    rebuildLayout();

    setRefreshAction(() -> {
      lowColorPicker.setDisable(useDefaultLowBox.isSelected());
      highColorPicker.setDisable(useDefaultHighBox.isSelected());
      minField.setDisable(autoCheckBox.isSelected());
      maxField.setDisable(autoCheckBox.isSelected());
    });
  }

  private void rebuildLayout()
  {
    // Type or statistic changes can arrive before buildControls has run, when no controls exist
    // yet. Skipping here avoids laying out null controls.
    if (showGradientBox == null) return;
    posNegShown = isPosNegMeter();

    clearRows();

    addRow("LBL_SHOW_GRADIENT", showGradientBox);

    if (showGradientBox.isSelected())
    {
      addRow("LBL_GAUGE_LOW", createRow(lowColorPicker, useDefaultLowBox));
      addRow("LBL_GAUGE_MID", midColorPicker);
      addRow("LBL_GAUGE_HIGH", createRow(highColorPicker, useDefaultHighBox));
    }
    else
    {
      addRow("LBL_GAUGE_BG", gaugeColorPicker);
    }

    // This test must come before isPosNegMeter. That method returns false for a study-value gauge
    // with auto selected, so plain, positive and negative pickers all show together only through
    // this branch.
    if (autoCheckBox.isSelected() && gaugeType == Enums.GaugeType.STUDY_VALUE)
    {
      addRow("LBL_GAUGE_METER", meterColorPicker);
      addRow("LBL_GAUGE_METER_POS", meterPosColorPicker);
      addRow("LBL_GAUGE_METER_NEG", meterNegColorPicker);
    }
    else if (isPosNegMeter())
    {
      addRow("LBL_GAUGE_METER_POS", meterPosColorPicker);
      addRow("LBL_GAUGE_METER_NEG", meterNegColorPicker);
    }
    else
    {
      addRow("LBL_GAUGE_METER", meterColorPicker);
    }

    addRow("LBL_SHOW_HISTORY", showHistoryBox);

    if (showHistoryBox.isSelected())
    {
      if (autoCheckBox.isSelected() && gaugeType == Enums.GaugeType.STUDY_VALUE)
      {
        addRow("LBL_GAUGE_HIST", histColorPicker);
        addRow("LBL_GAUGE_HIST_POS", histPosColorPicker);
        addRow("LBL_GAUGE_HIST_NEG", histNegColorPicker);
      }
      else if (isPosNegMeter())
      {
        addRow("LBL_GAUGE_HIST_POS", histPosColorPicker);
        addRow("LBL_GAUGE_HIST_NEG", histNegColorPicker);
      }
      else
      {
        addRow("LBL_GAUGE_HIST", histColorPicker);
      }
    }

    // The min/max row, together with its auto box, belongs only to study-value gauges.
    if (gaugeType == Enums.GaugeType.STUDY_VALUE)
    {
      addRow("LBL_MINIMUM", createRow(minField, createLabel("LBL_MAXIMUM"), maxField, autoCheckBox));
    }
  }

  @Override
  protected boolean isModified()
  {
    if (super.isModified()) return true;

    // With auto selected the typed range is not counted as a change. The check uses exact double
    // equality on the parsed text, so "100" and "100.0" both match a stored 100.
    if (!autoCheckBox.isSelected())
    {
      if (dialog.gaugeData.getMinValue() != Util.toDouble(minField.getText())) return true;
      if (dialog.gaugeData.getMaxValue() != Util.toDouble(maxField.getText())) return true;
    }

    return colorDiffers(dialog.gaugeData.getLowColor(), lowColorPicker, useDefaultLowBox)
      || colorDiffers(dialog.gaugeData.getHighColor(), highColorPicker, useDefaultHighBox);
  }

  /**
   * Compares a stored color with the UI state. If it is null and the box is selected, nothing
   * differs. If exactly one of them is set, it differs. If both are non-null, the picker's color
   * is compared with it.
   */
  private boolean colorDiffers(Color clr, ColorMenuButton picker, CheckBox box)
  {
    // This early return keeps the picker's color from being compared against a null stored color
    // when both sides mean the default.
    if (clr == null && box.isSelected()) return false;
    boolean b1 = clr == null;
    boolean b2 = box.isSelected();
    if (b1 != b2) return true;
    return !Util.compare(picker.getAwtColor(), clr);
  }

  @Override
  protected void saveSettings()
  {
    super.saveSettings();

    // Selecting the default box stores null instead of the picker's color.
    dialog.gaugeData.setLowColor(useDefaultLowBox.isSelected() ? null : lowColorPicker.getAwtColor());
    dialog.gaugeData.setHighColor(useDefaultHighBox.isSelected() ? null : highColorPicker.getAwtColor());
    // Min and max are saved from the text even while auto is selected, although isModified ignores
    // them in that case.
    dialog.gaugeData.setMinValue(Util.toDouble(minField.getText()));
    dialog.gaugeData.setMaxValue(Util.toDouble(maxField.getText()));

  }

  public void setGaugeType(Enums.GaugeType type)
  {
    gaugeType = type;
    rebuildLayout();
  }

  public void setGaugeStatistic(Enums.GaugeStatistic stat)
  {
    gaugeStatistic = stat;
    rebuildLayout();
  }

  /** Whether the meter and history use separate positive and negative colors. */
  private boolean isPosNegMeter()
  {
    // For a statistic gauge, the statistic alone decides the split. For a study-value gauge, a
    // manual range must span zero: min -10 with max 10 gives true, min 0 with max 100 gives false
    // because 0 is not below 0.
    if (gaugeType == Enums.GaugeType.STATISTIC)
    {
      if (gaugeStatistic.isPosNeg()) return true;
    }
    else if (gaugeType == Enums.GaugeType.STUDY_VALUE)
    {
      if (!autoCheckBox.isSelected() && Util.toDouble(minField.getText()) < 0 && Util.toDouble(maxField.getText()) > 0) return true;
    }
    return false;
  }

}
