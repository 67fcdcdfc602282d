/*
 * Shows a dialog per composite graph that lists the annotations and strategies on all its graphs,
 * filtered by free text, value type and visibility. open reuses the viewer kept in openViewers for
 * a graph and destroy removes it, so at most one viewer per graph is registered. refresh2 rebuilds
 * the filtered list and the rows from scratch; it runs on startup, on filter input, on study add
 * or remove events from every graph's study container, and after edits or deletes. Rows and the
 * viewer share the selection property, the filteredObjects list and the rows list, and old rows
 * are disposed before new ones replace them.
 */
package app.dialogs;

import settings.ui.ChartStrategy;
import settings.ui.StudyFactory;
import settings.ui.StudyGraphItem;
import settings.ui.StudySettingsDialog;
import settings.ui.StudyWrapper;

import ratio.ComponentPropertiesDialog;

import chart.actions.ChartActions;
import chart.drawings.ChartAnnotation;
import chart.drawings.PointGroupDrawing;
import chart.fibonacci.FibonacciDialog;
import chart.fibonacci.StudyContext;
import chart.study.FigureModelListener;
import chart.study.StudyContainer;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.UiScale;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;
import com.melsanex.platform.ui.draw.graph.Graph;
import com.melsanex.platform.ui.util.FormDialog;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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

/** Dialog that lists the objects on a chart and lets them be filtered, edited, locked, hidden or deleted. */
public class ObjectViewer extends FormDialog implements FigureModelListener {
  static final int ROW_GAP = 20;
  CompositeGraph graph;
  private TextField filterField;
  private ComboBox typeCombo, visibleCombo;
  private boolean refreshing = false;
  private Label totalLabel;
  private VBox rowsBox;

  /**
   * Annotations that passed the current filters, in listing order; rows use it for range selection
   * and Ctrl or Cmd+A selects all of it.
   */
  List filteredObjects = new ArrayList();
  /**
   * Holds a List of selected annotations or null; rows listen to it and replace it with new lists
   * instead of changing it in place.
   */
  ObjectProperty selection = new SimpleObjectProperty();
  /**
   * Current row nodes in display order, including the per-graph EnumParser rows and the ObjectRow
   * instances.
   */
  List rows = new ArrayList();

  public static void open(CompositeGraph graph) {
    // Looks up an existing viewer for this graph and brings it forward instead of opening a second
    // one.
    ObjectViewer viewer = (ObjectViewer)openViewers.get(graph);
    if (viewer != null) {
      viewer.requestFocus();
      viewer.toFront();
    } else {
      viewer = new ObjectViewer(graph);
      openViewers.put(graph, viewer);
      viewer.showAtActiveStage();
    }
  }

  private ObjectViewer(CompositeGraph graph) {
    super(null, true);
    this.graph = graph;
    setTitle(translate("TITLE_OBJECT_VIEWER", graph.getDataSource().getName()));

    setTop("", 700);
    setMinHeight(400);

    setIcon(Enums.Icon.OBJECTS);
    setBottomButtons(createButton("BTN_CLOSE"));

    filterField = createTextField("", 250, false);
    // Each released key reruns the filter, so the list follows typing.
    filterField.setOnKeyReleased(e -> { refresh2(); e.consume(); });

    typeCombo = createCombo(translate("LBL_ALL"));
    typeCombo.setOnAction(e -> refresh2());

    visibleCombo = createOptionCombo(translate("LBL_ALL"), true, false);
    visibleCombo.setOnAction(e -> refresh2());
    totalLabel = createPlainLabel(translate("LBL_TOTAL_OBJECTS", "" + filteredObjects.size()));

    rowsBox = createVBox();

    BorderPane p = new BorderPane();
    HBox barPanel = createRow(createFieldLabel("LBL_FILTER"), filterField, createSpacer(5),
        createFieldLabel("LBL_TYPE"), typeCombo, createSpacer(5),
        createFieldLabel("LBL_VISIBLE"), visibleCombo);
    p.setTop(createVBox(barPanel));

    ScrollPane spane = createScrollPane(rowsBox);
    BorderPane.setMargin(spane, createInsets(10, 0, 10, 5));
    spane.setFitToWidth(true);
    p.setCenter(spane);
    p.setBottom(totalLabel);

    setCenter2(p);
    focusNode(filterField);

    // Listens to every graph's study container so additions and removals refresh the list; destroy
    // removes the same listeners.
    for(Graph g : (List<Graph>)graph.getGraphList())
      g.getStudyContainer().addListener(this);

    p.setOnKeyReleased(e -> {
      if (UIUtil.isDeleteKey(e))
        deleteSelected();
      else {
        KeyCodeCombination a = new KeyCodeCombination(KeyCode.A, KeyCombination.CONTROL_DOWN);
        KeyCodeCombination b = new KeyCodeCombination(KeyCode.A, KeyCombination.META_DOWN);
        // Ctrl+A and Cmd+A select every filtered object, including ones beyond the displayed rows.
        if (a.match(e) || b.match(e))
          selection.set(new ArrayList(filteredObjects));
      }
    });
    // The first fill is deferred until after construction.
    UIUtil.runLater(() -> refresh2());
  }

