/*
 * Edits how charts are linked: a default link type with a use-default switch, plus one combo box
 * for each chart link kind. The default type and the switch write to AppConfig through their bound
 * setters. The per-link combos are kept in linkTypeBoxes and copied into AppConfig's chart link
 * map only on save. A chart link with no stored type starts from the default type. The update
 * action enables either the default combo or the per-link combos, depending on the switch.
 */
package app.settings;

import ui.panels.BasePage;
import ui.panels.PageContext;

import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.Enums;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;

public class LinkSettingsPage extends BasePage {

  private ComboBox defaultTypeBox;
  private CheckBox useDefaultBox;
  /**
   * LinkedHashMap keeps ChartLink.values() order, so the rows and the save loop follow the enum
   * order.
   */
  private Map linkTypeBoxes = new LinkedHashMap<>();

  public LinkSettingsPage(PageContext context) {
    super(context, "TITLE_LINK_SETTINGS", "MSG_LINK_SETTINGS");
  }

  @Override
  protected void buildContent() {
    defaultTypeBox = comboBox(Enums.LinkType.values(), AppConfig.getDefaultLinkType(), AppConfig::setDefaultLinkType);
    useDefaultBox = createCheckBox("LBL_USE_DEFAULT", AppConfig.isUseDefaultLink(), AppConfig::setUseDefaultLink);

    for (var link: Enums.ChartLink.values()) {
      var linkType = AppConfig.getChartLinks().get(link);
      if (linkType == null) linkType = AppConfig.getDefaultLinkType();

      var box = comboBox(Enums.LinkType.values(), linkType);
      // NONE is not offered for the ALL link.
      if (link == Enums.ChartLink.ALL) box.getItems().remove(Enums.LinkType.NONE);
      linkTypeBoxes.put(link, box);
    }

    addSection("LBL_DEFAULT_LINK_TYPE", hbox(defaultTypeBox, useDefaultBox));

    for (Enums.ChartLink k: (Set<Enums.ChartLink>)linkTypeBoxes.keySet()) {
      var l = label(k.toString());
      l.setGraphic(k.getIconFX());
      addRow(l, (ComboBox<Enums.LinkType>)linkTypeBoxes.get(k));
    }

    setUpdateAction(() -> {
      // The default combo is enabled only while use default is checked, and the per-link combos
      // only while it is not. Both are off when the page is disabled.
      defaultTypeBox.setDisable(!useDefaultBox.isSelected() || isDisable());
      for (var box: linkTypeBoxes.values())
        ((ComboBox)box).setDisable(useDefaultBox.isSelected() || isDisable());
    });
  }

  /** Stores the selected link type of each chart link. */
  @Override
  protected void save() {
    // The base save runs before the per-link values are copied into the chart link map.
    super.save();
    for (Enums.ChartLink k: (Set<Enums.ChartLink>)linkTypeBoxes.keySet()) {
      var box = (ComboBox<Enums.LinkType>)linkTypeBoxes.get(k);
      AppConfig.getChartLinks().put(k, box.getValue());
    }
  }

  @Override
    protected boolean isModified() {
    if (super.isModified()) return true;
    // While the default is used, the per-link combos are ignored, so their values never count as a
    // change.
    if (useDefaultBox.isSelected()) return false;
    for (Enums.ChartLink k: (Set<Enums.ChartLink>)linkTypeBoxes.keySet()) {
      var box = (ComboBox<Enums.LinkType>)linkTypeBoxes.get(k);
      var linkType = AppConfig.getChartLinks().get(k);
      // Uses the same fallback as buildContent, so an untouched combo for a link with no stored
      // type compares equal.
      if (linkType == null) linkType = AppConfig.getDefaultLinkType();
      if (linkType != box.getValue()) return true;
    }
    return false;
  }
}
