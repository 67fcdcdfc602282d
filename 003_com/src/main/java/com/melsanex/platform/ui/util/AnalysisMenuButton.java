/*
 * A graphic-only menu button whose menu is rebuilt each time it opens, from the graph held in a
 * property bound to the caller's. With a graph present, the menu lists the saved analysis names
 * found under the graph's analysis path as radio items, with the graph's current analysis
 * selected. After them come fixed entries: save as, new analysis, new untitled, add drawings,
 * import, import pack and manage. Entries that need a chart panel look it up through findWindow
 * when clicked. destroy() must be called to release the binding.
 */
package com.melsanex.platform.ui.util;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.util.Destroyable;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.AnalysisDirectory;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.MenuButton;
import javafx.scene.control.MenuItem;
import javafx.scene.control.RadioMenuItem;
import javafx.scene.control.SeparatorMenuItem;
import javafx.scene.control.ToggleGroup;

public class AnalysisMenuButton extends MenuButton implements Destroyable {
  /**
   * Follows the caller's property through the binding made in the constructor, so setting it
   * directly while bound fails; destroy() unbinds it.
   */
  private ObjectProperty graphProperty = new SimpleObjectProperty(null);

  public AnalysisMenuButton(ObjectProperty graphProperty) {
    super("", Enums.Action.OPEN_ANALYSIS.getGraphic());
    setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
    getGraphProperty().bind(graphProperty);
    setFocusTraversable(false);
  }

  @Override
  public void destroy() {
    graphProperty.unbind();
  }

  @Override
  public void show() {
    CompositeGraph graph = (CompositeGraph)graphProperty.get();
    // With no graph, the items are cleared and super.show() is skipped, so the menu does not open
    // at all.
    if (graph == null) {
      getItems().clear();
      return;
    }

    List items = new ArrayList();
    try {
      ToggleGroup group = new ToggleGroup();
      // If reading the names throws, the trace is printed and the radio items built so far are
      // kept; the fixed entries are still added below.
      List names = AnalysisDirectory.getNames(graph.getAnalysisInfo().getPath());
      for (String s : (List<String>)names) {
        final RadioMenuItem item = new RadioMenuItem(s);
        item.setMnemonicParsing(false);
        item.setToggleGroup(group);
        item.setOnAction((e)->{
            // Reads the property again at click time rather than using the graph captured when the
            // menu was built; a graph without an account panel ignores the click.
            ChartPanels.AccountPanel panel = ((CompositeGraph)graphProperty.get()).getAccountPanel();
            if (panel == null) return;
            panel.selectAnalysis(s);
          });
        // Marks the item whose name matches the graph's current analysis; the shared toggle group
        // keeps at most one selected.
        item.setSelected(CommonUtil.isEqual(graph.getAnalysisName(), s));
        items.add(item);
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }

    items.add(new SeparatorMenuItem());
    items.add(UIUtil.createMenuItem(Enums.Action.SAVE_AS, (e)-> {
          new AnalysisDialogs.SaveAnalysisDialog(graph).show();
        }));
    items.add(UIUtil.createMenuItem(Enums.Action.NEW_ANALYSIS, (e)-> {
          if (findWindow() == null) return;
          findWindow().createAnalysis();
        }));
    items.add(UIUtil.createMenuItem(Enums.Action.NEW_UNTITLED, (e)-> {
          if (findWindow() == null) return;
          findWindow().createUntitled();
        }));

    MenuItem mi = UIUtil.createMenuItem(Enums.Action.ADD_DRAWINGS, (e)-> {
        if (findWindow() == null) return;
        findWindow().addDrawings();
      });
    // Disabled only when a panel is found and refuses drawings; with no panel the item stays
    // enabled and its action returns without doing anything.
    if (findWindow() != null && !findWindow().canAddDrawings()) mi.setDisable(true);
    items.add(mi);

    items.add(UIUtil.createMenuItem(Enums.Action.IMPORT_ANALYSIS, (e)-> {
          AnalysisTools.AnalysisImporter.importAnalysis();
        }));
    items.add(UIUtil.createMenuItem(Enums.Action.IMPORT_PACK, (e)-> {
          new MeltaRel.ImportPackDialog().show();
        }));
    items.add(UIUtil.createMenuItem(Enums.Action.MANAGE_ANALYSES, (e)-> {
          ChartPanels.AccountPanel panel = findWindow();
          if (panel == null) return;
          new AnalysisDialogs.ManageAnalysesDialog(panel).show();
        }));

    // setAll replaces the previous opening's items, so stale names and entries never accumulate.
    getItems().setAll(items);
    super.show();
  }

  /**
   * Prefers the graph's own account panel, but only while it is attached to a scene; otherwise it
   * tries the active stage as a chart window under the same scene rule, and returns null if
   * neither qualifies.
   */
  private ChartPanels.AccountPanel findWindow() {
    CompositeGraph graph = (CompositeGraph)graphProperty.get();
    if (graph != null && graph.getAccountPanel() != null && graph.getAccountPanel().getScene() != null) {
      return graph.getAccountPanel();
    } else {
      // Fall back to the active chart window
      ChartWindow window = (ChartWindow)UIUtil.getActiveStage();
      if (window != null && window.getAccountPanel() != null && window.getAccountPanel().getScene() != null) {
        return window.getAccountPanel();
      }
    }
    return null;
  }

  public ObjectProperty getGraphProperty() { return graphProperty; }
}