  void deleteSelected() {
    ChartActions.removeDrawings(graph, (List)selection.get());
    // Selection is cleared before the refresh so no row highlights a removed annotation.
    selection.set(new ArrayList());
    refresh2();
  }

  @Override public int getDefaultWidth() { return 700; }
  @Override public int getDefaultHeight() { return 550; }

  @Override
  public void onStudiesAdded(StudyContainer sc, List studies) {
    // Notifications are handed to the FX thread because refresh2 rebuilds scene nodes.
    UIUtil.runOnFxThread(() -> refresh2());
  }

  @Override
  public void onStudiesRemoved(StudyContainer sc, List studies) {
    UIUtil.runOnFxThread(() -> refresh2());
  }

  @Override
  public void destroy() {
    super.destroy();
    for(Graph g : (List<Graph>)graph.getGraphList())
      g.getStudyContainer().removeListener(this);
    // Drops the registry entry so the next open for this graph creates a new viewer.
    openViewers.remove(graph);
  }

  /**
   * Expects an upper-cased, non-blank filter; study items first try StudyFactory's own search over
   * their study info.
   */
  boolean matchesFilter(ChartAnnotation a, String filter) {
    String title = CommonUtil.nullToEmpty(a.getTitle());
    String studyLabel = "";
    if (a instanceof StudyGraphItem) {
      StudyGraphItem item = (StudyGraphItem)a;
      if (StudyFactory.matchesSearch(item.getElement().getStudyInfo(), filter))
        return true;
      studyLabel = item.getElement().getLabel();
    }
    String description = CommonUtil.nullToEmpty(a.getValueText()).toUpperCase();
    String timeDesc = CommonUtil.nullToEmpty(a.getTimeRangeText()).toUpperCase();
    if (!CommonUtil.isBlank(filter)) {
      // Filters of one or two characters match only as a prefix and longer ones match anywhere, so
      // "MA" matches "MACD" but not "EMA", while "AVG" matches "MOVING AVG".
      if (filter.length() < 3) {
        if (description.startsWith(filter) ||
            title.startsWith(filter) ||
            studyLabel.startsWith(filter) ||
            timeDesc.startsWith(filter))
          return true;
      }
      else {
        if (description.indexOf(filter) >= 0 ||
            title.indexOf(filter) >= 0 ||
            studyLabel.indexOf(filter) >= 0 ||
            timeDesc.indexOf(filter) >= 0)
          return true;
      }
    }
    // A blank filter matches nothing here; refresh2 only calls this when the filter is not blank.
    return false;
  }

