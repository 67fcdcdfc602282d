/*
 * Edits the top and bottom inset pixels and the enabled flag of one plot. The values are stored in
 * the study's plot map under settingKey. isModified compares against whichever source the
 * constructor read from: the stored settings, or the plot when nothing is stored. save keeps an
 * entry only when it differs from the plot's own values.
 */
package app.study;

import com.melsanex.platform.ui.util.Refreshable;

import com.melsanex.common.Util;
import com.melsanex.platform.sdk.study.Plot;

import javafx.geometry.Pos;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Spinner;
import javafx.scene.layout.HBox;

/**
 * Component for creating a top and bottom inset editor for a plot. If the
 * plot already has inset modifications, they will be shown and editable.
 * Otherwise, the default values and enabled/disabled state from the SDK
 * plot will be displayed.
 * 
 */
public class InsetEditor extends HBox implements Refreshable {
  private Spinner topSpinner;
  private Spinner bottomSpinner;
  private CheckBox enabledCheckBox;
  private Plot plot;
  private String settingKey;

  public InsetEditor(Plot plot, StudyModel study, String settingKey) {
    setSpacing(5);
    setAlignment(Pos.CENTER_LEFT);
    this.plot = plot;
    this.settingKey = settingKey;
    final InsetSettings settings = (InsetSettings)study.getPlots().get(settingKey);
    int top = plot.getTopInsetPixels();
    if(settings != null) top = settings.getTopInset();
    // The range runs from -999 to 999 in steps of 1, so negative insets are allowed.
    topSpinner = createSpinner(top, -999, 999, 1);
    int bottom = plot.getBottomInsetPixels();
    if(settings != null) bottom = settings.getBottomInset();
    bottomSpinner = createSpinner(bottom, -999, 999, 1);
    enabledCheckBox = createCheckBox("LBL_ENABLED", settings == null ? plot.isEnabled() : settings.isEnabled());
    // When insets can't be modified the spinners are hidden but still built, so save and
    // isModified read their unchanged starting values.
    if(plot.isAllowInsetModification()) {
      this.getChildren().addAll(createLabel("LBL_TOP_INSET"), topSpinner, createSpacer(5),
          createLabel("LBL_BOTTOM_INSET"), bottomSpinner, createSpacer(5));
    }
    // Under the "__DEFAULT__" key the checkbox is not shown, but it still holds the starting
    // enabled state that save writes.
    if(!Util.compare(settingKey, "__DEFAULT__"))
      this.getChildren().add(enabledCheckBox);
    updateDisabledState();
  }

  public boolean isModified(StudyModel study) {
    final int top = Util.toInt(topSpinner.getValue());
    final int bottom = Util.toInt(bottomSpinner.getValue());
    final InsetSettings settings = (InsetSettings)study.getPlots().get(settingKey);
    if(settings != null) {
      if(top != settings.getTopInset()) return true;
      if(bottom != settings.getBottomInset()) return true;
      return (enabledCheckBox.isSelected() != settings.isEnabled());
    }
    else {
      if(top != plot.getTopInsetPixels()) return true;
      if(bottom != plot.getBottomInsetPixels()) return true;
      return (enabledCheckBox.isSelected() != plot.isEnabled());
    }
  }

  public void save(StudyModel study) {
    InsetSettings is = (InsetSettings)study.getPlots().get(settingKey);
    final int top = Util.toInt(topSpinner.getValue());
    final int bottom = Util.toInt(bottomSpinner.getValue());
    if(is == null) {
      is = new InsetSettings();
      // A new settings object takes the key as its name.
      is.setName(settingKey);
    }
    is.setTopInset(top);
    is.setBottomInset(bottom);
    is.setEnabled(enabledCheckBox.isSelected());
    // settings equal to the plot defaults are not stored
    if(top == plot.getTopInsetPixels() && bottom == plot.getBottomInsetPixels() && enabledCheckBox.isSelected() == plot.isEnabled()) {
      // A null entry makes the constructor and isModified fall back to the plot's values. For
      // example, top and bottom equal to the plot's pixels, with the same enabled flag, store null
      // here.
      study.getPlots().put(settingKey, null);
    }
    else {
      study.getPlots().put(settingKey, is);
    }
  }

  @Override
  public void updateDisabledState() {
    // Both spinners follow the checkbox, and clearing it disables them.
    topSpinner.setDisable(!enabledCheckBox.isSelected());
    bottomSpinner.setDisable(!enabledCheckBox.isSelected());
  }
}
