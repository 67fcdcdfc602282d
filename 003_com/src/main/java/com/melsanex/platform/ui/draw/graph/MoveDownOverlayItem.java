/*
 * Context-menu figure that steps a study or strategy one place upward and is drawn as an
 * up-pointing arrow. Within an expanded pane, repeated use walks an overlay BOTTOM, FULL, TOP, and
 * then into a pane of its own. A pane's main item moves to the expanded pane above at BOTTOM, and
 * any other collapsed pane is moved up. Plain studies change inside an undo batch, while
 * strategies are detached from the panel and re-attached.
 */
package com.melsanex.platform.ui.draw.graph;

import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.common.ui.util.FXIcon;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Strokes;
import com.melsanex.platform.ui.draw.graph.GraphElements.ChartElement;
import com.melsanex.platform.ui.draw.graph.GraphEvents.DataEvent;
import com.melsanex.platform.ui.draw.graph.GraphModels.SingleGraphModel;
import com.melsanex.platform.ui.draw.graph.GraphModels.StudyContainer;
import com.melsanex.platform.ui.draw.graph.GraphModels.StudyEntry;
import com.melsanex.platform.ui.draw.graph.GraphModels.UndoManager;
import com.melsanex.platform.ui.draw.graph.StudyItems.ChartStrategy;
import com.melsanex.platform.ui.draw.graph.StudyItems.StudyGraphItem;
import com.melsanex.platform.ui.draw.graph.StudyItems.StudyModel;

import java.util.ArrayList;

