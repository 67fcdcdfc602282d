package com.melsanex.platform.sdk.common.desc;

import com.melsanex.platform.sdk.common.BarInfo;
import com.melsanex.platform.sdk.common.GuideInfo;
import com.melsanex.platform.sdk.common.PathInfo;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.sdk.common.ShadeInfo;

import java.util.List;
import java.util.Map;

import javafx.scene.Node;

/**
 * Enables or disables the dependent fields according to the on/off state of the source setting.
 */
public class EnabledDependency extends InputDependency
{
  public EnabledDependency(String source, String... dependentFields)
  {
    super(source, dependentFields);
  }

  /**
   * When inverted is true, the dependents are enabled while the source is on; by default they are
   * enabled while it is off.
   */
  public EnabledDependency(boolean inverted, String source, String... dependentFields)
  {
    super(source, dependentFields);
    iSrcValue = !inverted;
  }

  /** Depends on every source in the list; see setOrCompare for how they combine. */
  public EnabledDependency(List sources, String... dependentFields)
  {
    super(sources);
    for (String f : dependentFields)
    {
      if (f != null) this.dependentFields.add(f);
    }
  }

  /** Depends on every source in the list; the dependents are enabled when any source is on. */
  public static EnabledDependency or(List sources, String... dependentFields)
  {
    EnabledDependency dep = new EnabledDependency(sources, dependentFields);
    dep.setOrCompare(true);
    return dep;
  }

  /**
   * With orCompare the dependents are enabled when any source is on; by default every source must
   * be on.
   */
  public void setOrCompare(boolean orCompare)
  {
    iOrCompare = orCompare;
  }

  /**
   * Whether the dependents are enabled for the current value of the source; an unset source counts
   * as off.
   */
  @Override
  public boolean areConditionsMet(SettingsBase settings)
  {
    boolean val = isOn(settings, getSource());
    for (String s : getSources())
    {
      if (s.equals(getSource())) continue;
      val = iOrCompare ? val || isOn(settings, s) : val && isOn(settings, s);
    }

    // With iSrcValue false (the default), a source that is on gives enabled true; inverted flips
    // this.
    return val!=iSrcValue;
  }

  /** Whether one source setting is on; an unset source counts as off. */
  private static boolean isOn(SettingsBase settings, String source)
  {
    Object v = settings.getValue(source);
    boolean val = false;
    if (v instanceof Boolean) val = (Boolean)v;
    else if (v instanceof PathInfo) val = ((PathInfo)v).isEnabled();
    else if (v instanceof ShadeInfo) val = ((ShadeInfo)v).isEnabled();
    else if (v instanceof BarInfo) val = ((BarInfo)v).isEnabled();
    else if (v instanceof GuideInfo) val = ((GuideInfo)v).isEnabled();
    return val;
  }

  @Override
  public void onSourceUpdated(SettingsBase settings, Map components)
  {    
    // An unset source leaves the dependents unchanged.
    if (settings.getValue(getSource()) == null) return;
    boolean enabled = areConditionsMet(settings);

    for (String f : getDependentFields())
    {
      Node c;
      // Updates both the live component, when one exists, and the descriptor, so state holds when
      // inputs are rebuilt.
      if (components != null && (c = (Node) components.get(f)) != null)
        c.setDisable(!enabled);
      
      SettingsDescriptor sd;
      SettingDescriptor d;
      if ((sd = getSettingsDescriptor()) != null && (d = sd.getSetting(f)) != null)
        d.setEnabled(enabled);
    }
  }

  private Boolean iSrcValue = false;
  private boolean iOrCompare = false;
}
