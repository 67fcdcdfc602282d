/*
 * Edits the top and bottom inset, in pixels, and the enabled flag of one plot entry, stored under
 * a key in a StudyConfig. The starting values come from the stored InsetSettings for that key, or
 * from the plot's own values when none is stored. isChanged compares against that same baseline,
 * and save writes the entry back. refresh greys out both spinners while the checkbox is unchecked.
 */
package app.ui.settings;

import app.drawing.StudyConfig;

import com.melsanex.common.CommonUtil;
import com.melsanex.platform.sdk.study.Plot;
import com.melsanex.platform.ui.util.Refreshable;

import javafx.geometry.Pos;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Spinner;
import javafx.scene.layout.HBox;

import settings.ui.InsetSettings;

public class InsetEditor extends HBox implements Refreshable {
  private Spinner topSpinner;
  private Spinner bottomSpinner;
  private CheckBox enabledBox;
  private Plot plot;
  private String key;

  public InsetEditor(Plot plot, StudyConfig inset, String key) {
    setSpacing(5);
    setAlignment(Pos.CENTER_LEFT);
    this.plot = plot;
    this.key = key;

    InsetSettings settings = inset.getPlot(key);
    int top = plot.getTopInsetPixels();
    if (settings != null) top = settings.getTopInset();
    // Insets may be negative; both spinners accept -999 to 999 in steps of 1.
    topSpinner = createSpinner(top, -999, 999, 1);
    int bottom = plot.getBottomInsetPixels();
    if (settings != null) bottom = settings.getBottomInset();
    bottomSpinner = createSpinner(bottom, -999, 999, 1);
    enabledBox = createCheckBox("LBL_ENABLED", settings == null ? plot.isEnabled() : settings.isEnabled());

    // The spinners are only shown when the plot allows inset changes, but save still writes their
    // values, which then keep their starting values.
    if (plot.isAllowInsetModification()) {
      getChildren().addAll(createLabel("LBL_TOP_INSET"), topSpinner, createSpacer(5),
          createLabel("LBL_BOTTOM_INSET"), bottomSpinner, createSpacer(5));
    }
    // The "__DEFAULT__" entry never shows an enabled checkbox.
    if (!CommonUtil.equal(key, "__DEFAULT__")) getChildren().add(enabledBox);

    refresh();
  }

  /**
   * Against a stored entry, this compares with the stored values; with no entry, it compares with
   * the plot's own values, matching how the constructor picked the starting values.
   */
  public boolean isChanged(StudyConfig inset) {
    int top = CommonUtil.toInt(topSpinner.getValue());
    int bottom = CommonUtil.toInt(bottomSpinner.getValue());
    InsetSettings settings = inset.getPlot(key);
    if (settings != null) {
      if (top != settings.getTopInset()) return true;
      if (bottom != settings.getBottomInset()) return true;
      return enabledBox.isSelected() != settings.isEnabled();
    } else {
      if (top != plot.getTopInsetPixels()) return true;
      if (bottom != plot.getBottomInsetPixels()) return true;
      return (enabledBox.isSelected() != plot.isEnabled());
    }
  }

  public void save(StudyConfig inset) {
    InsetSettings settings = inset.getPlot(key);
    int top = CommonUtil.toInt(topSpinner.getValue());
    int bottom = CommonUtil.toInt(bottomSpinner.getValue());
    if (settings == null) {
      settings = new InsetSettings();
      settings.setKey(key);
    }
    settings.setTopInset(top);
    settings.setBottomInset(bottom);
    settings.setEnabled(enabledBox.isSelected());
    // When all three values equal the plot's own (for example top 10, bottom 5 and enabled on a
    // plot with those values), null is passed to putPlot instead of a redundant entry.
    if (top == plot.getTopInsetPixels() && bottom == plot.getBottomInsetPixels() && enabledBox.isSelected() == plot.isEnabled()) settings = null;
    inset.putPlot(key, settings);
  }

  @Override
  public void refresh() {
    topSpinner.setDisable(!enabledBox.isSelected());
    bottomSpinner.setDisable(!enabledBox.isSelected());
  }
}
