/*
 * Chooses, for each ratio component, the preset it uses by default, plus three ratio-tool check
 * boxes stored through their callbacks. Picking a preset records it for the selected component,
 * and picking a component shows its recorded preset. save hands the whole map to RatioPreset, and
 * isModified compares the map with RatioPreset's defaults.
 */
package app.settings;

import com.melsanex.common.Util;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.RatioPreset;

import java.util.LinkedHashMap;
import java.util.Map;

import javafx.scene.control.ComboBox;

import ui.panels.BasePage;
import ui.panels.PageContext;

public class RatioDefaultsPage extends BasePage
{
  private ComboBox componentBox;
  private ComboBox presetBox;
  private Map<Enums.RatioComponent, String> defaultPresets;
  // Set while the preset box is updated for a newly chosen component
  private boolean updatingPreset;

  public RatioDefaultsPage(PageContext ph) {
    super(ph, "TITLE_RATIO_DEFAULTS", "MSG_RATIO_DEFAULTS");
  }

  @Override
  protected void buildContent()
  {
    // This is a working copy. Changes reach RatioPreset only in save().
    defaultPresets = new LinkedHashMap<>(RatioPreset.getDefaults());

    componentBox = createPromptComboBox(Enums.RatioComponent.values(), getString("LBL_CHOOSE_COMPONENT"));
    // The listener runs after the box already holds the new value, so getSelectedComponent inside
    // it returns the new component.
    componentBox.valueProperty().addListener((o, oldVal, newVal)-> {
      onComponentChanged(oldVal, newVal);
      updateControls();
    });
    presetBox = createChoiceComboBox(RatioPreset.getNames());
    presetBox.setOnAction(e -> storePreset(getSelectedComponent()));

    addLabeledRow("LBL_COMPONENT", componentBox);
    addLabeledRow("LBL_PRESET", presetBox);
    addSpanned(createMessage("MSG_RATIO_TOOL_DEFAULTS"), 2);
    addLabeledRow("", createCheckBox("LBL_RATIO_TOOL_SHOW_SOURCE_LINES", AppConfig.isToolShowSrcLine(), p->AppConfig.setToolShowSrcLine(p)));
    addLabeledRow("", createCheckBox("LBL_RATIO_TOOL_SHOW_RANGE", AppConfig.isToolShowRange(), p->AppConfig.setToolShowRange(p)));
    addLabeledRow("", createCheckBox("LBL_RATIO_VERTICAL_RESIZE", AppConfig.isVerticalResize(), p-> AppConfig.setVerticalResize(p)));
  }


  @Override
  protected void save() {
    super.save();
    storePreset(getSelectedComponent());
    RatioPreset.setDefaults(defaultPresets);
  }

  @Override
  protected boolean isModified() {
    if (super.isModified()) return true;
    return !RatioPreset.getDefaults().equals(defaultPresets);
  }

  /**
   * Returns null while the box is empty or holds anything other than a RatioComponent.
   */
  private Enums.RatioComponent getSelectedComponent() {
    Object o = componentBox.getValue();
    if (o instanceof Enums.RatioComponent) return (Enums.RatioComponent)o;
    return null;
  }

  private void storePreset(Enums.RatioComponent comp) {
    // Ignores calls made while onComponentChanged is changing the preset box, so that programmatic
    // change is not written back to the map.
    if (updatingPreset) return;
    if (comp == null) return;
    defaultPresets.put(comp, (String)presetBox.getValue());
  }

  /**
   * Preset choices reach the map at once through the preset box's action handler, so the map
   * already holds the previous component's choice when this runs.
   */
  private void onComponentChanged(Object oldVal, Object newVal) {
    updatingPreset = true;
    try {
      Enums.RatioComponent oldComp = oldVal instanceof Enums.RatioComponent ? (Enums.RatioComponent)oldVal : null;
      Enums.RatioComponent newComp = getSelectedComponent();
      storePreset(oldComp);
      String preset = defaultPresets.get(newComp);
      // With no name stored for the new component, the box shows RatioPreset's default for it; if
      // that default is null too, the box keeps its previous value.
      if (Util.isEmpty(preset)) {
        RatioPreset p = RatioPreset.getDefault(newComp);
        if (p != null) presetBox.setValue(p.getName());
      }
      else presetBox.setValue(preset);
    }
    finally {
      updatingPreset = false;
    }
  }
}
