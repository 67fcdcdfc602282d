package com.melsanex.platform.ui.draw.graph;

import com.melsanex.common.CommonUtil;
import com.melsanex.platform.common.GlobalActions;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.ui.draw.settings.ChartTemplate;
import com.melsanex.platform.ui.draw.settings.ChartTemplateStore;
import app.ui3.ChartActions;
import action.ActionEntry;
import app.study.StudyFactory;

/**
 * This action will apply an indicator to a chart when triggered.
 *
 */
public class OpenStudySettingsAction extends ActionEntry {

    public OpenStudySettingsAction(StudyActionKey key, ChartActions actions) {
        super(key);
        handler = e -> {
            // No action is taken without chart actions.
            if (actions == null) return;
            String id = key.getStudyId();
            // Check if the indicator is a template
            ChartTemplate template = ChartTemplateStore.findTemplateByName(CommonUtil.normalize(id));
            // Apply the template if available
            if (template != null)
                GlobalActions.applyTemplateWithPrompt(template, (CompositeGraph)actions.getGraphProperty().get());
            else // Construct the new indicator
                StudyFactory.addStudyToChart(id, (CompositeGraph)actions.getGraphProperty().get(),
                    PlatformSettings.getStudyChooserButtonSettings().getPlacement());
        };
    }
}
