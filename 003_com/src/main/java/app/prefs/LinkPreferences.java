/*
 * Edits chart linking through a default link type with a use-default switch, plus one combo per
 * ChartLink. Each combo starts from the stored link for its kind, or from the default type when
 * none is stored. The update handler makes the two parts mutually exclusive, and apply and isDirty
 * write or compare the per-link combos against the stored chart link map.
 */
package app.prefs;

import com.melsanex.platform.common.Enums.ChartLink;
import com.melsanex.platform.common.Enums.LinkType;
import com.melsanex.platform.common.PlatformSettings;
import app.ui3.ValueSetter;

import config.ConfigPage;
import ui.panels.PageContext;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;

public class LinkPreferences extends ConfigPage {
  private ComboBox linkTypeCombo;
  private CheckBox useDefaultCheck;
  /**
   * Keyed by ChartLink in the order values() returns them, so rows appear in that order.
   */
  private Map linkBoxes = new LinkedHashMap();

  @Override
  protected void buildContent() {
    linkTypeCombo = createComboBox(LinkType.values(), PlatformSettings.getDefaultLinkType(), (ValueSetter) v -> PlatformSettings.setDefaultLinkType((LinkType)v));
    useDefaultCheck = createCheckBoxOption("LBL_USE_DEFAULT", PlatformSettings.isUseDefaultLinkType(), v -> PlatformSettings.setUseDefaultLinkType((Boolean)v));

    for(var l: ChartLink.values()) {
      LinkType lt = (LinkType)PlatformSettings.getChartLinks().get(l);
      if (lt == null) lt = PlatformSettings.getDefaultLinkType();

      var b = createComboBox(LinkType.values(), lt);
      // ALL cannot be set to NONE, so that choice is removed from its list.
      if (l == ChartLink.ALL) {
        b.getItems().remove(LinkType.NONE);
      }
      linkBoxes.put(l, b);
    }

    addSection("LBL_DEFAULT_LINK_TYPE", hbox(linkTypeCombo, useDefaultCheck));

    for(var cl: (Set<ChartLink>)linkBoxes.keySet()) {
      var lbl = createLabel(cl.toString());
      lbl.setGraphic(cl.getIconFX());
      addLabeledRow(lbl, (Node)linkBoxes.get(cl));
    }

    setUpdateHandler(() -> {
      // Checking use-default enables only the default combo, and unchecking it enables only the
      // per-link combos; all of them are off when the page itself is disabled.
      linkTypeCombo.setDisable(!useDefaultCheck.isSelected() || isDisable());
      for(var b: (Collection<ComboBox>)linkBoxes.values()) {
        b.setDisable(useDefaultCheck.isSelected() || isDisable());
      }
    });
  }

  @Override
  protected void apply() {
    // Per-link values are written even when use-default is checked.
    super.apply();
    for(var l: (Set<ChartLink>)linkBoxes.keySet()) {
      var c = (ComboBox)linkBoxes.get(l);
      PlatformSettings.getChartLinks().put(l, (LinkType)c.getValue());
    }
  }

  @Override
  protected boolean isDirty() {
    if (super.isDirty()) return true;
    // With use-default checked, per-link differences do not count as changes, even though apply
    // still writes them.
    if (useDefaultCheck.isSelected()) return false;
    for(var l: (Set<ChartLink>)linkBoxes.keySet()) {
      var b = (ComboBox)linkBoxes.get(l);
      var lt = PlatformSettings.getChartLinks().get(l);
      if (lt == null) lt = PlatformSettings.getDefaultLinkType();
      // A reference comparison is enough, since the values are enum constants.
      if (lt != b.getValue()) return true;
    }
    return false;
  }

  public LinkPreferences(PageContext ctx) {
    super(ctx, "TITLE_LINK_SETTINGS", "MSG_LINK_SETTINGS");
  }
}
