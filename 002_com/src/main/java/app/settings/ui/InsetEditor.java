/*
 * Edits a plot's top and bottom insets and its enabled flag, starting from the per-key
 * InsetSettings in the StudyModel or, when none is stored, from the plot's own values. isChanged
 * and save read the widgets back and compare them with that same source. save keeps an override
 * only when it differs from the plot's own values and otherwise clears the entry for the key.
 */
package app.settings.ui;

import app.study.InsetSettings;
import com.melsanex.platform.ui.util.Refreshable;
import figures.StudyModel;

import com.melsanex.common.Util;
import com.melsanex.platform.sdk.study.Plot;

import javafx.geometry.Pos;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Spinner;
import javafx.scene.layout.HBox;

/**
 * A UI control used to display a settings panel of inset and enabled state for a study plot.
 */
public class InsetEditor extends HBox implements Refreshable
{
  private Spinner topSpinner;
  private Spinner bottomSpinner;
  private CheckBox enabledBox;
  private Plot plot;
  private String settingKey;
  
  public InsetEditor(Plot plot, StudyModel model, String settingKey)
  {
    setSpacing(5);
    setAlignment(Pos.CENTER_LEFT);
    this.plot = plot;
    this.settingKey = settingKey;
    
    InsetSettings settings = model.getPlot(settingKey);
    
    int topInset = plot.getTopInsetPixels();
    if (settings != null) topInset = settings.getTopInset();
    // Both spinners accept -999 to 999 in steps of 1, so negative insets can be entered.
    topSpinner = createSpinner(topInset, -999, 999, 1);
    
    int bottomInset = plot.getBottomInsetPixels();
    if (settings != null) bottomInset = settings.getBottomInset();
    bottomSpinner = createSpinner(bottomInset, -999, 999, 1);
    
    enabledBox = createCheckBox("LBL_ENABLED", settings == null ? plot.isEnabled() : settings.isEnabled());

    // The spinners are shown only when the plot allows changes, yet isChanged and save still read
    // them, so hidden spinners keep and save the starting insets.
    if (plot.isAllowInsetModification())
      getChildren().addAll(createLabel("LBL_TOP_INSET"), topSpinner, createSpacer(5), createLabel("LBL_BOTTOM_INSET"), bottomSpinner, createSpacer(5));
    
    // Only show the enabled box for plots other than the default one
    if (!Util.compare(settingKey, "__DEFAULT__"))
      getChildren().add(enabledBox);

    updateDisabled();
  }
  
  public boolean isChanged(StudyModel model)
  {
    int topInset = Util.toInt(topSpinner.getValue());
    int bottomInset = Util.toInt(bottomSpinner.getValue());
    InsetSettings settings = model.getPlot(settingKey);
    // With a stored override the widgets are compared with it, otherwise with the plot's own
    // values, so a freshly built editor reports no change.
    if (settings != null)
    {
      if (topInset != settings.getTopInset()) return true;
      if (bottomInset != settings.getBottomInset()) return true;
      if (enabledBox.isSelected() != settings.isEnabled()) return true;
    }
    else 
    {
      if (topInset != plot.getTopInsetPixels()) return true;
      if (bottomInset != plot.getBottomInsetPixels()) return true;
      if (enabledBox.isSelected() != plot.isEnabled()) return true;
    }
    return false;
  }
  
  public void save(StudyModel model)
  {
    InsetSettings settings = model.getPlot(settingKey);
    int topInset = Util.toInt(topSpinner.getValue());
    int bottomInset = Util.toInt(bottomSpinner.getValue());
    
    // With no stored override a new one is made and named after the key.
    if (settings == null)
    {
      settings = new InsetSettings();
      settings.setName(settingKey);
    }
    settings.setTopInset(topInset);
    settings.setBottomInset(bottomInset);
    settings.setEnabled(enabledBox.isSelected());
    
    // For example, a plot with insets 10 and 5 that is enabled, saved as 10, 5 and ticked, has its
    // entry removed instead of being kept as a copy of its own values.
    if (topInset == plot.getTopInsetPixels() && bottomInset == plot.getBottomInsetPixels() && enabledBox.isSelected() == plot.isEnabled())
      model.putPlot(settingKey, (InsetSettings)null);  // Remove settings if they are the same as the plot's defaults
    else
      model.putPlot(settingKey, settings);
  }
  
  @Override
  public void updateDisabled()
  {
    // Insets can only be edited while the enabled box is ticked.
    topSpinner.setDisable(!enabledBox.isSelected());
    bottomSpinner.setDisable(!enabledBox.isSelected());
  }
}
