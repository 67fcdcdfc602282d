/*
 * Ties the enabled state of dependent settings to a condition over source settings. The
 * constructors wrap single names in lists and keep only the non-null field names. onSourceUpdated
 * evaluates areConditionsMet once. It applies the result both to the live JavaFX nodes in the
 * input map and to the matching descriptors in the owning SettingsDescriptor.
 */
package com.melsanex.platform.sdk.common.desc;

import com.melsanex.common.Util;
import com.melsanex.platform.sdk.common.BaseInfo;
import com.melsanex.platform.sdk.common.SettingsBase;

import java.util.List;
import java.util.Map;

import javafx.scene.Node;

public class SettingsDependency extends InputDependency {
  private Condition condition;


  public SettingsDependency(String aSource, List aFieldNames, Condition aCondition) {
    this(Util.list(aSource), aFieldNames, aCondition, false);
  }

  public SettingsDependency(String aSource, String aField, Condition aCondition) {
    this(Util.list(aSource), Util.list(aField), aCondition, false);
  }

  public SettingsDependency(String aSource, String aField, Condition aCondition, boolean aHide) {
    this(Util.list(aSource), Util.list(aField), aCondition, aHide);
  }

  public SettingsDependency(String aSource, List aFieldNames, Condition aCondition, boolean aHide) {
    this(Util.list(aSource), aFieldNames, aCondition, aHide);
  }


  public SettingsDependency(List aSources, List aFieldNames, Condition aCondition, boolean aHide) {
    super(aSources);
    for (String f : (List<String>)aFieldNames) {
      if (f == null) continue;
      dependentFields.add(f);
    }
    condition = aCondition;
    setHideControl(aHide);
  }

  
  /**
   * A node is disabled when the condition fails. A field missing from the map, or a null map, only
   * has its descriptor updated.
   */
  public void onSourceUpdated(SettingsBase aSettings, Map aInputMap) {
    boolean met = areConditionsMet(aSettings);

    // Update the display
    for (String f : getDependentFields()) {
      if (aInputMap != null) {
        Object obj = aInputMap.get(f);
        if (obj != null) {
          ((Node)obj).setDisable(!met);
        }
      }      
      SettingsDescriptor sd = getSettingsDescriptor();
      if (sd == null) continue;
      SettingDescriptor sd2 = sd.getSetting(f);
      if (sd2 != null) {
        sd2.setEnabled(met);
      }
    }
  }


  /**
   * The condition does not depend on which source is being checked. It is evaluated once per
   * source that is not a disabled BaseInfo, so the result is true when at least one such source
   * exists and the condition holds. Example: with sources a and b, a a disabled BaseInfo, b a
   * plain value and the condition true, a is skipped and b yields true. No sources, or only
   * disabled ones, give false.
   */
  public boolean areConditionsMet(SettingsBase aSettings) {
    boolean enabled = false;
    for (String s : getSources()) {
      Object v = aSettings.get(s);
      if ((v instanceof BaseInfo) && !((BaseInfo)v).isEnabled()) continue;
      if (condition.eval(aSettings)) {
        enabled = true;
        break;
      }
    }
    return enabled;
  }
  
  public interface Condition {
    boolean eval(SettingsBase settings);
  }
}
