/*
 * Builds one horizontal row of the object viewer for a single chart annotation: an icon, its title
 * text and buttons to edit, reorder, lock, hide and delete it. The row's locked and visible
 * properties are bound to toggle buttons, and their listeners push each change into the element
 * inside its graph's study container update. The row follows the viewer's shared selection
 * property for its highlight and changes that property on clicks, including toggle and range
 * selection over the viewer's filtered list. A context menu applies visibility, order, lock and
 * delete to every selected annotation at once. dispose must be called before the row is dropped so
 * the selection listener is removed.
 */
package app.dialogs;

import settings.ui.StudyGraphItem;
import settings.ui.StudyModel;

import ratio.ComponentInstance;

import chart.drawings.ChartAnnotation;
import chart.study.ChartElement;
import chart.study.StudyContainer;

import history.DataEvent;

import com.melsanex.common.Enums;
import com.melsanex.common.CommonUtil;
import com.melsanex.common.ui.UIUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ChangeListener;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

/** One row of the object viewer, showing a single chart object with its action buttons. */
class ObjectRow extends HBox {
  /**
   * Owning viewer; the row reads its selection, filteredObjects and rows and calls its factory and
   * refresh methods.
   */
  ObjectViewer viewer;
  ChartAnnotation item;
  /**
   * Starts from the element's lock state; each later change toggles the element's lock, so the
   * property and the element stay in step only while they start equal.
   */
  BooleanProperty locked = new SimpleBooleanProperty();
  BooleanProperty visible = new SimpleBooleanProperty();

  /**
   * Highlights the row whenever the new selection list contains this row's item, and clears the
   * background otherwise, including when the selection is null.
   */
  ChangeListener selectionListener = (v, o, n) -> {
    setBackground(n != null && ((List)n).contains(item) ? viewer.createBackground(viewer.getHighlightColor()) : null);
  };

