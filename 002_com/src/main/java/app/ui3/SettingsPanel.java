package app.ui3;

import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.Enums.OrderCombo;
import com.melsanex.platform.databean.Settings;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.ui.util.Refreshable;
import ui.panels.BasePage;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Function;

import javafx.geometry.Pos;
import javafx.geometry.VPos;
import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Control;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.RadioButton;
import javafx.scene.control.Spinner;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleGroup;
import javafx.scene.control.ToolBar;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;
import javafx.stage.FileChooser;

/**
 * One tab of a settings dialog. Its center starts as a form grid (see grid); a subclass lays out
 * its controls, and the dialog asks it whether it changed (isChanged), puts it back (reset) and
 * applies it (notifyApply). Controls made with checkBox(settings, ...), choice and orderComboFor
 * are setting nodes: they write their values into the settings only when the tab is applied.
 */
public class SettingsPanel extends BorderPane implements Refreshable {
  /** Node property naming the settings property a setting node shows. */
  private static final String SETTING_PROPERTY = "settings.property";

  /** Default center; addNodesRow fills it top to bottom. */
  protected GridPane grid = createGrid();
  private int row = 0;
  private String tabName;
  private Runnable applyAction;
  private Runnable refreshAction;
  private Runnable resetAction;
  private List<BooleanSupplier> validators = new ArrayList<>();
  private boolean changed = false;
  private BooleanSupplier modifiedCheck;
  private List<app.observable.ChangeListener2> changeListeners = new ArrayList<>();

  public SettingsPanel(String tabName) {
    this.tabName = tabName;
    BorderPane.setAlignment(grid, Pos.TOP_LEFT);
    BorderPane.setMargin(grid, insets(5));
    setCenter(grid);
  }

  /** A tab with the wrapped text of the message key above its content. */
  public SettingsPanel(String tabName, String messageKey) {
    this(tabName);
    Label msg = createMessageLabel(messageKey);
    BorderPane.setMargin(msg, insets(5, 5, 10, 5));
    setTop(msg);
  }

  /** The key of the title of the tab. */
  public String getTabName() {
    return tabName;
  }

  /** Applies the tab when every validator accepts it: the apply action runs and the change mark is cleared. */
  public void notifyApply() {
    if (!isValid()) return;
    if (applyAction != null) applyAction.run();
    changed = false;
  }

  /** Whether the tab holds edits not yet applied: a setting node that differs from what it was shown with, a change fired, or the modified check. */
  public boolean isChanged() {
    return changed || BasePage.hasModifiedNodes(getSettingNodes()) || (modifiedCheck != null && modifiedCheck.getAsBoolean());
  }

  /** Whether every validator accepts what the tab holds. */
  public boolean isValid() {
    for (BooleanSupplier v : validators) if (!v.getAsBoolean()) return false;
    return true;
  }

  /** Puts the tab back as it was shown (see restoreDefaults), then runs the reset action. */
  public void reset() {
    restoreDefaults();
    if (resetAction != null) resetAction.run();
  }

  /** What else reset puts back: controls that are not setting nodes. */
  public void setOnReset(Runnable r) {
    this.resetAction = r;
  }

  /** Whether the tab may be left out when its dialog applies; a tab that always applies says false. */
  public boolean isSkippable() {
    return false;
  }

  /** Called when the tab is shown: brings it up to date. */
  public void onShown() {
    refresh();
  }

  /** Runs the refresh action, which brings the enabled state of the controls up to date. */
  @Override
  public void refresh() {
    if (refreshAction != null) refreshAction.run();
  }

  public void refreshButtons() {
    refresh();
  }

  /** Refreshes the tab on a later pulse, after the current edit has settled. */
  public void scheduleRefresh() {
    UIUtil.runLater(() -> refresh());
  }

