/*
 * Keeps the items of dependent combo boxes in step with a source combo. When the source changes,
 * each dependent combo is refilled from a fixed list of allowed values, leaving out the value
 * selected in the source. One chosen value is never left out. Fields are looked up by id in the
 * map of controls the caller passes in. A field may be a raw ComboBox or an EnumSettingEditor.
 */
package settings;

import app.settings.ui.EnumSettingEditor;

import com.melsanex.common.NameValuePair;
import com.melsanex.common.Util;
import com.melsanex.platform.sdk.common.NVP;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.sdk.common.desc.InputDependency;
import com.melsanex.platform.sdk.common.desc.SettingDescriptor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javafx.scene.control.ComboBox;

public class ComboFilterDependency extends InputDependency {
  /**
   * Copy of the reference list; every refill starts again from this full list.
   */
  private List allowedValues;
  private Object ignoredValue;

  public ComboFilterDependency(String target, List<String> sources, List ref, Object ignoredValue) {
    super(target);
    this.ignoredValue = ignoredValue;

    // Null entries are skipped, so only real field ids become dependents.
    for (String src : sources) {
      if (src == null) {
        continue;
      }
      dependentFields.add(src);
    }

    allowedValues = new ArrayList(ref);
  }
  
  @Override
  public void onSourceUpdated(SettingsBase settings, Map fieldMap) {
    if (fieldMap == null) return;
    
    // Without a usable source combo nothing is refilled.
    ComboBox sourceCombo = asComboBox((fieldMap.get(getSource())));
    if (sourceCombo == null) return;

    for (String f : getDependentFields()) {
      // Dependents with no control, or with a control that is not a combo, are skipped.
      ComboBox targetCombo = asComboBox((fieldMap.get(f)));
      if (targetCombo == null) {
        continue;
      }
      SettingDescriptor desc = getSettingsDescriptor().getSetting(f);
      updateItems(desc, targetCombo, sourceCombo.getValue(), targetCombo.getValue());
    }
  }
  
  // Refills the combo with all values except the one selected in the source (the ignored value is always kept)
  private void updateItems(SettingDescriptor targetDesc, ComboBox cb, Object filter, Object defaultValue) {

    // The "filter" property marks a combo that is being refilled. If clearing or setting its value
    // triggers another refill of the same combo, that nested call returns at once.
    if (cb.getProperties().containsKey("filter")) {
      return;
    }
    cb.getProperties().put("filter", true);

    try {

      filter = unwrapValue(filter);

      cb.getItems().clear();
      for (Object item : allowedValues) {
        // Example: allowed [A, B, C], source showing B, ignored value C gives items [A, C]; if the
        // source shows C, all three stay.
        if (Util.compare(item, filter) && !Util.compare(item, ignoredValue)) continue;

        // For enum targets each item is wrapped as a NameValuePair carrying the converter's
        // display text, so the allowed values must be Enum constants here.
        if ((targetDesc instanceof EnumSettingDescriptor)) {
          EnumSettingDescriptor enumDesc = (EnumSettingDescriptor) targetDesc;
          item = new NameValuePair(enumDesc.getConverter().toText((Enum) item), item);
        }
        
        cb.getItems().add(item);
      }

      // The target's previous selection is restored; with none, the first item is selected.
      if (defaultValue != null)
        cb.setValue(defaultValue);
      else {
        cb.getSelectionModel().select(0);
      }
    } catch (Exception ex) {
      return;
    } finally {
      cb.getProperties().remove("filter");
    }
  }

  private ComboBox asComboBox(Object obj) {
    if (obj == null) return null;

    if ((obj instanceof ComboBox)) {
      return (ComboBox) obj;
    }

    if ((obj instanceof EnumSettingEditor)) {
      return ((EnumSettingEditor) obj).getComboBox();
    }

    return null;
  }

  /**
   * The source value may arrive wrapped, so it is unwrapped to compare against the raw allowed
   * values.
   */
  private Object unwrapValue(Object obj) {
    if ((obj instanceof NVP)) return ((NVP) obj).getValue();

    if ((obj instanceof NameValuePair)) {
      return ((NameValuePair) obj).getValue();
    }

    return obj;
  }
}
