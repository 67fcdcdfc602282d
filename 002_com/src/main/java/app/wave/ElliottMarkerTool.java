/*
 * A reusable tool that places an Elliott wave marker where the user clicks. It picks a degree from
 * the chart's bar interval, clamps it through WaveUtil, and stores that degree and the snapped
 * click point in the new component before committing it.
 */
package app.wave;

import app.icons.ComponentTool;
import settings.EnumValue;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;

import java.awt.geom.Point2D;

import javafx.scene.input.MouseEvent;

class ElliottMarkerTool extends ComponentTool
{
  final Enums.WaveType waveType;

  ElliottMarkerTool(CompositeGraph parent, ElliottMarkerDescriptor descriptor)
  {
    super(parent, descriptor);
    waveType = descriptor.waveType;
  }

  @Override
  public boolean isReusable(){return true;}

  @Override
  public boolean handleClick(ChartGraph chartGraph, Point2D loc, MouseEvent e)
  {
    var barSize = chartGraph.getChartWindow().getBarSize();
    Enums.WaveDegree degree = Enums.WaveDegree.MINUETTE;
    // Linear bar sizes map by interval in minutes: 15-minute bars give SUBMICRO, 240-minute bars
    // MINUETTE, 2880 MINUTE. Bar sizes that are not linear always start from SUBMICRO.
    if (barSize != null && barSize.isLinear())
    {
      var interval = barSize.getIntervalMinutes();
      if (interval <= 5) degree = Enums.WaveDegree.NANO;
      else if (interval <= 20) degree =  Enums.WaveDegree.SUBMICRO;
      else if (interval <= 30) degree =  Enums.WaveDegree.MICRO;
      else if (interval <= 60) degree =  Enums.WaveDegree.SUBMINUETTE;
      else if (interval <= 1440) degree =  Enums.WaveDegree.MINUETTE;
      else if (interval <= 2880) degree =  Enums.WaveDegree.MINUTE;
      else if (interval <= 7*1440) degree =  Enums.WaveDegree.MINOR;
      else if (interval <= 14*1440) degree =  Enums.WaveDegree.INTERMEDIATE;
      else if (interval <= 60*1440) degree =  Enums.WaveDegree.PRIMARY;
      else degree =  Enums.WaveDegree.CYCLE;
    }
    else degree = Enums.WaveDegree.SUBMICRO;
    degree = WaveUtil.clampDegree(chartGraph.getChartWindow(), degree);
    component.getSettings().set("degree", new EnumValue(degree));
    // The snapped coordinate is stored as "center", the key the marker registers for its anchor.
    component.setCoordinate("center", chartGraph.pointToSnappedCoordinate(loc));
    commit2(e);
    return true;
  }
}
