/*
 * Runs a dialog that lists the figures and strategies of a composite chart graph under one header
 * row per graph, with text, type and visibility filters. refresh collects the figures, rebuilds
 * the type choices, applies the filters into filteredObjects and then recreates the GraphRowItem
 * and ObjectRow children. The rows call back into this class for labels, editing and refresh. The
 * selection property is shared state: ObjectRows write it on click and read it for highlighting,
 * and the delete and select-all keys act on it. At most one viewer exists per graph, tracked in
 * openViewers from show2 until destroy.
 */
package analysis.dialogs;

import app.study.Strategy;
import app.study.StudySettingsDialog;
import app.study.StudyFactory;
import app.study.StudyWrapper;
import app.study.StudyWrapper2;

import app.ui3.ValidatedDialog;

import com.melsanex.common.Enums.Icon;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.AppFonts;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.analysis.ModelListener;
import app.analysis.StudyCollection;
import app.chart.bars.ChartFigure;
import app.chart.bars.MultiPointDrawing;
import app.icons.ComponentPropertiesDialog;
import app.wave.WaveDegreeUpdater;
import app.wave.WaveDrawing;
import app.core.ChartActions;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.Node;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyCodeCombination;
import javafx.scene.input.KeyCombination;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

@SuppressWarnings("unchecked")
public class ObjectViewer extends ValidatedDialog implements ModelListener {
  static final int PADDING = 20;
  private boolean refreshing = false;

  CompositeGraph graph;

  private TextField filterField;
  private ComboBox typeCombo;
  private ComboBox visibleCombo;
  private Label totalLabel;
  private VBox rowsBox;
  /**
   * Holds the figures that passed the current filters, in list order. ObjectRow uses their
   * positions for range selection.
   */
  List filteredObjects = new ArrayList();
  /**
   * Holds a List of selected figures, or null. Writers replace the whole list rather than editing
   * it in place.
   */
  ObjectProperty selection = new SimpleObjectProperty();
  List rows = new ArrayList();
  /**
   * Static and synchronized and shared by all viewers, keyed by graph. Entries are added in show2
   * and removed in destroy.
   */
  static Map openViewers = Collections.synchronizedMap(new HashMap());

  public static void show2(CompositeGraph graph) {
    // only one viewer per graph: bring an open one to the front
    ObjectViewer viewer = (ObjectViewer)openViewers.get(graph);
    if (viewer != null) {
      viewer.requestFocus();
      viewer.toFront();
      return;
    }
    viewer = new ObjectViewer(graph);
    openViewers.put(graph, viewer);
    viewer.open();
  }

  private ObjectViewer(CompositeGraph graph) {
    super(null, true);
    this.graph = graph;
    setTitle(format("TITLE_OBJECT_VIEWER", graph.getModel().getFullName()));
    setTopMessage("", 700);
    setMinHeight(400);
    setIcon(Icon.OBJECTS);
    setBottomButtons(createCancelButton("BTN_CLOSE"));

    filterField = createTextField("", 250, false);
    filterField.setOnKeyReleased(e->{ refresh(); e.consume(); });

    typeCombo = createComboBox(Util.list(format("LBL_ALL")), format("LBL_ALL"));
    typeCombo.setOnAction(ev->{ refresh(); });

    // The visibility choices are the "all" label and two Booleans. Autoboxing stores Boolean.TRUE
    // and Boolean.FALSE, which refresh compares by identity.
    visibleCombo = createComboBox(new Object[] { format("LBL_ALL"), true, false }, format("LBL_ALL"));
    visibleCombo.setOnAction(ev->{ refresh(); });

    totalLabel = createValue(format("LBL_TOTAL_OBJECTS", ""+filteredObjects.size()));

    rowsBox = createVBox();

    BorderPane bp = new BorderPane();
    Node filterBox = createVBox(createRow(
        createFieldLabel("LBL_FILTER"), filterField,
        createSpacer(5),
        createFieldLabel("LBL_TYPE"), typeCombo,
        createSpacer(5),
        createFieldLabel("LBL_VISIBLE"), visibleCombo));

    bp.setTop(filterBox);
    ScrollPane sp = createScrollPane(rowsBox);
    BorderPane.setMargin(sp, createInsets(10, 0, 10, 5));
    sp.setFitToWidth(true);
    bp.setCenter(sp);
    bp.setBottom(totalLabel);
    setCenterNode(bp);


    setInitialFocus(filterField);

    // Registers this viewer as a listener on each graph's study collection, so models being added
    // or removed trigger a refresh. destroy unregisters from the same collections.
    for (ChartGraph row : graph.getGraphs()) {
      StudyCollection stManager = row.getStudyCollection();
      stManager.addDataItem(this);
    }
    bp.setOnKeyReleased(ev -> {
      if (UIUtil.isDeleteKey(ev)) {
        // Removes the selected figures from the graph, then empties the selection before
        // rebuilding the list.
        ChartActions.removeItems(graph, (List)selection.get());
        selection.set(new ArrayList());
        refresh();
      }
      else {
        // Ctrl+A / Cmd+A selects every listed object
        KeyCodeCombination selectAllCtrlKey = new KeyCodeCombination(KeyCode.A, KeyCombination.CONTROL_DOWN);
        KeyCodeCombination selectAllCmdKey = new KeyCodeCombination(KeyCode.A, KeyCombination.META_DOWN);
        if (selectAllCtrlKey.match(ev) || selectAllCmdKey.match(ev)) {
          selection.set(new ArrayList(filteredObjects));
        }
      }
    });
    // The first fill is deferred to a later UI pulse, after construction has finished.
    UIUtil.runLater(()->{refresh();});
  }