  /** Marks the tab as changed by an edit that no setting node shows, and brings it up to date. */
  public void fireChanged() {
    changed = true;
    refresh();
    for (app.observable.ChangeListener2 l : new ArrayList<>(changeListeners)) l.changed(this);
  }

  /** Told, with this tab as the source, each time the tab reports a change through fireChanged. */
  public void addChangeListener(app.observable.ChangeListener2 listener) {
    changeListeners.add(listener);
  }

  public void removeChangeListener(app.observable.ChangeListener2 listener) {
    changeListeners.remove(listener);
  }

  public void notifyChanged() {
    fireChanged();
  }

  /** Puts every setting node back to the value it was shown with and clears the change mark. */
  public void restoreDefaults() {
    for (Node n : getSettingNodes()) {
      Object v = n.getProperties().get(BasePage.NODE_VALUE);
      if (n instanceof CheckBox c) c.setSelected(Boolean.TRUE.equals(v));
      else if (n instanceof ComboBox c) c.setValue(v);
    }
    changed = false;
    refresh();
  }

  public void setOnApply(Runnable r) {
    this.applyAction = r;
  }

  public void onApply(Runnable r) {
    setOnApply(r);
  }

  public void setOnRefresh(Runnable r) {
    this.refreshAction = r;
  }

  public void onRefresh(Runnable r) {
    setOnRefresh(r);
  }

  /** Also counts the tab as changed while the check says so: an edit in a control that is not a setting node. */
  public void setModifiedCheck(BooleanSupplier check) {
    this.modifiedCheck = check;
  }

  public void setValidator(BooleanSupplier v) {
    validators.clear();
    validators.add(v);
  }

  public void addValidator(BooleanSupplier v) {
    validators.add(v);
  }

  /** The setting nodes under the center of the tab. */
  public List<Node> getSettingNodes() {
    List<Node> list = new ArrayList<>();
    BasePage.collectNodesInto(getCenter(), list);
    return list;
  }

  /** Writes the changed setting nodes into the settings they were made with. */
  public void applyNodes(List<Node> nodes) {
    BasePage.saveNodes(nodes);
  }

  /** Writes the value of every setting node into the settings given, under the property the node shows. */
  public void saveNodes(List<Node> nodes, SettingsBase settings) {
    for (Node n : nodes) {
      String property = (String) n.getProperties().get(SETTING_PROPERTY);
      if (property == null) continue;
      Object value = BasePage.getNodeValue(n);
      settings.set(property, value);
      n.getProperties().put(BasePage.NODE_VALUE, value);
    }
  }

  /** A setting node: a check box of the boolean property, written into the settings when the tab is applied. */
  public CheckBox checkBox(SettingsBase settings, String property, String key) {
    CheckBox box = key == null ? new CheckBox() : createCheckBox(key, false);
    box.setSelected(settings.is(property));
    box.getProperties().put(SETTING_PROPERTY, property);
    return BasePage.bindNode(box, box.isSelected(), v -> settings.set(property, v));
  }

  public CheckBox createSettingCheckBox(SettingsBase settings, String property, String key) {
    return checkBox(settings, property, key);
  }

  /** A setting node: a combo box of the items, the value selected, that hands the value chosen to the consumer when the tab is applied. */
  public <T> ComboBox<T> choice(Collection<T> items, T value, Consumer<T> onApply) {
    return BasePage.bindNode(createComboBox(items, value), value, onApply);
  }

  public <T> ComboBox<T> choice(T[] items, T value, Consumer<T> onApply) {
    return choice(Arrays.asList(items), value, onApply);
  }

  /** A setting node: a combo box of the order combos, showing the one stored under the key of the settings. */
  public ComboBox<OrderCombo> orderComboFor(Settings settings, String key, OrderCombo[] combos) {
    ComboBox<OrderCombo> box = choice(combos, (OrderCombo) settings.get(key), v -> settings.set(key, v));
    box.getProperties().put(SETTING_PROPERTY, key);
    return box;
  }

