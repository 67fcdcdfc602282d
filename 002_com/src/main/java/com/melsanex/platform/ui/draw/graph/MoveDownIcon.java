/*
 * Toolbar button that moves the toolbar's study one step down the chart and paints a downward
 * arrow. From its own graph directly above an intraday graph, the study becomes a TOP overlay on
 * the price graph. As an intraday overlay it steps from TOP to FULL to BOTTOM, and from BOTTOM it
 * is split into a new graph after the intraday one; in any other case the whole graph moves down.
 * Strategies that sync with their parent are rebuilt as detached copies, while other studies move
 * between study collections inside an undo bracket.
 */
package com.melsanex.platform.ui.draw.graph;

import app.analysis.SingleGraphModel;
import app.chart.bars.Drawable;
import app.study.Strategy;
import app.study.StudyModel;
import app.study.StudyWrapper2;
import app.study.data.ChangeEdit;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.common.ui.util.FXIcon;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.LineStrokes;

import java.util.ArrayList;

public class MoveDownIcon extends ChartButton {

  public MoveDownIcon(QuickSettingsToolbar toolbar) {
    super(toolbar.getContext(), (FXIcon)null, (e,b)->{
      var wrapper = (StudyWrapper2)toolbar.getFigure();
      var model = wrapper.getStyle();
      var chartGraph = wrapper.getChartPanel();
      var cg = chartGraph.getChartWindow().getChart();
      var am = cg.getModel();
      var graphs = cg.getGraphs();
      // The dependent studies' models are captured before any removal, so the same list drives
      // both removing and re-adding them.
      var safeModels = new ArrayList<StudyModel>();
      for(var dependent : wrapper.getDependents())
        safeModels.add(dependent.getStyle());
      var currentIndex = graphs.indexOf(chartGraph);

      // if moved down but the next graph is intraday, move the selected study into the price graph as an overlay
      if (wrapper == chartGraph.getSelectedStudy() && currentIndex < graphs.size() - 1 && graphs.get(currentIndex+1).isIntraday()) {
        if (wrapper.shouldSyncParent()) {
          var detached = model.copy();
          var strategy = (Strategy)wrapper;
          cg.removeStrategy2(strategy);
          // When the removed strategy still reports active, the move stops here and no copy is
          // added.
          if (strategy.isStrategyActive()) return;
          detached.setOverlayPosition(Enums.OverlayPosition.TOP);

          var ext = new Strategy(detached, cg.getPriceGraph());
          cg.addStrategy(ext);
          cg.addDrawable(ext);
          cg.requestUpdate(true, true);
        }
        else {
          // clearHistory and the commitUndo in finally bracket the edits, so the commit runs even
          // if a removal throws.
          am.clearHistory();
          try {
            chartGraph.getStudyCollection().removeStudy(model);
            for (var dependent : safeModels)
              chartGraph.getStudyCollection().removeStudy(dependent);
            am.removeGraph((SingleGraphModel)chartGraph.getStudyCollection());

            model.setOverlayPosition(Enums.OverlayPosition.TOP);
            cg.getPriceGraph().getStudyCollection().addStudy(model);
            for (var dependent : safeModels)
              cg.getPriceGraph().getStudyCollection().addStudy(dependent);
          }
          finally {
            am.commitUndo();
          }
          // Looks the re-added study up by template id so it can be registered as drawable again.
          cg.addDrawable((Drawable)cg.findStudyById(model.getTplId()));
        }
      }
      else if (chartGraph.isIntraday()) {
        var priceGraph = cg.getPriceGraph();
        if (model.getOverlayPosition() != Enums.OverlayPosition.BOTTOM) {
          if (wrapper.shouldSyncParent()) {
            // Steps one position down per press: TOP becomes FULL, and FULL or any other
            // non-BOTTOM value becomes BOTTOM.
            if (model.getOverlayPosition() == Enums.OverlayPosition.TOP)
              model.setOverlayPosition(Enums.OverlayPosition.FULL);
            else
              model.setOverlayPosition(Enums.OverlayPosition.BOTTOM);
            cg.addStrategy((Strategy)wrapper);
          }
          else {
            am.clearHistory();
            try {
              if (model.getOverlayPosition() == Enums.OverlayPosition.TOP)
                model.setOverlayPosition(Enums.OverlayPosition.FULL);
              else
                model.setOverlayPosition(Enums.OverlayPosition.BOTTOM);

              priceGraph.getStudyCollection().addStudyData(new ChangeEdit(model));
            }
            finally {
              am.commitUndo();
            }
          }
        }
        else { // in the bottom position
          if (wrapper.shouldSyncParent()) {
            var detached = model.copy();
            var strategy = (Strategy)wrapper;
            cg.removeStrategy2(strategy);
            if (strategy.isStrategyActive()) return;
            // The copy gets its own graph model, whose renderer is loaded and then moved to just
            // after the intraday graph, at currentIndex+1.
            var single = new SingleGraphModel(detached.getTplId());
            single.addStudy(detached);

            var cgRenderer = single.createRenderer(cg.getGraphContext());
            cgRenderer.loadFromModel2();

            var ext = (Strategy)cgRenderer.getSelectedStudy();
            cg.addStrategy(ext);
            cg.moveGraph(cgRenderer, currentIndex+1);
            cg.addDrawable((Drawable)ext);
          }
          else {
            am.clearHistory();
            try {
              priceGraph.getStudyCollection().removeStudy(model);
              for (var dependent : safeModels)
                priceGraph.getStudyCollection().removeStudy(dependent);
              var single = new SingleGraphModel(model.getTplId());
              single.updateStudy(model);
              for (var dependent : safeModels)
                single.updateStudy(dependent);
              // MoveUpIcon passes true here instead.
              am.addGraph(single, false);
            }
            finally {
              am.commitUndo();
            }
            cg.addDrawable((Drawable)cg.findStudyById(model.getTplId()));
          }
        }
      }
      else {
        // Re-lays the toolbar after the graph has moved.
        cg.moveGraphDown(chartGraph);
        toolbar.layoutItems();
      }

    });
  }

  @Override public void paint(FXGraphics2D g) {
    super.paint(g);
    g.translate(bounds.getX(), bounds.getY());
    g.setColor(withAlpha(isDarkTheme()?200:80));
    g.setStroke(LineStrokes.SOLID_RLINE_2PT);
    // For a 24-pixel-high button the shaft runs from y=4 to y=18, and the two head strokes run
    // from the tip at y=20 back up 6 pixels on each side to y=14.
    final double PAD = 4;
    final double WS = 6;
    var x = bounds.getWidth()/2.0;
    g.strokeLine(x-0.5, PAD, x-0.5, bounds.getHeight()-PAD-2.0);
    g.strokeLine(x, bounds.getHeight()-PAD, x-WS, bounds.getHeight()-PAD-WS);
    g.strokeLine(x, bounds.getHeight()-PAD, x+WS, bounds.getHeight()-PAD-WS);
    g.translate(-bounds.getX(), -bounds.getY());
  }
}
