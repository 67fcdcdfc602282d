/*
 * Keeps dependent combo boxes in step with a source combo box. Each time the source changes, every
 * dependent box's items are rebuilt from a fixed list of allowed values, leaving out the source's
 * current value unless it equals the filter value. For `EnumDescriptor` settings the values are
 * wrapped in `ChoiceItem`s showing the parser's short text. The dependent's previous selection is
 * then put back. A "filter" marker in the box's properties stops a rebuild from starting again
 * while one is already running on the same box.
 */
package app.info;

import com.melsanex.common.ChoiceItem;
import com.melsanex.common.CommonUtil;
import com.melsanex.platform.sdk.common.NVP;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.sdk.common.desc.InputDependency;
import com.melsanex.platform.sdk.common.desc.SettingDescriptor;

import app.ui.settings.EnumControl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javafx.scene.control.ComboBox;

/**
 * Removes the value selected in the source combo box from the items of the dependent combo boxes,
 * unless it equals the filter value.
 */
public class ComboDependency extends InputDependency
{
  /**
   * Copied in the constructor, so later changes to the caller's list do not affect filtering.
   */
  private List allowedValues;
  /**
   * A value equal to this is never removed, even when the source has it selected.
   */
  private Object filterValue;
  
  public ComboDependency(String source, List dependents, List allowedValues, Object filterValue)
  {
    super(source);
    this.filterValue=filterValue;
    for(Object o : dependents)
    {
      // Null entries are skipped; a non-String entry fails this cast.
      String field = (String)o;
      if (field == null) continue;
      dependentFields.add(field);
    }
    this.allowedValues = new ArrayList(allowedValues);
  }

  @Override
  public void onSourceUpdated(SettingsBase settings, Map controls)
  {
    // Nothing happens without a controls map or when the source control is not a `ComboBox` or an
    // `EnumControl`.
    if (controls == null) return;
    Object sourceControl = controls.get(getSource());
    ComboBox sourceBox = asComboBox(sourceControl);
    if (sourceBox == null) return;
    for (String dependent : getDependentFields())
    {
      Object control = controls.get(dependent);
      ComboBox dependentBox = asComboBox(control);
      if (dependentBox == null) continue;
      SettingDescriptor setting = getSettingsDescriptor().getSetting(dependent);
      // The dependent's own current value is passed in so it can be selected again after its items
      // are rebuilt.
      filterItems(setting, dependentBox, sourceBox.getValue(), dependentBox.getValue());
    }
  }

  private void filterItems(SettingDescriptor setting, ComboBox target, Object filterBy, Object preserve)
  {
    // Clearing and refilling the items can fire the box's listeners. If that leads back here for
    // the same box, the call returns at once.
    if (target.getProperties().containsKey("filter")) return;
    target.getProperties().put("filter", true);
    try
    {
      Object filterValue = unwrapValue(filterBy);
      target.getItems().clear();
      for (Object o : allowedValues)
      {
        // Example: allowed [A,B,C] with B selected in the source gives A,C when the filter value
        // is null, and A,B,C when the filter value is B.
        if (CommonUtil.isEqual(o, filterValue) && !CommonUtil.isEqual(o, this.filterValue)) continue;
        if (setting instanceof EnumDescriptor)
        {
          EnumParser parser = ((EnumDescriptor)setting).getParser();
          String shortText = parser.format((Enum)o);
          o = new ChoiceItem(shortText, o);
        }
        target.getItems().add(o);
      }
      // Without a previous value the first item is selected.
      if (preserve != null) target.setValue(preserve);
      else target.getSelectionModel().select(0);
    }
    catch (Exception e)
    {
      // Do nothing
    }
    finally
    {
      // Always removed, even after an exception, so the next source update can filter this box
      // again.
      target.getProperties().remove("filter");
    }
  }

  private ComboBox asComboBox(Object object)
  {
    if (object == null) return null;
    if (object instanceof ComboBox) return (ComboBox)object;
    if (object instanceof EnumControl) return ((EnumControl)object).getComboBox();
    return null;
  }

  private Object unwrapValue(Object value)
  {
    // The source may hold an `NVP` or a `ChoiceItem`, so the underlying value is taken out before
    // it is compared with the raw allowed values.
    if (value instanceof NVP) return ((NVP)value).getValue();
    if (value instanceof ChoiceItem) return ((ChoiceItem)value).getValue();
    return value;
  }
}