  @Override
  public int getWidth2() {
    return 700;
  }

  @Override
  public int getHeight2() {
    return 550;
  }

  @Override
  public void onModelsRemoved(StudyCollection sc, List models) {
    // refresh rebuilds JavaFX nodes, so model callbacks hand it to UIUtil.runOnUiThread.
    UIUtil.runOnUiThread(()->{refresh();});
  }

  @Override
  public void onModelsAdded(StudyCollection sc, List models) {
    UIUtil.runOnUiThread(()->{refresh();});
  }

  @Override
  public void destroy() {
    super.destroy();
    for (ChartGraph row : graph.getGraphs()) {
      StudyCollection stManager = row.getStudyCollection();
      stManager.removeDataItem(this);
    }
    openViewers.remove(graph);
  }

  /**
   * Tests the filter, which refresh has already trimmed and upper-cased, against the figure's
   * second label, the study's default label, its display name and its title. A study whose info
   * satisfies StudyFactory.matchesStudy matches at once. Apart from that study check, an empty
   * filter matches nothing.
   */
  boolean matchesFilter(ChartFigure fig, String filter) {
    String name1 = Util.toString(fig.getLabel2());
    String name2 = "";
    if (fig instanceof StudyWrapper2) {
      StudyWrapper2 sw = (StudyWrapper2)fig;
      if (StudyFactory.matchesStudy(sw.getStyle().getStudyInfo(), filter)) return true;
      name2 = sw.getStyle().getDefaultLabel();
    }
    String name3 = Util.toString(fig.getDisplayName()).toUpperCase();
    String name4 = Util.toString(fig.getTitle()).toUpperCase();

    if (!Util.isEmpty(filter)) {
      // short filters match prefixes only, longer ones match anywhere
      if (filter.length() < 3) {
        // For example, a two-letter filter must begin one of the names, while a three-letter
        // filter may appear anywhere inside one.
        if (name3.startsWith(filter)) return true;
        if (name1.startsWith(filter)) return true;
        if (name2.startsWith(filter)) return true;
        if (name4.startsWith(filter)) return true;
      }
      else {
        if (name3.indexOf(filter) >= 0) return true;
        if (name1.indexOf(filter) >= 0) return true;
        if (name2.indexOf(filter) >= 0) return true;
        if (name4.indexOf(filter) >= 0) return true;
      }
    }
    return false;
  }

