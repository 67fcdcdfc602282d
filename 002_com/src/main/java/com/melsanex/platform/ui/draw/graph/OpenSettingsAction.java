/*
 * Runs a chart action for a study key: the key's study ID is looked up as a chart template ID, and
 * a matching template is applied to the current graph; otherwise the ID is opened as a study on
 * that graph.
 */
package com.melsanex.platform.ui.draw.graph;

import app.action.ActionControl;
import app.study.StudyFactory;
import app.ui3.ChartActions;

import com.melsanex.common.Util;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.GlobalActions;
import com.melsanex.platform.ui.draw.settings.ChartTemplate;
import com.melsanex.platform.ui.draw.settings.ChartTemplateManager;

public class OpenSettingsAction extends ActionControl {
  public OpenSettingsAction(StudyKey key, ChartActions actions) {
    super(key);

    handler = info -> {
      if (actions == null) {
        return;
      }
      String p = key.getStudyId();
      ChartTemplate tmpl = ChartTemplateManager.findTemplateById(Util.toLong(p));
      if (tmpl != null) {
        tmpl.apply2(actions.getGraphProperty().get(), true, false);
        return;
      }
      // Passes the inverse of the chooser button's show-dialog setting.
      StudyFactory.openStudyOnGraph(p, actions.getGraphProperty().get(), !AppConfig.getStudyChooserBtnSettings().isShowDialog());
    };
  }
}