  final void refresh2() {
    // Guards against reentry, for example when resetting the type combo's value fires its action
    // handler during a refresh.
    if (refreshing) return;
    refreshing = true;

    List filterable = new ArrayList();
    List types = new ArrayList();
    types.add(translate("LBL_ALL"));
    // Gathers every item of every graph plus the strategies not already present, and builds the
    // type list from their distinct value texts after the All entry.
    for(Graph g : (List<Graph>)graph.getGraphList()) {
      for(ChartAnnotation p : (List<ChartAnnotation>)g.getItems()) {
        filterable.add(p);
        if (!types.contains(p.getValueText()))
          types.add(p.getValueText());
      }
    }
    for(ChartStrategy s : (List<ChartStrategy>)graph.getStrategies()) {
      if (!filterable.contains(s))
        filterable.add(s);
      if (!types.contains(s.getValueText()))
        types.add(s.getValueText());
    }

    String filter = filterField.getText().trim().toUpperCase();
    String type = (String)typeCombo.getValue();
    // The combo's items are replaced only when their contents differ, and the previous choice is
    // put back afterwards.
    if (!CommonUtil.sameContents(types, typeCombo.getItems())) {
      typeCombo.getItems().setAll(types);
      typeCombo.setValue(type);
    }
    if (CommonUtil.areEqual(type, translate("LBL_ALL")))
      type = "";
    // The visible combo's null value leaves visibility unfiltered; TRUE or FALSE keeps only items
    // whose in-visible-range state matches.
    Boolean visible = null;
    if (visibleCombo.getValue() == Boolean.TRUE)
      visible = true;
    if (visibleCombo.getValue() == Boolean.FALSE)
      visible = false;

    type = type.toUpperCase();
    filteredObjects.clear();
    for(ChartAnnotation a : (List<ChartAnnotation>)filterable) {
      if (visible != null && a.isInVisibleRange() != visible)
        continue;
      String desc = a.getValueText().toUpperCase();
      // Type compares whole value texts in upper case; the text filter only applies when it is
      // non-blank.
      if ((!CommonUtil.isBlank(type) && !CommonUtil.areEqual(type, desc)) ||
          (!CommonUtil.isBlank(filter) && !matchesFilter(a, filter)))
        continue;
      filteredObjects.add(a);
    }

    // Old rows are disposed so they stop listening to the selection before being replaced.
    for(Node n : (List<Node>)rows) {
      if (n instanceof ObjectRow)
        ((ObjectRow)n).dispose();
    }
    rows.clear();
    for(Graph g : (List<Graph>)graph.getGraphList()) {
      // Graphs that are not loaded and have no main item get no rows; each other graph gets an
      // EnumParser row followed by its filtered items, leaving out its main item.
      if (!g.isLoaded() && g.getMainItem() == null)
        continue;
      rows.add(new EnumParser(this, g));
      for(ChartAnnotation a : (List<ChartAnnotation>)filteredObjects) {
        if (a.getGraph() != g)
          continue;
        if (a == g.getMainItem())
          continue;
        rows.add(new ObjectRow(this, a));
        // Building stops once the list passes 500 rows, so at most 501 rows are shown, while the
        // total label still counts all filtered objects.
        if (rows.size() > 500)
          break;
      }
      if (rows.size() > 500)
        break;
    }
    rowsBox.getChildren().setAll(rows);
    totalLabel.setText(translate("LBL_TOTAL_OBJECTS", filteredObjects.size()));
    refreshing = false;
  }

  Label createTitleLabel(String txt) {
    Label l = createLabel(txt);
    l.setFont(UIUtil.createFont(UiScale.scale(14f)));
    HBox.setHgrow(l, Priority.ALWAYS);
    return l;
  }

  Label createBodyLabel(String txt) {
    Label l = createLabel(txt);
    l.setFont(UIUtil.createFont(UiScale.scale(13f)));
    HBox.setHgrow(l, Priority.ALWAYS);
    return l;
  }

  Label createSmallLabel(String txt) {
    Label l = createLabel(txt);
    l.setFont(UIUtil.createFont(UiScale.scale(9f)));
    HBox.setHgrow(l, Priority.ALWAYS);
    return l;
  }

  void edit(ChartAnnotation obj, boolean openOptions) {
    // Non-editable objects are ignored.
    if (!obj.isEditable())
      return;
    if (obj instanceof StudyGraphItem) {
      StudyGraphItem i = (StudyGraphItem)obj;
      StudyWrapper study = i.getHost();
      // A study whose strategy is active cannot be edited; the user is told to deactivate it
      // first.
      if (study.isStrategyActive()) {
        showInfo("TITLE_STRATEGY_ACTIVE", "MSG_DEACTIVATE_STRATEGY_BEFORE_EDIT");
        return;
      }
      else {
        StudySettingsDialog dlg = new StudySettingsDialog(study);
        if (openOptions)
          dlg.getSettingsPanel().refresh();
        dlg.showAndWait();
      }
    }
    else {
      try {
        ComponentPropertiesDialog dd;
        // Objects that are StudyContext get the Fibonacci dialog; every other non-study object is
        // cast to PointGroupDrawing for the component properties dialog.
        if (obj instanceof StudyContext)
          dd = new FibonacciDialog((StudyContext)obj);
        else
          dd = new ComponentPropertiesDialog((PointGroupDrawing)obj);
        if (openOptions)
          dd.showTab(getString("TAB_OPTIONS"));
        dd.showAndWait();
      } catch(Exception e) {
        System.err.println("error editing figure: " + obj);
        e.printStackTrace();
      }
    }
    refresh2();
  }

  Color getHighlightColor() {
    // Dark themes use a different themeColor argument than light ones for the row highlight.
    return getTheme().isDark() ? themeColor(80) : themeColor(200);
  }

  /**
   * Maps each composite graph to its open viewer; synchronized so lookups and removals made from
   * different threads stay consistent.
   */
  static Map openViewers = Collections.synchronizedMap(new HashMap());
}
