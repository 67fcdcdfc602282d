/*
 * Describes a boolean setting edited with a check box. The default is either a fixed boolean or,
 * when an `ArrowComponent2` is supplied, whatever its `defaultValue()` returns each time the
 * default is resolved. `getDefaultValue`, `fromJson` and the control all go through
 * `resolveDefault`. Toggling the box writes the new value into the settings at once and can then
 * show a warning message in the owning window.
 */
package app.info;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.util.FXIcon;
import com.melsanex.platform.common.TimeFormat;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.sdk.common.desc.SettingDescriptor;
import com.melsanex.platform.ui.util.ThemedStage;
import settings.ArrowComponent2;

import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.layout.HBox;

/** Extension of SettingDescriptor for controlling boolean inputs using a check box */
public class CheckBoxDescriptor extends SettingDescriptor
{
  /**
   * When non-null it replaces the stored default, which its constructor sets to null.
   */
  ArrowComponent2 dynamicDefault; 
  FXIcon icon;
  String warningMessage;
  /**
   * With the default of true, the warning appears on checking the box; false makes it appear on
   * unchecking.
   */
  boolean warnWhenSelected=true;
  
  public CheckBoxDescriptor(String id, String label, boolean defaultValue)
  {
    this(id, label, defaultValue, false, null);
  }
  
  public CheckBoxDescriptor(String id, String label, ArrowComponent2 defaultValue)
  {
    this(id, label, defaultValue, false, null);
  }
  
  public CheckBoxDescriptor(String id, String label, ArrowComponent2 defaultValue, FXIcon icon)
  {
    this(id, label, defaultValue, false, icon);
  }
  
  public CheckBoxDescriptor(String id, String label, boolean defaultValue, FXIcon icon)
  {
    this(id, label, defaultValue, false, icon);
  }
  
  public CheckBoxDescriptor(String id, String label, boolean defaultValue, boolean supportsDisable)
  {
    this(id, label, defaultValue, supportsDisable, null);
  }
  
  public CheckBoxDescriptor(String id, String label, boolean defaultValue, boolean supportsDisable, FXIcon icon)
  {
    super(id, label, defaultValue, supportsDisable);
    this.icon=icon;
  }
  
  public CheckBoxDescriptor(String id, String label, ArrowComponent2 dynamicDefault, boolean supportsDisable, FXIcon icon)
  {
    // The base default is null here, so every lookup must go through `resolveDefault` to reach
    // `dynamicDefault`.
    super(id, label, (Boolean)null, supportsDisable);
    this.icon=icon;
    this.dynamicDefault=dynamicDefault;
  }
  
  public Boolean resolveDefault()
  {
    // Evaluated on every call, so a dynamic default can change between calls.
    return (dynamicDefault==null?(Boolean)super.getDefaultValue():dynamicDefault.defaultValue());
  }

  public FXIcon getIcon()
  {
    return icon;
  }
  
  /**
   * Returns this so the call can be chained after the constructor; a null or empty message means
   * no warning is shown.
   */
  public CheckBoxDescriptor setWarning(String warningMessage, boolean warnWhenSelected)
  {
    this.warningMessage=warningMessage;
    this.warnWhenSelected=warnWhenSelected;
    return this;
  }

  @Override
  public Node createControl(SettingsBase settings, boolean disabled)
  {
    // The check box carries no text when `isShowLabel()` is true; otherwise the label is passed
    // through `TimeFormat.format`.
    String l = (isShowLabel()?"":TimeFormat.format(getLabel()));
    CheckBox cb = UIUtil.createCheckBox(l,settings.is(getId(),resolveDefault()));
    cb.setOnAction((evt) -> {
      // The setting is stored before any warning, so the change stands even while the message is
      // shown.
      settings.set(getId(), cb.isSelected());
      if (!CommonUtil.isEmpty(warningMessage) && cb.isSelected()==warnWhenSelected)
      {
        // The warning is only shown when the box sits in a `ThemedStage` window; otherwise it is
        // skipped silently.
        if (cb.getScene()!=null && cb.getScene().getWindow()!=null && cb.getScene().getWindow() instanceof ThemedStage)
        {
          ThemedStage stage = (ThemedStage)cb.getScene().getWindow();
          stage.showMessage("TITLE_WARNING", warningMessage);
        }
      }
    });
    if (disabled || this.isReadOnly()) cb.setDisable(true);
    javafx.scene.layout.HBox bp = new HBox(cb);
    // Adds 3 px above and below the check box inside its row.
    javafx.scene.layout.HBox.setMargin(cb, new Insets(3, 0, 3, 0));
    return(bp);
  }

  @Override
  public Object fromJson(Object o)
  {
    // Null falls back to the resolved default, a `Boolean` is returned as is, and anything else is
    // converted by `CommonUtil.toBoolean`.
    if (o==null) return resolveDefault();
    if (o instanceof Boolean) return o;
    return CommonUtil.toBoolean(o);
  }

  @Override
  public Object getDefaultValue()
  {
    // Overridden so that base-class callers also see the dynamic default rather than the stored
    // null.
    return resolveDefault();
  }
}