  ObjectRow(ObjectViewer viewer, ChartAnnotation item) {
    this.viewer = viewer;
    setAlignment(Pos.CENTER_LEFT);

    List panel = new ArrayList();
    ChartElement ch = item.getElement();
    StudyContainer sc = item.getGraph().getStudyContainer();
    this.item = item;
    locked.set(ch.isLocked());
    // JavaFX only fires on a real value change, so setting the property to its current value
    // neither toggles the element nor records anything.
    locked.addListener((v,o,n) -> {
      sc.beginUpdate();
      try {
        // The event is built from the element before the change and recorded after it, all inside
        // one begin/end update of the container.
        DataEvent u = new DataEvent(ch);
        ch.setLocked(!ch.isLocked());
        sc.addRecord(u);
      }
      finally {
        sc.endUpdate();
      }
    });
    visible.set(item.isVisible());
    visible.addListener((v,o,n) -> {
      sc.beginUpdate();
      try {
        DataEvent u = new DataEvent(ch);
        ch.setHidden(!ch.isHidden());
        sc.addRecord(u);
      }
      finally {
        sc.endUpdate();
      }
      // Refreshes the whole viewer after a hide or show because the Visible filter combo can
      // change which rows are listed.
      viewer.refresh2();
    });
    // Registered on the viewer's shared selection; dispose removes it so rows dropped by a refresh
    // stop reacting.
    viewer.selection.addListener(selectionListener);

    Node n = null;
    // Study items show the study icon and the study's built label; every other element is treated
    // as a component instance and shows its own icon, its title and its time range.
    if (item instanceof StudyGraphItem) {
      StudyModel model = (StudyModel)ch;
      panel.add(n = Enums.Icon.STUDY.createNode(24));
      panel.add(viewer.createSpacer(5));
      Label title = viewer.createBodyLabel(model.buildLabel(viewer.graph.getDataProvider(), "__DEFAULT__"));
      panel.add(title);
      HBox.setMargin(title, viewer.createInsets(4, 0, 4, 0));
    }
    else {
      ComponentInstance ci = (ComponentInstance)ch;
      panel.add(n = ci.getComponent().getIconInfo().getIconImage().createNode(24));
      panel.add(viewer.createSpacer(5));
      VBox txtBox = viewer.createVBox(viewer.createBodyLabel(item.getTitle()), viewer.createSmallLabel(item.getTimeRangeText()));
      HBox.setHgrow(txtBox, Priority.ALWAYS);
      HBox.setMargin(txtBox, viewer.createInsets(4, 0, 4, 0));
      panel.add(txtBox);
    }
    panel.add(viewer.createFiller());

    // A non-null visibility that reports not visible is shown as a text label; for editable items,
    // clicking it opens the editor with its options shown.
    if (ch.getVisibility() != null && !ch.getVisibility().isVisible()) {
      Label vis = viewer.createBodyLabel(ch.getVisibility().toString());
      panel.add(vis);
      panel.add(viewer.createSpacer(10));
      if (item.isEditable())
        vis.setOnMouseClicked(e -> viewer.edit(item, true));
    }

    setOnContextMenuRequested(e -> {
      List sel = (List)viewer.selection.get();
      // With nothing selected, no context menu is shown.
      if (CommonUtil.isEmpty(sel)) return;
      // Collects each distinct study container once, so every container gets exactly one begin and
      // one end update however many selected items share it.
      List usedOSC = new ArrayList(); // studyContainers involved with this selection
      for(ChartAnnotation a : (List<ChartAnnotation>)sel) {
        StudyContainer osc = a.getGraph().getStudyContainer();
        if (!usedOSC.contains(osc))
          usedOSC.add(osc);
      }

      ContextMenu m = new ContextMenu();
      m.getItems().add(viewer.createMenuItem(viewer.translate("LBL_VISIBILITY"), ev -> {
        // Edits a duplicate of the first selected element, so cancelling leaves every real element
        // untouched; the four visibility settings of the edited copy are then copied onto every
        // selected element.
        ChartElement copy = ((ChartAnnotation)sel.getFirst()).getElement().duplicate();
        FontInfo2 fi = new FontInfo2(viewer, viewer.graph, copy);
        fi.showAndWait();
        if (fi.isCancelled()) return;
        // apply to all
        for(StudyContainer osc : (ArrayList<StudyContainer>)usedOSC)
          osc.beginUpdate();
        for(ChartAnnotation a : (List<ChartAnnotation>)sel) {
          ChartElement el = a.getElement();
          el.setVisibility(copy.getVisibility());
          el.setVisibleCurrentBSOnly(copy.isVisibleCurrentBSOnly());
          el.setVisibleLTECurrentBS(copy.isVisibleLTECurrentBS());
          el.setVisibleGTECurrentBS(copy.isVisibleGTECurrentBS());
        }
        for(StudyContainer osc : (ArrayList<StudyContainer>)usedOSC)
          osc.endUpdate();
        viewer.refresh2();
      }));
      m.getItems().add(viewer.createMenuItem(viewer.translate("LBL_MOVE_FRONT"), ev -> {
        for(StudyContainer osc : (ArrayList<StudyContainer>)usedOSC)
          osc.beginUpdate();
        for(ChartAnnotation a : (List<ChartAnnotation>)sel)
          a.getGraph().getStudyContainer().attachStudy(a.getElement());
        for(StudyContainer osc : (ArrayList<StudyContainer>)usedOSC)
          osc.endUpdate();
      }));
      m.getItems().add(viewer.createMenuItem(viewer.translate("LBL_MOVE_BACK"), ev -> {
        for(StudyContainer osc : (ArrayList<StudyContainer>)usedOSC)
          osc.beginUpdate();
        for(ChartAnnotation a : (List<ChartAnnotation>)sel)
          a.getGraph().getStudyContainer().detachStudy(a.getElement());
        for(StudyContainer osc : (ArrayList<StudyContainer>)usedOSC)
          osc.endUpdate();
      }));
      m.getItems().add(viewer.createMenuItem(viewer.translate("LBL_LOCK"), a -> {
        for(StudyContainer osc : (ArrayList<StudyContainer>)usedOSC)
          osc.beginUpdate();
        try {
          // Goes through each row's locked property rather than the element, so the row listener
          // records the change; only selected items that currently have a row are locked, and
          // items already locked fire no change.
          for(Node r : (List<Node>)viewer.rows) {
            if (!(r instanceof ObjectRow)) continue;
            ObjectRow or = (ObjectRow)r;
            if (sel.contains(or.item))
              or.locked.set(true);
          }
        }
        finally {
          for(StudyContainer osc : (ArrayList<StudyContainer>)usedOSC)
            osc.endUpdate();
        }
      }));
      // Mirrors the lock action, unlocking the selected items that have rows; already unlocked
      // items are left as they are.
      m.getItems().add(viewer.createMenuItem(viewer.translate("LBL_UNLOCK"), a -> {
        for(StudyContainer osc : (ArrayList<StudyContainer>)usedOSC)
          osc.beginUpdate();
        try {
          for(Node r : (List<Node>)viewer.rows) {
            if (!(r instanceof ObjectRow)) continue;
            ObjectRow or = (ObjectRow)r;
            if (sel.contains(or.item))
              or.locked.set(false);
          }
        }
        finally {
          for(StudyContainer osc : (ArrayList<StudyContainer>)usedOSC)
            osc.endUpdate();
        }
      }));
      m.getItems().add(viewer.createMenuItem(viewer.translate("LBL_DELETE"), a -> {
        viewer.deleteSelected();
      }));
      m.show(this, e.getScreenX(), e.getScreenY());
    });
    setOnMouseClicked(e -> {
      // Right clicks are left to the context menu handler.
      if (UIUtil.isRightClick(e)) return;
      // A toggle click on an already selected item removes just that item from a copy of the
      // selection and stops there.
      if (UIUtil.isToggleSelect(e) && viewer.selection.get() != null && ((List)viewer.selection.get()).contains(item)) {
        List ns = new ArrayList((Collection)viewer.selection.get());
        ns.remove(item);
        viewer.selection.set(ns);
        return;
      }
      // A plain click selects only this item; a toggle click adds the existing selection to it.
      List ns = CommonUtil.asList(item);
      if (UIUtil.isToggleSelect(e) && viewer.selection.get() != null)
        ns.addAll((Collection)viewer.selection.get());
      // Range select spans from the lowest or highest selected index in filteredObjects to the
      // clicked index; with selected indices 2 and 5, clicking index 7 selects 2 to 7, clicking 3
      // selects 2 to 3, and clicking 0 selects 0 to 5.
      if (UIUtil.isRangeSelect(e) && !CommonUtil.isEmpty((Collection)viewer.selection.get())) {
        int min = viewer.filteredObjects.size();
        int max = 0;
        for(ChartAnnotation a : (List<ChartAnnotation>)viewer.selection.get()) {
          int guess = viewer.filteredObjects.indexOf(a);
          if (guess < 0) continue;
          if (guess < min)
            min = guess;
          if (guess > max)
            max = guess;
        }
        int guess = viewer.filteredObjects.indexOf(item);
        if (guess >= 0) {
          ns.clear();
          if (guess >= min) {
            for(int i = min; i <= guess; i++) {
              ChartAnnotation a = (ChartAnnotation)viewer.filteredObjects.get(i);
              if (!ns.contains(a))
                ns.add(a);
            }
          }
          else {
            for(int i = guess; i <= max; i++) {
              ChartAnnotation a = (ChartAnnotation)viewer.filteredObjects.get(i);
              if (!ns.contains(a))
                ns.add(a);
            }
          }
        }
      }
      viewer.selection.set(ns);
      // A double click still sets the selection first and then opens the editor for editable
      // items.
      if (e.getClickCount() == 2 && item.isEditable())
        viewer.edit(item, false);
    });

    if (item.isEditable())
      panel.add(viewer.createIconButton(Enums.Icon.GEAR.createNode(20), e -> viewer.edit(item, false)));

    // Back detaches the element from its study container and front attaches it again, each inside
    // its own update.
    panel.add(viewer.createIconButton(Enums.Icon.MOVE_BACK.createNode(20), e -> {
      sc.beginUpdate();
      sc.detachStudy(item.getElement());
      sc.endUpdate();
    }));
    panel.add(viewer.createIconButton(Enums.Icon.MOVE_FRONT.createNode(20), e -> {
      sc.beginUpdate();
      sc.attachStudy(item.getElement());
      sc.endUpdate();
    }));
    panel.add(viewer.createToggleButton(Enums.Icon.LOCK.createNode(20), Enums.Icon.UNLOCK.createNode(20), locked));
    panel.add(viewer.createToggleButton(Enums.Icon.EYE_OFF.createNode(20), Enums.Icon.EYE.createNode(20), visible));
    panel.add(viewer.createIconButton(Enums.Icon.CLOSE.createNode(20), e -> {
      // Deleting a locked element asks for confirmation first; declining leaves it in place.
      if (item.getElement().isLocked() && !viewer.askConfirm("TITLE_DELETE_LOCKED", "MSG_DELETE_LOCKED"))
        return;
      ChartActions.removeDrawings(viewer.graph, viewer.itemsOf(item));
      viewer.refresh2();
    }));

    getChildren().setAll(panel);
    // n is the leading icon set in either branch above.
    setMargin(n, viewer.createInsets(3, 5, 3, 10));

    // Sets the first highlight directly, since the selection listener only reacts to later
    // changes.
    setBackground(viewer.selection.get() != null && ((List)viewer.selection.get()).contains(item) ?
        viewer.createBackground(viewer.getHighlightColor()) : null);
  }

  void dispose() {
    viewer.selection.removeListener(selectionListener);
  }
}
