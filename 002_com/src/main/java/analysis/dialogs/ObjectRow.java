/*
 * Builds one list row for a chart figure or study in the object viewer and wires its controls back
 * to the figure's study collection. The lock and visibility toggles flip flags on the figure's
 * style inside a batch and record a ChangeEdit. The gear button, a click on the visibility label
 * and a double-click open the viewer's editor, while the move and close buttons reorder or remove
 * the figure. A click on the row rewrites the viewer's shared selection property. Every row
 * listens to that property to paint its own highlight, so each row must be detached when it is
 * discarded.
 */
package analysis.dialogs;

import app.study.StudyModel;
import app.study.StudyWrapper2;
import app.study.data.ChangeEdit;
import app.analysis.StudyBase;
import app.analysis.StudyCollection;
import app.chart.bars.ChartFigure;
import app.icons.ComponentModel;
import app.core.ChartActions;

import com.melsanex.common.Enums.Icon;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

class ObjectRow extends HBox {
  ChartFigure figure;

  BooleanProperty lockedProperty = new SimpleBooleanProperty();
  BooleanProperty visibleProperty = new SimpleBooleanProperty();
  final ObjectViewer viewer;

  /**
   * Kept in a field so that detach can remove this exact listener instance. It recolours the row's
   * background whenever the selection changes.
   */
  ChangeListener backgroundListener = (observable, oldObjects, newObjects) -> {
    onSelectionChanged(observable, (List)oldObjects, (List)newObjects);
  };

