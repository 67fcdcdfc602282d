/*
 * Builds a settings page for chart templates. It lets the user pick the default template from the
 * stored templates, choose whether that default is used, set how template titles are shown, and
 * set how studies are overwritten. Most controls write their value straight into PlatformSettings
 * through their change callbacks. An update action enables or disables controls from the checkbox
 * states. The apply action works out the effective default template id, updates open charts when
 * that id changes, and saves the template config.
 */
package app.prefs;

import com.melsanex.common.CommonUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.common.PlatformUiUtil;
import com.melsanex.platform.ui.draw.settings.ChartTemplate;
import com.melsanex.platform.ui.draw.settings.ChartTemplateStore;
import config.ConfigPage;
import config.PageContext;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;

public class TemplateSettingsPage extends ConfigPage {
    public TemplateSettingsPage(PageContext actx) {
        super(actx, "TITLE_TEMPLATE_SETTINGS", "MSG_CHART_TEMPLATES");
    }

    @Override
    protected void buildControls() {
        // The combo box holds template names rather than template objects, so every selection is
        // mapped back to a template by name when it is stored or applied.
        List l = new ArrayList();
        for (ChartTemplate t : ChartTemplateStore.getTemplates())
            l.add(t.getName());
        // The lookup is skipped when no default id is set, and the combo then starts with no
        // selection.
        ChartTemplate def = (PlatformSettings.getTemplateDefaultId() == null) ? null : ChartTemplateStore.getTemplateById(PlatformSettings.getTemplateDefaultId());
        ComboBox cmbTemplates = createListComboBox(l, (def == null) ? null : def.getName(),
            v -> PlatformSettings.setTemplateDefaultId(ChartTemplateStore.findTemplateByName((String)v).getId()));
        cmbTemplates.setMaxWidth(250);
        CheckBox cbTemplate = createCheckBox("LBL_USE_DEFAULT", PlatformSettings.isUseDefaultTemplate(), v -> PlatformSettings.setUseDefaultTemplate((Boolean)v));
        CheckBox cbStudies = createCheckBox("LBL_OVERWRITE_STUDIES", PlatformSettings.isOverwriteStudies(), v -> PlatformSettings.setOverwriteStudies((Boolean)v));
        CheckBox cbStudiesC = createCheckBox("LBL_CONFIRM_OVERWRITE_STUDIES", PlatformSettings.isConfirmOverwriteStudies(), v -> PlatformSettings.setConfirmOverwriteStudies((Boolean)v));
        CheckBox cbScanner = createCheckBox("LBL_USE_DEFAULT_SCANNER", PlatformSettings.isUseDefaultScanner(), v -> PlatformSettings.setUseDefaultScanner((Boolean)v));

        addField("LBL_DEFAULT_TEMPLATE", createRow(cmbTemplates, cbTemplate));
        addField("LBL_TEMPLATE_TITLE", createComboBox(Enums.TemplateTitle.values(), PlatformSettings.getTemplateTitle(), 
            v -> PlatformSettings.setTemplateTitle((Enums.TemplateTitle)v)));
        addField("", cbStudies);
        addField("", cbStudiesC);
        addField("", createCheckBox("LBL_LINK_TEMPLATES", PlatformSettings.isLinkTemplates(), v -> PlatformSettings.setLinkTemplates((Boolean)v)));
        addField("", cbScanner);
        // The template list and the scanner option only take effect with "use default" ticked.
        // Overwriting studies is locked while confirmation is ticked.
        addUpdateAction( () -> {
            cmbTemplates.setDisable(!cbTemplate.isSelected());
            cbScanner.setDisable(!cbTemplate.isSelected());
            cbStudies.setDisable(cbStudiesC.isSelected());
        });

        setApplyAction(  () -> {
            // The old default counts as null when use-default was off, so switching the feature on
            // or off is detected as a change, just like picking another template.
            Long curDefault = PlatformSettings.getTemplateDefaultId();
            if (!PlatformSettings.isUseDefaultTemplate())
                curDefault = null;

            String selected = CommonUtil.toStringOrNull(cmbTemplates.getValue());
            // Example: with use-default ticked and nothing chosen, the first listed name is used.
            // With an empty list, selected stays null and the new default id becomes null.
            if (!cbTemplate.isSelected())
                selected = null;
            else if (selected == null && !CommonUtil.isEmpty(cmbTemplates.getItems()))
                selected = CommonUtil.toStringOrNull(cmbTemplates.getItems().get(0));
            ChartTemplate template = ChartTemplateStore.findTemplateByName(selected);
            Long newDefault = (template == null) ? null : template.getId();
            // The new id and the flag are written before charts are updated and the config is
            // saved, so both steps read the new values.
            PlatformSettings.setTemplateDefaultId(newDefault);
            PlatformSettings.setUseDefaultTemplate(cbTemplate.isSelected());
            // Charts are updated only when the effective default moves, for example from null to
            // 5, from 5 to 7, or from 5 to null. Going from 5 to 5 skips the update.
            if (!CommonUtil.isEqual(curDefault, newDefault))
                PlatformUiUtil.applySettingsToCharts(curDefault, newDefault);
            PlatformSettings.saveConfig(Enums.ConfigOption.TEMPLATES);
        });
    }
}