  /** A combo box of the items, the first selected. */
  @SafeVarargs
  public final <T> ComboBox<T> createComboBox(T... items) {
    return createComboBox(Arrays.asList(items), items.length > 0 ? items[0] : null);
  }

  public <T> ComboBox<T> comboBox(List<T> items, T value) {
    return createComboBox(items, value);
  }

  public <T> ComboBox<T> comboBox(T[] items, T value) {
    return createComboBox(items, value);
  }

  public <T> ComboBox<T> createRatioCombo(T[] items, T value) {
    return createComboBox(items, value);
  }

  public RadioButton createRadio(String key, boolean selected, ToggleGroup group) {
    RadioButton radio = new RadioButton(getString(key));
    radio.setToggleGroup(group);
    radio.setSelected(selected);
    return radio;
  }

  public Spinner<Integer> intSpinner(int value, int min, int max, int step) {
    return createSpinner(value, min, max, step);
  }

  public Spinner<Double> doubleSpinner(double value, double min, double max, double step) {
    return createDoubleSpinner(value, min, max, step);
  }

  public TimeZoneSelector createTimeZoneSelector(TimeZone zone) {
    return new TimeZoneSelector(zone);
  }

  public ColorChooser2 createColorChooser(java.awt.Color color, java.awt.Color defColor) {
    return new ColorChooser2(color, defColor);
  }

  /** A field that shows the path of a file (empty for none); the file is read back with readSoundFile. */
  public Control createFileControl(File file) {
    TextField field = createTextField("", false);
    writeSoundFile(field, file);
    return field;
  }

  /** The file a file control shows, null when it shows none. */
  public File readSoundFile(Control control) {
    String path = Util.trim(((TextField) control).getText());
    return Util.isEmpty(path) ? null : new File(path);
  }

  public void writeSoundFile(Control control, File file) {
    ((TextField) control).setText(file == null ? "" : file.getAbsolutePath());
  }

  /** Lets the user pick a file, starting in the folder of the file given; null when cancelled. */
  public File chooseFile(File file) {
    FileChooser chooser = new FileChooser();
    if (file != null && file.getParentFile() != null && file.getParentFile().isDirectory())
      chooser.setInitialDirectory(file.getParentFile());
    return chooser.showOpenDialog(getScene() == null ? null : getScene().getWindow());
  }

  /** An editable field of an email address. */
  public Control createEmailControl(String email) {
    return createTextField(email, true);
  }

  /** A list view whose cells show the text the formatter gives for each item. */
  public <T> ListView<T> createListView(int width, int height, boolean multiple, Function<T, String> formatter) {
    ListView<T> list = createListView(width, height, multiple);
    setItemFormatter(list, formatter);
    return list;
  }

  /** A list view of the width, as tall as its container lets it be. */
  public <T> ListView<T> createListView(int width, boolean multiple) {
    return createListView(width, -1, multiple);
  }

  public <T> void setItemFormatter(ListView<T> list, Function<T, String> formatter) {
    list.setCellFactory(lv -> new ListCell<T>() {
      @Override
      protected void updateItem(T item, boolean empty) {
        super.updateItem(item, empty);
        setText(empty || item == null ? null : formatter.apply(item));
      }
    });
  }

  /** A tab pane of tabs that cannot be closed, given as pairs of a title and the content of the tab. */
  public TabPane createTabPane(Object... titlesAndContents) {
    TabPane pane = new TabPane();
    pane.setTabClosingPolicy(TabPane.TabClosingPolicy.UNAVAILABLE);
    for (int i = 0; i + 1 < titlesAndContents.length; i += 2)
      pane.getTabs().add(new Tab((String) titlesAndContents[i], (Node) titlesAndContents[i + 1]));
    return pane;
  }

  public String tabTitle(String key) {
    return getString(key);
  }

  public Label textLabel(String key) {
    return createLabel(key);
  }

  public Label createBoldLabel(String key) {
    return createSectionLabel(key);
  }