  public final void refresh() {
    // Setting the type combo's items or value can fire its action handler, which calls refresh
    // again. This flag makes that nested call return at once.
    if (refreshing) return;
    refreshing = true;

    List objects = new ArrayList();
    List types = new ArrayList();
    types.add(format("LBL_ALL"));
    for (Iterator i = graph.getGraphs().iterator(); i.hasNext(); ) {
      ChartGraph row = (ChartGraph)i.next();
      for (Iterator j = row.getFigures().iterator(); j.hasNext(); ) {
        ChartFigure fig = (ChartFigure)j.next();
        objects.add(fig);
        if (!types.contains(fig.getDisplayName()))
          types.add(fig.getDisplayName());
      }
    }
    // Strategies are added after the graphs' figures, skipping any that are already listed.
    for (Iterator i = graph.getStrategies().iterator(); i.hasNext();) {
      Strategy s = (Strategy)i.next();
      if (!objects.contains(s)) objects.add(s);
      if (!types.contains(s.getDisplayName())) types.add(s.getDisplayName());
    }
    String filter = filterField.getText().trim().toUpperCase();
    String selType = (String)typeCombo.getValue();
    // The items are replaced only when the type list has changed, and the previous choice is
    // restored so that rebuilding does not reset the filter.
    if (!Util.compare(types, typeCombo.getItems())) {
      typeCombo.getItems().setAll(types);
      typeCombo.setValue(selType);
    }
    // Choosing the "all" entry becomes an empty type, which turns off the type check below.
    if (Util.compare(selType, format("LBL_ALL"))) selType = "";
    Boolean visibleValue = null;
    // The identity comparison works because the combo holds the cached Boolean constants. The
    // "all" entry leaves visibleValue null, so visibility is not filtered.
    if (visibleCombo.getValue() == Boolean.TRUE) visibleValue = true;
    if (visibleCombo.getValue() == Boolean.FALSE) visibleValue = false;
    selType = selType.toUpperCase();

    filteredObjects.clear();
    for (Iterator i = objects.iterator(); i.hasNext();) {
      ChartFigure fig = (ChartFigure)i.next();
      // A figure is kept only if it passes, in this order, the visibility check, a
      // case-insensitive exact match of its display name against the type, and the text filter.
      if (visibleValue != null && fig.isInView() != visibleValue) continue;
      String name = fig.getDisplayName().toUpperCase();
      if (!Util.isEmpty(selType) && !Util.compare(selType, name)) continue;
      if (!Util.isEmpty(filter) && !matchesFilter(fig, filter)) continue;
      filteredObjects.add(fig);
    }

    for (Iterator i = rows.iterator(); i.hasNext();) {
      Node node = (Node)i.next();
      if (node instanceof ObjectRow) {
        ((ObjectRow)node).detach();
      }
    }
    rows.clear();
    for (Iterator i = graph.getGraphs().iterator(); i.hasNext();) {
      ChartGraph row = (ChartGraph)i.next();
      // Non-intraday graphs without a selected study get no header row, and none of their figures
      // are listed.
      if (!row.isIntraday()) {
        if (row.getSelectedStudy() == null) continue;
      }
      rows.add(new GraphRowItem(this, row));
      for (Iterator j = filteredObjects.iterator(); j.hasNext();) {
        ChartFigure fig = (ChartFigure)j.next();
        // Each graph lists only its own figures and leaves out its selected study, which the
        // header row already represents.
        if (fig.getChartPanel() != row || fig == row.getSelectedStudy()) continue;
        rows.add(new ObjectRow(this, fig));
        // cap the number of rows shown
        if (rows.size() > 500) break;
      }
      // The limit counts header rows too. Once more than 500 rows exist, both loops stop, while
      // the total label still reports the full filtered count.
      if (rows.size() > 500) break;
    }
    rowsBox.getChildren().setAll(rows);
    totalLabel.setText(format("LBL_TOTAL_OBJECTS", filteredObjects.size()));
    refreshing = false;
  }

  /**
   * Creates a 14-point Inter label that grows horizontally; GraphRowItem uses it for its header
   * text.
   */
  Label resolveLiveTicker(String text) {
    Label l = createLabel(text);
    l.setFont(UIUtil.toFxFont(AppFonts.getInterFont(14)));
    HBox.setHgrow(l, Priority.ALWAYS);
    return l;
  }

  Label mediumLabel(String text) {
    Label l = createLabel(text);
    l.setFont(UIUtil.toFxFont(AppFonts.getInterFont(13)));
    HBox.setHgrow(l, Priority.ALWAYS);
    return l;
  }

  /**
   * Works like mediumLabel but at 9 points; ObjectRow uses it for the figure title under the
   * figure's name.
   */
  Label parseSpecialSymbol(String text) {
    Label l = createLabel(text);
    l.setFont(UIUtil.toFxFont(AppFonts.getInterFont(9)));
    HBox.setHgrow(l, Priority.ALWAYS);
    return l;
  }

  /**
   * Opens the settings dialog for fig, on its options tab when options is true, and refreshes
   * afterwards. Figures that are not ready are ignored.
   */
  void editObject(ChartFigure fig, boolean options) {
    if (!fig.isReady()) return;
    if (fig instanceof StudyWrapper2) {
      StudyWrapper sw = ((StudyWrapper2)fig).getHost();
      // An active strategy cannot be edited. The user is told to deactivate it first, and no
      // refresh follows.
      if (sw.isActive()) {
        showMessage("TITLE_STRATEGY_ACTIVE", "MSG_DEACTIVATE_STRATEGY_BEFORE_EDIT");
        return;
      }
      StudySettingsDialog dlg = new StudySettingsDialog(sw);
      if (options) dlg.getSettingsPanel().selectTab("TAB_OPTIONS");
      dlg.showAndWait();
    }
    else {
      try {
        ComponentPropertiesDialog dialog = null;
        // Wave drawings get their own degree dialog. Every other non-study figure is cast to
        // MultiPointDrawing, and a failure there or in the dialog is printed to stderr instead of
        // being thrown.
        if (fig instanceof WaveDrawing) {
          dialog = new WaveDegreeUpdater((WaveDrawing)fig);
        }
        else {
          dialog = new ComponentPropertiesDialog((MultiPointDrawing)fig);
        }
        if (options) dialog.focusSetting(translate("TAB_OPTIONS"));
        dialog.showAndWait();
      }
      catch (Exception ex) {
        System.err.println("error editing figure: " + fig);
        ex.printStackTrace();
      }

    }
    refresh();
  }
}
