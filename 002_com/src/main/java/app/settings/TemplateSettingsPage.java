/*
 * Builds the settings page where the user picks a default chart template and sets template-related
 * options. Most controls write straight to AppConfig from their callbacks. The refresh action
 * enables or disables controls according to the checkbox states. The apply action turns the chosen
 * template name into an id and stores it, pushes the change to open charts when the id differs,
 * and then saves the TEMPLATES config section.
 */
package app.settings;

import com.melsanex.common.Util;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.Enums.ConfigOption;
import com.melsanex.platform.common.Enums.TemplateTitle;
import com.melsanex.platform.common.FxUiUtil;
import com.melsanex.platform.ui.draw.settings.ChartTemplate;
import com.melsanex.platform.ui.draw.settings.ChartTemplateManager;

import java.util.ArrayList;

import ui.panels.BasePage;
import ui.panels.PageContext;

/**
 * This page controls options such as chart template settings
 *
 */
public class TemplateSettingsPage extends BasePage {
  public TemplateSettingsPage(PageContext pctx) {
    super(pctx, "TITLE_TEMPLATE_SETTINGS", "MSG_CHART_TEMPLATES");
  }

  @Override
  protected void buildContent() {
    var tnames = new ArrayList<String>();
    // Combo items are the template names in the order the manager returns them; the cast to
    // List<ChartTemplate> is unchecked.
    for (var t : (java.util.List<ChartTemplate>) ChartTemplateManager.getTemplates()) tnames.add(t.getName());
    String selected = null;
    // With no stored default id, the combo starts with no selection.
    final ChartTemplate selectedTemplate = AppConfig.getDefaultTemplateId() == null ? null : ChartTemplateManager.findTemplateById(AppConfig.getDefaultTemplateId());
    if (selectedTemplate != null) selected = selectedTemplate.getName();
    var dchb = createCombo(tnames, selected, (p) -> {
      var t = ChartTemplateManager.findTemplateByName(p);
      AppConfig.setDefaultTemplateId(t.getId());
    });
    dchb.setMaxWidth(250.0);
    
    var ddef = createCheckBox("LBL_USE_DEFAULT", AppConfig.isUseDefaultTemplate(), (p) -> {
      AppConfig.setUseDefaultTemplate(p);
    });

    var ossb = createCheckBox("LBL_OVERWRITE_STUDIES", AppConfig.isOverwriteStudies(), (p) -> {
      AppConfig.setOverwriteStudies(p);
    });
    
    var ossb2 = createCheckBox("LBL_CONFIRM_OVERWRITE_STUDIES", AppConfig.isConfirmOverwriteStudies(), (p) -> {
      AppConfig.setConfirmOverwriteStudies(p);
    });
    
    var studyDDefault = createCheckBox("LBL_USE_DEFAULT_SCANNER", AppConfig.isUseDefaultScanner(), (v) -> {
      AppConfig.setUseDefaultScanner(v);
    });
    
    addRow("LBL_DEFAULT_TEMPLATE", createHBox(dchb, ddef));
    addRow("LBL_TEMPLATE_TITLE", createArrayCombo(TemplateTitle.values(), AppConfig.getTemplateTitle(), (p) -> {
      AppConfig.setTemplateTitle(p);
    }));
    addRow("", ossb);
    addRow("", ossb2);
    addRow("", createCheckBox("LBL_LINK_TEMPLATES", AppConfig.isTemplateLink(), (p) -> {
      AppConfig.setTemplateLink(p);
    }));
    
    addRow("", studyDDefault);
    
    setRefreshAction(() -> {
      // The default-template combo and the scanner checkbox can be used only while "use default"
      // is ticked; the overwrite-studies box is locked while confirm-overwrite is ticked.
      dchb.setDisable(!ddef.isSelected());
      studyDDefault.setDisable(!ddef.isSelected());
      ossb.setDisable(ossb2.isSelected());
    });
    
    setApplyAction(() -> {
      Long oldTemplateID = AppConfig.getDefaultTemplateId();
      if (!AppConfig.isUseDefaultTemplate()) oldTemplateID = null;// to force a change when re turning off/on default so it reapplies
      String name = Util.toString(dchb.getValue());
      // Example: if "use default" is unticked, name becomes null and so does newTemplateID; if it
      // is ticked with nothing picked, the first combo item is used.
      if (!ddef.isSelected()) name = null;
      else if (name == null && !Util.isEmpty(dchb.getItems())) name = Util.toString(dchb.getItems().get(0));
      ChartTemplate t = ChartTemplateManager.findTemplateByName(name);
      Long newTemplateID = t == null ? null : t.getId();
      AppConfig.setDefaultTemplateId(newTemplateID);
      AppConfig.setUseDefaultTemplate(ddef.isSelected());
      // Charts are updated only when the old and new ids differ; for example, old null (default
      // was off) and new 5 triggers an update even if 5 was already stored.
      if (!Util.compare(oldTemplateID, newTemplateID)) FxUiUtil.applySettingsToCharts(oldTemplateID, newTemplateID);
      AppConfig.saveConfig(ConfigOption.TEMPLATES);
    });
  }
}
