package com.melsanex.platform.sdk.common.desc;

import com.melsanex.platform.sdk.common.BarInfo;
import com.melsanex.platform.sdk.common.GuideInfo;
import com.melsanex.platform.sdk.common.PathInfo;
import com.melsanex.platform.sdk.common.Settings;
import com.melsanex.platform.sdk.common.ShadeInfo;

import java.util.List;
import java.util.Map;

import javax.swing.JComponent;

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

  @Override
  public void onSourceUpdated(Settings settings, Map components)
  {    
    Object v = settings.getSetting(getSource());
    // An unset source leaves the dependents unchanged.
    if (v == null) return;
    boolean val = false;
    if (v instanceof Boolean) val = (Boolean)v;
    else if (v instanceof PathInfo) val = ((PathInfo)v).isEnabled();
    else if (v instanceof ShadeInfo) val = ((ShadeInfo)v).isEnabled();
    else if (v instanceof BarInfo) val = ((BarInfo)v).isEnabled();
    else if (v instanceof GuideInfo) val = ((GuideInfo)v).isEnabled();

    // With iSrcValue false (the default), a source that is on gives enabled true; inverted flips
    // this.
    boolean enabled = val!=iSrcValue;

    for (String f : (List<String>)getDependentFields())
    {
      JComponent c;
      // Updates both the live component, when one exists, and the descriptor, so state holds when
      // inputs are rebuilt.
      if (components != null && (c = (JComponent) components.get(f)) != null)
        c.setEnabled(enabled);
      
      SettingsDescriptor sd;
      SettingDescriptor d;
      if ((sd = getSettingsDescriptor()) != null && (d = sd.getSetting(f)) != null)
        d.setEnabled(enabled);
    }
  }

  private Boolean iSrcValue = false;
}
