/*
 * Builds a list of visibility rows from a figure descriptor's bar size filter and turns them back
 * into a filter. Each row points back here for the shared rows list, refresh and onChange.
 * isChanged and applyTo both rebuild the filter from the current rows.
 */
package app.study;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums.Visibility;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.ui.util.ComponentBuilder;

import app.drawing.BarSizeFilter;
import app.drawing.FigureDescriptor;
import app.drawing.VisibilityRule;
import app.model.Figure2;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.layout.BorderPane;

/** Editor for bar size based visibility ranges */
public class VisibilityRangesPane extends BorderPane implements ComponentBuilder
{
  /**
   * Shared with the rows, which add or remove themselves through their buttons.
   */
  List<VisibilityRangeRow> rows = new ArrayList<VisibilityRangeRow>();
  /**
   * Called by rows after they add or delete a row.
   */
  Runnable onChange;

  public VisibilityRangesPane(Figure2 fig)
  {
    this(fig.getDescriptor(), fig.getContext().getBarInfo().getBarSize(), fig.getContext().getBarInfo().getInstrument());
  }

  public VisibilityRangesPane(FigureDescriptor od, BarSize barSize, MWInstrument instrument)
  {
    BarSizeFilter bsf = od.getBarSizeFilter();
    ArrayList<VisibilityRule> list = new ArrayList<VisibilityRule>(bsf.getRules());
    // A filter with no rules is shown as a single ALL row.
    if (list.isEmpty())
      list.add(new VisibilityRule(Visibility.ALL, barSize, null));
    for (VisibilityRule vr : list)
      rows.add(new VisibilityRangeRow(this, vr, barSize, instrument, rows.isEmpty()));

    refresh();
    disableProperty().addListener((c, o, n) -> { for (VisibilityRangeRow row : rows) row.updateControls(); });
  }

  final void refresh()
  {
    for (VisibilityRangeRow row : rows)
      row.refresh();
    setCenter(column(rows));
  }

  public void setOnChange(Runnable onChange)
  {
    this.onChange = onChange;
  }

  public boolean isChanged(FigureDescriptor d)
  {
    // A lone ALL row builds a filter with no rules.
    return !CommonUtils.isEqual(d.getBarSizeFilter(), buildRanges());
  }

  public void applyTo(FigureDescriptor d)
  {
    d.setBarSizeFilter(buildRanges());
  }

  /**
   * Rows giving null (ALL) are skipped, so the filter holds only real bounds, in row order.
   */
  private BarSizeFilter buildRanges()
  {
    List<VisibilityRule> rules = new ArrayList<VisibilityRule>();
    for (VisibilityRangeRow row : rows)
    {
      VisibilityRule vr = row.toVisibilityRange();
      if (vr != null)
        rules.add(vr);
    }
    return new BarSizeFilter(rules);
  }
}