  ObjectRow(ObjectViewer viewer, ChartFigure fig) {
    super();
    this.viewer = viewer;
    setAlignment(Pos.CENTER_LEFT);
    List nodes = new ArrayList();

    StudyBase so = fig.getStyle();
    StudyCollection master = fig.getChartPanel().getStudyCollection();

    this.figure = fig;
    lockedProperty.set(so.isLocked());
    // Like the visibility listener, this flips the style's locked flag instead of copying
    // newValue. endBatch runs in finally, so the batch opened by beginBatch is always closed.
    lockedProperty.addListener((o, oldValue, newValue) -> {
      master.beginBatch();
      try {
        ChangeEdit editObject = new ChangeEdit(so);
        so.setLocked(!so.isLocked());
        master.addStudyData(editObject);
      }
      finally {
        master.endBatch();
      }
    });

    // Starts from the style's hidden state, which the listener flips, so the button reflects
    // that state.
    visibleProperty.set(so.isHidden());
    visibleProperty.addListener((o, oldValue, newValue) -> {
      master.beginBatch();
      try {
        ChangeEdit editObject = new ChangeEdit(so);
        so.setHidden(!so.isHidden());
        master.addStudyData(editObject);
      }
      finally {
        master.endBatch();
      }
      viewer.refresh();
    });

    viewer.selection.addListener(backgroundListener);

    Node icon = null;
    if (fig instanceof StudyWrapper2) {
      // A study figure carries a StudyModel style, whose label is resolved against the graph
      // context. Any other figure is treated as a component, whose definition supplies the icon.
      StudyModel sm = (StudyModel)so;
      nodes.add(icon = Icon.STUDY.getNode(24));
      nodes.add(viewer.createSpacer(5));
      Label lbl1 = viewer.mediumLabel(sm.getLabel(viewer.graph.getGraphContext(), "__DEFAULT__"));
      nodes.add(lbl1);
      HBox.setMargin(lbl1, viewer.createInsets(4, 0, 4, 0));
    }
    else {
      nodes.add(icon = ((ComponentModel)so).getDefinition().getComponentType().getIcon().getNode(24));
      nodes.add(viewer.createSpacer(5));
      VBox vBox = viewer.createVBox(viewer.mediumLabel(fig.getLabel2()), viewer.parseSpecialSymbol(fig.getTitle()));
      HBox.setHgrow(vBox, Priority.ALWAYS);
      HBox.setMargin(vBox, viewer.createInsets(4, 0, 4, 0));
      nodes.add(vBox);
    }
    nodes.add(viewer.createSpacer());

    // A visibility label appears only when the style has a non-empty visibility value. When the
    // figure is ready, clicking the label opens the editor on its options tab.
    if (so.getVisibility() != null && !so.getVisibility().isEmpty()) {
      Label lblVisibility = viewer.mediumLabel(so.getVisibility().toString());
      nodes.add(lblVisibility);
      nodes.add(viewer.createSpacer(10));
      if (fig.isReady()) {
        lblVisibility.setOnMouseClicked(event -> {
          viewer.editObject(fig, true);
        });
      }
    }
    setOnMouseClicked(e -> {
      // A toggle-click on a row that is already selected removes just this figure. The list is
      // copied, so the property receives a new value instead of a mutated one.
      if (UIUtil.isToggleSelect(e)
          && viewer.selection.get() != null && ((List)viewer.selection.get()).contains(fig)) {
        List list = new ArrayList((Collection)viewer.selection.get());
        list.remove(fig);
        viewer.selection.set(list);
      }
      else {
        List objects = Util.list(new ChartFigure[] {fig});
        // Otherwise the new selection starts with this figure, and a toggle-click appends the
        // existing selection after it.
        if (UIUtil.isToggleSelect(e) && viewer.selection.get() != null) {
          objects.addAll((Collection)viewer.selection.get());
        }
        // range selection between the current selection and this row
        if (UIUtil.isRangeSelect(e) && !Util.isEmpty((Collection)viewer.selection.get())) {
          // start and end become the lowest and highest positions of the current selection in
          // filteredObjects, skipping figures the filters left out. Example: with the selection at
          // positions 2 and 5, clicking row 7 selects 2 through 7, and clicking row 0 selects 0
          // through 5. If no selected figure is listed, start stays at the list size and end stays
          // at 0, so only a click on the first row selects anything.
          int start = viewer.filteredObjects.size();
          int end = 0;
          for (Iterator it = ((List)viewer.selection.get()).iterator(); it.hasNext(); ) {
            ChartFigure fig0 = (ChartFigure)it.next();
            int idx1 = viewer.filteredObjects.indexOf(fig0);
            if (idx1 < 0)
              continue;
            if (idx1 < start)
              start = idx1;
            if (idx1 > end)
              end = idx1;
          }
          int idx2 = viewer.filteredObjects.indexOf(fig);
          // If this figure is absent from filteredObjects, the single or toggle selection built
          // above is kept.
          if (idx2 >= 0) {
            objects.clear();
            if (idx2 >= start) {
              for (int i = start; i <= idx2; i++) {
                ChartFigure fig1 = (ChartFigure)viewer.filteredObjects.get(i);
                if (!objects.contains(fig1))
                  objects.add(fig1);
              }
            }
            else {
              for (int i = idx2; i <= end; i++) {
                ChartFigure fig2 = (ChartFigure)viewer.filteredObjects.get(i);
                if (!objects.contains(fig2))
                  objects.add(fig2);
              }

            }
          }
        }
        // Replacing the property's value lets every row's backgroundListener recolour its
        // highlight.
        viewer.selection.set(objects);

        // A double click also opens the editor, but only for figures that are ready.
        if (e.getClickCount() == 2 && fig.isReady()) {
          viewer.editObject(fig, false);
        }
      }
    });

    if (fig.isReady()) {
      Node lblOptions = viewer.createIconButton(Icon.GEAR.getNode(20), e -> {
        viewer.editObject(fig, false);
      });
      nodes.add(lblOptions);
    }

    Node lblMoveBackward = viewer.createIconButton(Icon.MOVE_BACK.getNode(20), e -> {
      fig.getChartPanel().getStudyCollection().moveStudyToBack(fig.getStyle());
    });
    nodes.add(lblMoveBackward);

    Node lblMoveForward = viewer.createIconButton(Icon.MOVE_FRONT.getNode(20), e -> {
      fig.getChartPanel().getStudyCollection().moveStudyToFront(fig.getStyle());
    });
    nodes.add(lblMoveForward);

    Node lblLock = viewer.createToggleButton(Icon.LOCK, Icon.UNLOCK, null, lockedProperty);
    nodes.add(lblLock);

    Node lblHidden = viewer.createToggleButton(Icon.EYE_OFF, Icon.EYE, null, visibleProperty);
    nodes.add(lblHidden);

    Node lblClose = viewer.createIconButton(Icon.CLOSE.getNode(20), e -> {
      // Deleting a locked figure needs confirmation first; unlocked figures are removed at once.
      if (fig.getStyle().isLocked()) {
        if (!viewer.confirm("TITLE_DELETE_LOCKED", "MSG_DELETE_LOCKED")) {
          return;
        }
      }
      ChartActions.removeItems(viewer.graph, Util.list(new ChartFigure[] {fig}));
      viewer.refresh();
    });
    nodes.add(lblClose);

    this.getChildren().setAll(nodes);
    HBox.setMargin(icon, viewer.createInsets(3, 5, 3, 10));
    // The initial highlight is set here because backgroundListener reacts only to later selection
    // changes.
    setBackground(viewer.selection.get() != null && ((List)viewer.selection.get()).contains(fig) ? viewer.createBackground(UIUtil.toFxColor(UIUtil.highlightColor(80))) : null);

  }

  /**
   * Called by ObjectViewer.refresh before the rows are rebuilt, so discarded rows stop receiving
   * selection changes and the property no longer references them.
   */
  void detach() {
    viewer.selection.removeListener(backgroundListener);
  }

  private void onSelectionChanged(ObservableValue ov, List oldValue, List newValue) {
    setBackground(newValue != null && newValue.contains(figure) ? viewer.createBackground(UIUtil.toFxColor(UIUtil.highlightColor(80))) : null);
  }

}