public class MoveDownOverlayItem extends GraphFigure
{
  public MoveDownOverlayItem(ContextAction action)
  {
    super(action.getTitle(), (FXIcon)null, (e,g) -> {
      // The target must be a StudyGraphItem. Its linked studies move along with it in the
      // non-strategy branches.
      StudyGraphItem item = (StudyGraphItem)action.getTarget();
      StudyModel model = item.getStudyModel();
      ChartPane pane = item.getPane();
      ChartPanel panel = pane.getContext().getPanel();
      UndoManager undoManager = panel.getUndoManager();

      ArrayList<StudyEntry> linked = new ArrayList<>();
      for (StudyGraphItem study : item.getLinkedStudies())
        linked.add(study.getStudyModel());
      int idx = panel.getPanes().indexOf(pane);
      // This applies only to the pane's main item with a pane above it (idx > 0). If the pane is
      // not in the panel, idx is -1 and the test fails.
      if (item == pane.getItem() && idx > 0 && panel.getPanes().get(idx-1).isExpanded()) // Move to the expanded pane above
      {
        if (item.isStrategyMode()) // Detach and re-attach at the new position
        {
          StudyModel sm = model.getSettings2();
          ChartStrategy item2 = (ChartStrategy)item;
          panel.detachStrategy(item2);
          // If the strategy is still active after detaching, the action stops here without
          // re-attaching.
          if (item2.isStrategyActive()) return;
          sm.setOverlayPosition(Enums.OverlayPosition.BOTTOM);
          // A new ChartStrategy on the panel's data model, built from the getSettings2 copy,
          // replaces the detached one. The panel is then laid out again.
          item2 = new ChartStrategy(sm, panel.getDataModel());
          panel.attachStrategy(item2);
          panel.addElement(item2);
          panel.layoutAll(true, true);
        }
        else // Move the study
        {
          // beginBatch/endBatch in try/finally keep the add, record and remove steps together as
          // one undo unit, even if a step throws.
          undoManager.beginBatch();
          try
          {
            StudyContainer model1 = pane.getModel();
            model1.addStudy(model);
            for (StudyEntry sm : linked)
              model1.addStudy(sm);
            // The pane's model is recorded before the study is removed from the panel's data
            // model.
            undoManager.record((SingleGraphModel)model1);
            model1 = panel.getDataModel().getModel();
            model.setOverlayPosition(Enums.OverlayPosition.BOTTOM);
            model1.removeStudy(model);
            for (StudyEntry sm : linked)
              model1.removeStudy(sm);
          }
          finally{ undoManager.endBatch(); }
          // Re-adds the chart element found by the study's template id so it appears at its new
          // place.
          panel.addElement((ChartElement)panel.findElementById(model.getTplId()));
        }
      }
      else if (pane.isExpanded())
      {
        StudyContainer model1 = panel.getDataModel().getModel();
        // TOP is the last overlay step going up, so the next step gives the study its own pane.
        if (model.getOverlayPosition() == Enums.OverlayPosition.TOP) // move to own pane
        {
          if (item.isStrategyMode())
          {
            StudyModel sm = model.getSettings2();
            ChartStrategy item2 = (ChartStrategy)item;
            panel.detachStrategy(item2);
            if (item2.isStrategyActive()) return;

            // The new single model is keyed by the strategy's template id, and the pane it creates
            // is inserted at idx, the expanded pane's index.
            model1 = new SingleGraphModel(sm.getTplId());
            model1.removeStudy(sm);

            ChartPane pane2 = model1.addPane(panel.getSettings());
            pane2.reloadModel();
            item2 = (ChartStrategy)pane2.getItem();
            panel.attachStrategy(item2);
            panel.insertPane(pane2, idx);
            panel.addElement(pane2.getItem());
          }
          else
          {
            undoManager.beginBatch();
            try
            {
              // The study and its linked studies go into the data model first, then replaceStudy
              // moves them into the new single model. This item passes true to recordNewPane, and
              // MoveUpOverlayItem passes false.
              model1.addStudy(model);
              for (StudyEntry sm : linked)
                model1.addStudy(sm);
              model1 = new SingleGraphModel(model.getTplId());
              model1.replaceStudy(model);
              for (StudyEntry sm : linked)
                model1.replaceStudy(sm);
              undoManager.recordNewPane((SingleGraphModel)model1, true);
            }
            finally{ undoManager.endBatch(); }
            panel.addElement((ChartElement)panel.findElementById(model.getTplId()));
          }
        }
        else // shift the overlay position within the expanded pane
        {
          if (item.isStrategyMode())
          {
            // BOTTOM becomes FULL, and any other position becomes TOP; TOP itself took the branch
            // above.
            if (model.getOverlayPosition() == Enums.OverlayPosition.BOTTOM)
              model.setOverlayPosition(Enums.OverlayPosition.FULL);
            else
              model.setOverlayPosition(Enums.OverlayPosition.TOP);
            // Re-attaching applies the new position to the strategy.
            panel.attachStrategy((ChartStrategy)item);
          }
          else
          {
            undoManager.beginBatch();
            try
            {
              if (model.getOverlayPosition() == Enums.OverlayPosition.BOTTOM)
                model.setOverlayPosition(Enums.OverlayPosition.FULL);
              else
                model.setOverlayPosition(Enums.OverlayPosition.TOP);
              // Adds a DataEvent for the study to the data model inside the undo batch.
              model1.addRecord(new DataEvent(model));
            }
            finally{ undoManager.endBatch(); }
          }
        }
      }
      else
      {
        // The whole pane moves and the menu is dismissed; the other branches leave the menu open.
        panel.movePaneUp(pane);
        action.dismiss();
      }
    });
  }

  @Override
  public void draw(FXGraphics2D g)
  {
    super.draw(g);
    g.translate(bounds.getX(), bounds.getY());
    // Alpha 200 when hovered, 80 otherwise.
    g.setColor(alphaColor(isHovered() ? 200 : 80));
    g.setStroke(Strokes.SOLID_RLINE_2PT);

    double x = bounds.getWidth() / 2;
    // For a height of 24: the shaft runs from y 6 to 20, the tip is at (x, 4) and the wings reach
    // (x ± 6, 10).
    double y1 = 4, y2 = bounds.getHeight() - 4, arrow = 6;
    // The shaft sits half a pixel left and starts 2 px below the tip.
    g.drawLine(x - 0.5, y1+2, x - 0.5, y2);
    g.drawLine(x, y1, x - arrow, y1 + arrow);
    g.drawLine(x, y1, x + arrow, y1 + arrow);
    g.translate(-bounds.getX(), -bounds.getY());
  }
}