  public Label headerLabel(String key) {
    return createSectionLabel(key);
  }

  /** A label that sits at the top of its grid row, for rows taller than one line. */
  public Label topLabel(String key) {
    Label label = createLabel(key);
    GridPane.setValignment(label, VPos.TOP);
    return label;
  }

  /** A label with a gap (pixels) above it, set apart from the row before. */
  public Label spacedLabel(String key) {
    Label label = topLabel(key);
    GridPane.setMargin(label, insets(4, 0, 0, 0));
    return label;
  }

  public GridPane gridPane() {
    return createGridPane();
  }

  public GridPane getGridPane() {
    return grid;
  }

  public VBox createContainer() {
    return createVBox();
  }

  public HBox horizontalBox(Node... nodes) {
    return hbox(nodes);
  }

  public HBox createNodeRow(Node... nodes) {
    return createHBox(Pos.CENTER_LEFT, nodes);
  }

  public HBox createRow(Node... nodes) {
    return createNodeRow(nodes);
  }

  /** Adds a row of the nodes to the grid of the tab. */
  public void addNodesRow(Node... nodes) {
    grid.addRow(row++, nodes);
  }

  /** Adds the node as a row of its own, spanning the number of grid columns. */
  public void addRow(Node node, int span) {
    grid.add(node, 0, row++, span, 1);
  }

  /** Adds a row of the label of the key and the node beside it. */
  public void addLabeledRow(String key, Node node) {
    grid.addRow(row++, createLabel(key), node);
  }

  /** Adds a row of the label of the key and the nodes in a row beside it. */
  public void addLabeledNodesRow(String key, Node... nodes) {
    grid.addRow(row++, createLabel(key), createNodeRow(nodes));
  }

  /** A check box of the key's text; the tab places it (see addRow). */
  public CheckBox addCheckBox(String key, boolean selected) {
    return createCheckBox(key, selected);
  }

  /** A column of the node on top and the content under it, the content taking the height left. */
  public VBox createBorderLayout(int gap, Node top, Node content) {
    VBox box = new VBox(gap, top, content);
    VBox.setVgrow(content, Priority.ALWAYS);
    return box;
  }

  /** Adds a spacer row to the grid of the tab. */
  public void addSpacer(Region spacer) {
    addNodesRow(spacer);
  }

  /** Two panes side by side, top aligned, in one grid. */
  public GridPane combinePanes(GridPane left, GridPane right) {
    GridPane pane = createGridPane();
    GridPane.setValignment(left, VPos.TOP);
    GridPane.setValignment(right, VPos.TOP);
    pane.addRow(0, left, right);
    return pane;
  }

  public GridPane createLayout(GridPane left, GridPane right) {
    return combinePanes(left, right);
  }

  /** The check box over the tool bar over the list, the list growing to the height of the tab. */
  public VBox createCenterLayout(CheckBox check, ToolBar toolBar, ListView list) {
    VBox.setVgrow(list, Priority.ALWAYS);
    VBox box = createVBox(check, toolBar, list);
    BorderPane.setMargin(box, insets(5));
    return box;
  }

  public VBox layoutNodes(CheckBox check, ToolBar toolBar, ListView list) {
    return createCenterLayout(check, toolBar, list);
  }

  /** Lays the nodes into the grid from the row on, two to a row, the columns the gap (pixels) apart. */
  public void addRows(GridPane pane, int startRow, List nodes, int hgap) {
    BasePage.addGridRows(pane, startRow, nodes, hgap);
  }

  public void addRows(GridPane pane, List nodes, int hgap) {
    addRows(pane, 0, nodes, hgap);
  }

  public void addItemsTo(GridPane pane, List nodes, int hgap) {
    addRows(pane, 0, nodes, hgap);
  }

  public void fillGrid(GridPane pane, List nodes, int hgap) {
    addRows(pane, 0, nodes, hgap);
  }
}
