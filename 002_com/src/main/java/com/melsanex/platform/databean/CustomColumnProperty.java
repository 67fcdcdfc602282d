/*
 * Supplies a ticker property whose study, exported value, bar size and session setting all come
 * from one CustomColumn. It also picks the column's format rule that matches the current data. The
 * constructor registers the property as a column listener and destroy removes it, so an update to
 * its column can trigger reinitialization when the bar size or study settings change.
 */
package com.melsanex.platform.databean;

import app.study.DataContextImpl;
import app.ui3.StudyEntry;

import com.melsanex.common.Globals;
import com.melsanex.common.Util;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;

import java.util.Iterator;

/** Ticker property whose value is computed from the study of a custom column. */
public class CustomColumnProperty extends TickerStudyProperty implements DirectoryListener {
  private CustomColumn column;

  CustomColumnProperty(LiveTicker realTicker, CustomColumn column) {
    super(realTicker);
    this.column = column;
    CustomColumn.addListener(this);
  }

  public void destroy() {
    if(destroyed) return;
    super.destroy();
    CustomColumn.removeListener(this);
  }

  /**
   * Rules are checked in list order. The first non-default rule with conditions whose non-null
   * conditions all evaluate true wins, and rules without conditions are skipped. If none match,
   * the last default rule seen is returned, or null. For [default D, R1 false, R2 true] the result
   * is R2.
   */
  public FormatRule getApplicableRule() {
    DataContextImpl ctx = dataContext;
    if(ctx == null) return null;
    DataSeries data = ctx.getDataSeries();
    if(column == null || Util.isEmpty(column.getFormatRules()) || data == null) return null;

    FormatRule derivedRule = null;
    for(Iterator it=column.getFormatRules().iterator(); it.hasNext();) {
      FormatRule rule = (FormatRule)it.next();
      if(rule.isDefaultRule()) derivedRule = rule;
      else {
        boolean matched = true;
        if(Util.isEmpty(rule.getConditions())) continue;
        for(Iterator i=rule.getConditions().iterator(); i.hasNext(); ) {
          StudyCondition cond = (StudyCondition)i.next();
          if(cond != null && !cond.evaluate(data)) {
            matched = false;
            break;
          }
        }
        if(matched) return rule;
      }
    }
    return derivedRule; // the default rule
  }

  protected ValueDescriptor getStudyValue() {
    return column == null ? null : column.getStudyValue();
  }

  protected String getProperty() {
    return column.getId();
  }

  protected StudyEntry getStudyWithModel() {
    return column.getStudy();
  }

  protected BarSize getBarSize() {
    return column.getStudyBarSize();
  }

  protected boolean isRthData() {
    return column.isRthData();
  }

  /**
   * Ignores updates for other columns. Reinitialization goes to Globals.execute only when the bar
   * size or the study settings differ from those in use.
   */
  public void updated(CustomColumn column) {
    if(column != this.column) return;
    if(!Util.compare(column.getStudyBarSize(), dataSource.getBarSize()) ||
       !Util.compare(model.toMap(), column.getStudy().getSettings().toMap())) {
      Globals.execute(() -> reinitialize());
    }
  }

  @Override
  public void updated(Object obj) {
    updated((CustomColumn)obj);
  }
}
