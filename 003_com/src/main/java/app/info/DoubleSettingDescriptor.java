/*
 * Describes a numeric setting and builds its slider editor. It picks the starting value from the
 * stored settings, then from the shared chart element's coordinate, then from a fallback.
 * createControl reads the two static fields, so they must be assigned before it is called. Edits
 * go back either into the settings or only into currentValue, depending on where the starting
 * value came from.
 */
package app.info;

import com.melsanex.common.Util;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.sdk.common.desc.IconFactory;
import com.melsanex.platform.sdk.common.desc.SettingDescriptor;
import com.melsanex.platform.ui.draw.graph.an_2;
import com.melsanex.platform.ui.draw.graph.w_2;

import app.ui.settings.SliderControl;
import javafx.beans.value.ChangeListener;
import javafx.scene.Node;
import chart.study.ChartElement;
import ratio.ComponentInstance;

public class DoubleSettingDescriptor extends SettingDescriptor
{
  /**
   * Shared by every descriptor instance; when it is null, createControl uses an increment of 0.01
   * and an initial value of 0.01.
   */
  public static w_2 graph;
  public static ChartElement chartElement;

  /**
   * Holds the value last shown or edited by the control; it stays null until createControl runs.
   */
  private DoubleInfo currentValue;
  
  public DoubleSettingDescriptor(String id, String name)
  {
    this(id, name, true, false, null, "", "");
  }

  public DoubleSettingDescriptor(String id, String name, boolean showLabel, boolean supportsDisable, IconFactory icon, String description, String helpLink)
  {
    super(id, name, new DoubleInfo(0.0));
    setShowLabel(showLabel);
    setSupportsDisable(supportsDisable);
    setIconFactory(icon);
    setDescription(description);
    setHelpLink(helpLink);
  }
  
  /** Returns the current value */
  public DoubleInfo getCurrentValue() 
  {
    return currentValue;
  }

  /* @see com.melsanex.platform.sdk.common.desc.SettingDescriptor#createControl(com.melsanex.platform.sdk.common.SettingsBase, boolean) */
  @Override
  public Node createControl(SettingsBase settings, boolean readOnly)
  {
    double increment = graph == null ? 0.01 : graph.a_44().a_6();
    // The range is ±999,999,999 increments; with the 0.01 fallback that is about ±9,999,999.99.
    double min = -1.0*9.99999999E8 * increment;
    double max = 9.99999999E8 * increment;

    DoubleInfo info = (DoubleInfo)settings.get(getId());
    ComponentInstance ci = null;
    ChartElement ce = chartElement;
    // Without a set value, take the value from the component's coordinate
    if ((info == null || info.getValue() == 0.0) && ce instanceof ComponentInstance)
    {
      // Only reached when the stored value is missing or exactly 0.0, so a stored 0.0 is treated
      // as unset; a coordinate value then replaces it, and later edits stay out of the settings.
      Coordinate coordinate = ((ComponentInstance)ce).getCoordinate(getId());
      if (coordinate != null)
      {
        info = new DoubleInfo(coordinate.getValue());
        ci = (ComponentInstance)ce;
      }
    }

    if (info == null)
    {
      if (graph != null)
        info = new DoubleInfo(graph.a_44().k());
      else
        info = new DoubleInfo(.01);
    }

    Ticker ticker = null;
    if (graph instanceof an_2)
      ticker = ((an_2)graph).a_45().a_29();
    
    currentValue = info;
    
    // Create the control
    SliderControl control = new SliderControl(info, min, max, increment, isSupportsDisable(), readOnly || isReadOnly(), ticker);
    final ComponentInstance ci2 = ci;
    // Coordinate-backed values are kept only in currentValue. Other values are written to the
    // settings, with null stored when the new value equals the default, so only non-default values
    // persist.
    ChangeListener<DoubleInfo> listener = (observable,o,n) -> {
      if (ci2 != null)
      {
        currentValue = n;
      }
      else
        settings.set(getId(), Util.isEqual((Object)n, (Object)getDefaultValue()) ? null : n);
    };
    control.valueProperty().addListener(listener);
    return control;
  }
  
  /* @see com.melsanex.platform.sdk.common.desc.SettingDescriptor#fromJson(java.lang.Object) */
  @Override
  public Object fromJson(Object obj)
  {
    // Delegates to DoubleInfo.parseDoubleInfo and passes this descriptor's default, a 0.0
    // DoubleInfo set by the constructor, as the fallback.
    return DoubleInfo.parseDoubleInfo(obj, (DoubleInfo)getDefaultValue());
  }
}
