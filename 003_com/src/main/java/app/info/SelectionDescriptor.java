/*
 * Describes a setting holding a `BarFieldWriter` and edits it with a `TimeZoneSettingChooser`. The
 * chooser starts from the value currently in the settings and writes every later change, including
 * null, straight back to it. Stored JSON that is null or empty decodes to null rather than to the
 * default.
 */
package app.info;

import com.melsanex.common.CommonUtil;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.sdk.common.desc.SettingDescriptor;
import com.melsanex.platform.ui.util.TimeZoneSettingChooser;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.Node;

/** Extension of SettingDescriptor for controlling BarFieldWriter settings */
public class SelectionDescriptor extends SettingDescriptor
{
  public SelectionDescriptor(String id, String label, BarFieldWriter defaultValue)
  {
    this(id, label, defaultValue, false);
  }
  
  public SelectionDescriptor(String id, String label, BarFieldWriter defaultValue, boolean supportsDisable)
  {
    super(id, label, defaultValue);
    setSupportsDisable(supportsDisable);
  }

  @Override
  public Node createControl(SettingsBase settings, boolean disabled)
  {
    BarFieldWriter selection = (BarFieldWriter)settings.get(getId());
    // The chooser is told whether disabling is supported; the `disabled` argument is not used
    // here.
    TimeZoneSettingChooser chooser = new TimeZoneSettingChooser(selection, isSupportsDisable());
    // Listens to the chooser's setting property, so the settings are updated on each change with
    // no separate apply step.
    chooser.settingProperty().addListener((ChangeListener)(ObservableValue o, Object oldVal, Object newVal) -> {
      if (newVal==null) settings.set(getId(), (BarFieldWriter)newVal);
      else settings.set(getId(), (BarFieldWriter)newVal);
    });
    return chooser;
  }

  @Override
  public Object fromJson(Object o)
  {
    // An empty stored value gives null; anything else is parsed with the default passed in.
    if (CommonUtil.isNullOrEmpty(o)) return null;
    return BarFieldWriter.parse(o, (BarFieldWriter)getDefaultValue());
  }

}
