/*
 * Represents one plot of a study on a chart graph, using studyId as the plot key; host lookup and
 * change registration go to the wrapping StudyWrapper, while plot, label and figures are looked up
 * from the study under that key.
 */
package app.study;

import com.melsanex.platform.sdk.draw.Figure;
import com.melsanex.platform.sdk.draw.ResizePoint;
import com.melsanex.platform.sdk.study.Plot;
import com.melsanex.platform.ui.draw.graph.ChartGraph;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class StudyPlotItem extends StudyWrapper2
{
  protected StudyWrapper graphPanel;

  public StudyPlotItem(StudyWrapper graphPanel, String studyId, ChartGraph graph)
  {
    super(graphPanel.getStyle(), graph, studyId);
    this.graphPanel = graphPanel;
  }

  @Override
  public StudyWrapper getHost()
  {
    return graphPanel;
  }

  @Override
  public Plot getPlot2()
  {
    // studyId doubles as the plot key in the runtime descriptor.
    return getStudy().getRuntimeDescriptor().getPlot(studyId);
  }

  @Override
  public void registerChange()
  {
    graphPanel.registerChange();
  }

  @Override
  public String getLabel2()
  {
    // Yields an empty label when there is no study or the lookup throws.
    try
    {
      if (getStudy() == null) return "";
      return getStudy().getLabel(studyId);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return "";
  }

  @Override
  public String toString()
  {
    return getLabel2();
  }

  @SuppressWarnings({"rawtypes", "unchecked"})
  public void updateRange()
  {
    List figsin = getStudy().getFigures(studyId);
    List figs = new ArrayList();
    List rps = new ArrayList();
    // Only figures visible in drawContext are kept, with resize points kept apart from the other
    // figures.
    for (Iterator it = figsin.iterator(); it.hasNext();)
    {
      Figure fig = (Figure)it.next();
      if (fig.isVisible(drawContext))
      {
        if ((fig instanceof ResizePoint))
          rps.add((ResizePoint)fig);
        else
          figs.add(fig);
      }
    }
    // Both lists are replaced with new ones rather than modified in place.
    figures = figs;
    resizePoints = rps;
  }
}
