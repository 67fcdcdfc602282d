/*
 * Preference page that sets how chart links are applied: either one default link type for all
 * links, or a separate link type for each ChartLink value. The default combo and the checkbox are
 * bound to AppConfig setters through value handlers. The per-link combos are written into the
 * chart-link map only in save, and isDirty compares them against that map. The state updater
 * enables either the default combo or the per-link combos, depending on the checkbox.
 */
package app.prefs;

import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.Enums.ChartLink;
import com.melsanex.platform.common.Enums.LinkType;
import com.melsanex.platform.ui.util.ValueHandler;

import app.pages.PageContext;
import app.pages.PreferencePage;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;

public class LinkSettingsPage extends PreferencePage 
{
  private ComboBox defaultLinkBox;
  private CheckBox useDefault;
  /**
   * A LinkedHashMap keyed by ChartLink in enum order, so rows are added and saved in that order.
   */
  private Map linkBoxes = new LinkedHashMap();
  
  public LinkSettingsPage(PageContext context)
  {
    super(context, "TITLE_LINK_SETTINGS", "MSG_LINK_SETTINGS"); //$NON-NLS-1$ //$NON-NLS-2$
  }

  @Override
  protected void createControls()
  {
    defaultLinkBox = createBoundComboBox(LinkType.values(), AppConfig.getDefaultLinkType(), (ValueHandler)v -> AppConfig.setDefaultLinkType((LinkType) v));
    useDefault = createCheckBox("LBL_USE_DEFAULT", AppConfig.isUseDefaultLink(), v -> AppConfig.setUseDefaultLink((Boolean) v)); //$NON-NLS-1$ 
    for (ChartLink cl : ChartLink.values())
    {
      LinkType value = (LinkType) AppConfig.getChartLinks().get(cl);
      // A link with no stored entry shows the current default link type, and isDirty uses the same
      // fallback, so an untouched page is not reported as changed.
      if (value == null) value = AppConfig.getDefaultLinkType();
      ComboBox box = createComboBox(LinkType.values(), value);
      if (cl == ChartLink.ALL) // the ALL link does not offer NONE
        box.getItems().remove(LinkType.NONE);
      linkBoxes.put(cl, box);
    }
    Node defaultBox = combineNodes(defaultLinkBox, useDefault);
    addRow("LBL_DEFAULT_LINK_TYPE", defaultBox); //$NON-NLS-1$
    for (ChartLink cl : (Set<ChartLink>)linkBoxes.keySet())
    {
      Label lbl = createLabel(cl.toString());
      lbl.setGraphic(cl.getIconFX());
      addLabeledRow(lbl, (Node) linkBoxes.get(cl));
    }
    
    setStateUpdater(() -> {
      // The two groups are never enabled together, and disabling the page disables both.
      defaultLinkBox.setDisable(!useDefault.isSelected() || isDisable());
      for (ComboBox box : (Collection<ComboBox>) linkBoxes.values())
        box.setDisable(useDefault.isSelected() || isDisable());
    });        
  }
  
  @Override
  protected void save()
  {
    super.save();
    // Writes every per-link combo into the map, even while the default is in use, so links that
    // had no entry get the shown fallback value stored.
    for (ChartLink cl : (Set<ChartLink>)linkBoxes.keySet())
    {
      ComboBox box = (ComboBox)linkBoxes.get(cl);
      AppConfig.getChartLinks().put(cl, (LinkType)box.getValue());
    }
  }
  
  @Override
  protected boolean isDirty()
  {
    if (super.isDirty()) return true;
    // While the default is in use the per-link combos are disabled, so any difference in them does
    // not mark the page dirty.
    if (useDefault.isSelected()) return false;
    for (ChartLink cl : (Set<ChartLink>)linkBoxes.keySet())
    {
      ComboBox box = (ComboBox)linkBoxes.get(cl);
      LinkType value = (LinkType) AppConfig.getChartLinks().get(cl);
      if (value == null) value = AppConfig.getDefaultLinkType();
      // An identity comparison is enough because LinkType is an enum.
      if (value != box.getValue())
        return true;
    }
    return false;
  }
}
