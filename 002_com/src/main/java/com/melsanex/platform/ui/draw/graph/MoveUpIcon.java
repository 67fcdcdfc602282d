/*
 * Toolbar button that moves the toolbar's study one step up the chart and paints an upward arrow.
 * From its own graph directly below an intraday graph, the study becomes a BOTTOM overlay on the
 * price graph. As an intraday overlay it steps from BOTTOM to FULL to TOP, and from TOP it is
 * split into a new graph placed at the intraday graph's index; in any other case the whole graph
 * moves up. Strategies that sync with their parent are rebuilt as detached copies, while other
 * studies move between study collections inside an undo bracket.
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

public class MoveUpIcon extends ChartButton {

  public MoveUpIcon(QuickSettingsToolbar toolbar) {
    super(toolbar.getContext(), (FXIcon)null, (e,b)->{
      var wrapper = (StudyWrapper2)toolbar.getFigure();
      var model = wrapper.getStyle();
      var chartGraph = wrapper.getChartPanel();
      var cg = chartGraph.getChartWindow().getChart();
      var am = cg.getModel();
      // The dependents' models are taken before any removal, so the same list drives both removing
      // and re-adding them.
      var safeModels = new ArrayList<StudyModel>();
      for(var dependent : wrapper.getDependents())
        safeModels.add(dependent.getStyle());
      var currentIndex = cg.getGraphs().indexOf(chartGraph);

      // if moved up but the prevGraph is intraday, move this graph up by making it an overlay
      if (wrapper == chartGraph.getSelectedStudy() && currentIndex > 0 && cg.getGraphs().get(currentIndex-1).isIntraday()) {
        if (wrapper.shouldSyncParent()) {
          var detached = model.copy();
          var strategy = (Strategy)wrapper;
          cg.removeStrategy2(strategy);
          // Stops without adding the copy when the removed strategy still reports active.
          if (strategy.isStrategyActive()) return;
          detached.setOverlayPosition(Enums.OverlayPosition.BOTTOM);

          var ext = new Strategy(detached, cg.getPriceGraph());
          cg.addStrategy(ext);
          cg.addDrawable(ext);
          cg.requestUpdate(true, true);
        }
        else {
          // The removals and additions sit between clearHistory and a commitUndo in finally, which
          // runs even if a step throws.
          am.clearHistory();
          try {
            chartGraph.getStudyCollection().removeStudy(model);
            for (var dependent : safeModels)
              chartGraph.getStudyCollection().removeStudy(dependent);
            am.removeGraph((SingleGraphModel)chartGraph.getStudyCollection());

            model.setOverlayPosition(Enums.OverlayPosition.BOTTOM);
            cg.getPriceGraph().getStudyCollection().addStudy(model);

            for (var dependent : safeModels)
              cg.getPriceGraph().getStudyCollection().addStudy(dependent);
          }
          finally {
            am.commitUndo();
          }
          cg.addDrawable((Drawable)cg.findStudyById(model.getTplId()));
        }
      }
      else if (chartGraph.isIntraday()) {
        var priceGraph = cg.getPriceGraph();
        if (model.getOverlayPosition() != Enums.OverlayPosition.TOP) {
          if (wrapper.shouldSyncParent()) {
            // Steps one position up per press: BOTTOM becomes FULL, and FULL or any other non-TOP
            // value becomes TOP.
            if (model.getOverlayPosition() == Enums.OverlayPosition.BOTTOM)
              model.setOverlayPosition(Enums.OverlayPosition.FULL);
            else
              model.setOverlayPosition(Enums.OverlayPosition.TOP);
            cg.addStrategy((Strategy)wrapper);
          }
          else {
            am.clearHistory();
            try {
              if (model.getOverlayPosition() == Enums.OverlayPosition.BOTTOM)
                model.setOverlayPosition(Enums.OverlayPosition.FULL);
              else
                model.setOverlayPosition(Enums.OverlayPosition.TOP);
              priceGraph.getStudyCollection().addStudyData(new ChangeEdit(model));
            }
            finally {
              am.commitUndo();
            }
          }
        }
        else { // it is the TOP sync position
          if (wrapper.shouldSyncParent()) {
            var detached = model.copy();
            var strategy = (Strategy)wrapper;
            cg.removeStrategy2(strategy);
            if (strategy.isStrategyActive()) return;
            // The copy is wrapped in its own graph model, and its renderer is loaded before being
            // moved to currentIndex, the intraday graph's index.
            var single = new SingleGraphModel(detached.getTplId());
            single.addStudy(detached);

            var cgRenderer = single.createRenderer(cg.getGraphContext());
            cgRenderer.loadFromModel2();

            var ext = (Strategy)cgRenderer.getSelectedStudy();
            cg.addStrategy(ext);
            cg.moveGraph(cgRenderer, currentIndex);
            cg.addDrawable((Drawable)ext);
          }
          else {
            am.clearHistory();
            try {
              priceGraph.getStudyCollection().removeStudy(model); // move over the study
              for (var dependent : safeModels)
                priceGraph.getStudyCollection().removeStudy(dependent);
              var single = new SingleGraphModel(model.getTplId());
              single.updateStudy(model);
              for (var dependent : safeModels)
                single.updateStudy(dependent);
              // Passes true where MoveDownIcon passes false.
              am.addGraph(single, true);
            }
            finally {
              am.commitUndo();
            }
            // Re-registers the moved study as drawable, found by its template id.
            cg.addDrawable((Drawable)cg.findStudyById(model.getTplId()));
          }
        }
      }
      else {
        // Re-lays the toolbar after the graph has moved.
        cg.moveGraphUp(chartGraph);
        toolbar.layoutItems();
      }

    });
  }

   @Override public void paint(FXGraphics2D g) {
     super.paint(g);
     g.translate(bounds.getX(), bounds.getY());
     g.setColor(withAlpha(isDarkTheme()?200:80));
     g.setStroke(LineStrokes.SOLID_RLINE_2PT);
     // For a 24-pixel-high button the tip sits at y=4, the head strokes reach down to y=10 at x±6,
     // and the shaft runs from y=6 to y=20.
     final double PAD = 4;
     final double WS = 6;
     var x = bounds.getWidth()/2.0;
     g.strokeLine(x-0.5, PAD+2.0, x-0.5, bounds.getHeight()-PAD);
     g.strokeLine(x, PAD, x-WS, PAD+WS);
     g.strokeLine(x, PAD, x+WS, PAD+WS);
     g.translate(-bounds.getX(), -bounds.getY());
  }
}
