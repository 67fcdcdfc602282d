/*
 * Edits the bar-size visibility rules of a study as a vertical list of ConditionRow editors, with
 * one row per rule. The constructor builds rows from the study's current rules, lays them out, and
 * passes the pane's disabled state on to every row. Rows add or remove themselves through the
 * shared rows list and then call rebuildRows. buildSettings turns the rows back into a
 * BarSizeRules, which isChanged compares with the study and save writes to it.
 */
package app.study;

import com.melsanex.platform.ui.util.Refreshable;

import com.melsanex.common.Util;
import com.melsanex.platform.common.Enums.Visibility;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.BarSize;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.layout.BorderPane;

import app.analysis.BarSizeRule;
import app.analysis.BarSizeRules;
import app.analysis.StudyBase;
import app.chart.bars.ChartFigure;

public class ConditionListPane extends BorderPane implements Refreshable {
  /**
   * ConditionRow's add and delete buttons change this list directly, and then ask the pane to
   * rebuild.
   */
  List<ConditionRow> rows = new ArrayList();

  public ConditionListPane(ChartFigure f) {
    this(f.getStyle(), f.getChartPanel().getDataContext().getBarSize(), f.getChartPanel().getDataContext().getInstrument());
  }

  public ConditionListPane(StudyBase study, BarSize defaultSize, MWInstrument inst) {
    BarSizeRules rs = study.getVisibility();
    ArrayList<BarSizeRule> list = new ArrayList(rs.getRules());
    // With no stored rules the pane still shows one row, set to ALL at the default size, so there
    // is always something to edit.
    if(list.isEmpty())
      list.add(new BarSizeRule(Visibility.ALL, defaultSize, null));
    for(BarSizeRule r : list) {
      // The first row is created while the list is still empty, so only that row gets first=true,
      // which lets its combo offer ALL.
      rows.add(new ConditionRow(this, r, defaultSize, inst, rows.isEmpty()));
    }
    rebuildRows();
    this.disableProperty().addListener((v, old, n) -> {
      for(ConditionRow row : rows) 
        row.updateDisabledState();
    });
  }

  /**
   * Rows rebuild before the column because each row's toolbar depends on how many rows the list
   * holds.
   */
  final void rebuildRows() {
    for(ConditionRow row : rows) 
      row.rebuildLayout();
    setCenter(createColumn(rows));
  }  

  /** Tests if the settings have changed */
  public boolean isChanged(StudyBase study) {
    return !Util.compare(study.getVisibility(), buildSettings());
  }

  /** Saves the settings */
  public void save(StudyBase study) {
    study.setVisibility(buildSettings());
  }

  /**
   * Rows set to ALL return null and are skipped, so a single ALL row saves as an empty rule set.
   */
  private BarSizeRules buildSettings() {
    List<BarSizeRule> rules = new ArrayList();
    for(ConditionRow row : rows) {
      BarSizeRule r = row.getCondition();
      if(r != null) rules.add(r);
    }
    return new BarSizeRules(rules);
  }

}
