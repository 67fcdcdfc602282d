package com.melsanex.platform.ui.util;

import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.TimeFormat;

import java.util.Collection;

import javafx.geometry.Insets;
import javafx.geometry.Orientation;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.Separator;
import javafx.scene.control.Spinner;
import javafx.scene.control.TextField;
import javafx.scene.control.ToolBar;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Region;
import javafx.stage.Stage;
import javafx.stage.Window;
import java.util.List;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.Button;
import javafx.scene.control.MenuItem;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.text.Text;
import javafx.scene.text.TextFlow;
import javafx.scene.control.ScrollPane;
import javafx.scene.layout.VBox;

/**
 * Mixed into panels, dialogs and controls of the user interface: texts from the platform bundle,
 * the common controls built the same way everywhere, messages shown above the implementor's
 * window, and the view refreshed when what it shows changes. Every member has a default, so an
 * implementor only overrides what it does its own way.
 */
public interface Refreshable {
  /** Gap between the cells of a form grid, in pixels. */
  static final double GRID_GAP = 5;

  /** Refreshes what this shows: lays the node out again (an implementor with its own view overrides it). */
  default void refreshView() {
    if (this instanceof Parent p) p.requestLayout();
  }

  /** Brings the enabled state of the controls up to date: by default those of the child nodes that are Refreshable. */
  default void updateDisabledState() {
    if (this instanceof Parent p) {
      for (Node n : p.getChildrenUnmodifiable()) {
        if (n instanceof Refreshable r) r.updateDisabledState();
      }
    }
  }

  /** Brings the enabled state of this control's own widgets up to date after it was enabled or disabled: by default that of the child nodes that are Refreshable. */
  default void refreshEnabledState() {
    if (this instanceof Parent p) {
      for (Node n : p.getChildrenUnmodifiable()) {
        if (n instanceof Refreshable r) r.refreshEnabledState();
      }
    }
  }

  /** Lets go of what this holds (listeners, subscriptions) when it is closed: by default the child nodes that are Refreshable are destroyed. */
  default void destroy() {
    if (this instanceof Parent p) {
      for (Node n : p.getChildrenUnmodifiable()) {
        if (n instanceof Refreshable r) r.destroy();
      }
    }
  }

  // ---- texts ----

  /** The text of the key in the platform bundle, with its placeholders filled (the key itself where the bundle lacks it). */
  default String getString(String key, Object... args) {
    return TimeFormat.getString(key, args);
  }

  default String translate(String key, Object... args) {
    return getString(key, args);
  }

  default String localize(String key, Object... args) {
    return getString(key, args);
  }

  default String getText(String key, Object... args) {
    return getString(key, args);
  }

  // ---- controls ----

  /** A label showing the text of the key (text that is no key shows as it is). */
  default Label createLabel(String key) {
    return new Label(getString(key));
  }

  /** A bold label that heads a section of a form. */
  default Label createSectionLabel(String key) {
    Label label = createLabel(key);
    label.getStyleClass().add("label-bold");
    return label;
  }

  /** A label for a longer message: it wraps its lines. */
  default Label createMessageLabel(String key) {
    Label label = createLabel(key);
    label.setWrapText(true);
    return label;
  }

  /** A wrapping label for a longer message, as wide as the width (pixels). */
  default Label createMessageLabel(String key, int width) {
    Label label = createMessageLabel(key);
    label.setPrefWidth(width);
    label.setMaxWidth(width);
    return label;
  }

  /** A check box with the text of the key. */
  default CheckBox createCheckBox(String key, boolean selected) {
    return UIUtil.createCheckBox(getString(key), selected);
  }

  /** A check box with the text of the key, not selected. */
  default CheckBox createCheckBox(String key) {
    return createCheckBox(key, false);
  }

  /** A check box that shows a state (same as {@link #createCheckBox(String, boolean)}). */
  default CheckBox createStateCheckBox(String key, boolean selected) {
    return createCheckBox(key, selected);
  }

  /** A text field holding the text, of its preferred width; it can be edited only if editable. */
  default TextField createTextField(String text, boolean editable) {
    TextField field = new TextField(text == null ? "" : text);
    field.setEditable(editable);
    return field;
  }

  /** An editable text field holding the text. */
  default TextField createTextField(String text) {
    return createTextField(text, true);
  }

  /** A text field of the width (pixels) holding the text; it can be edited only if editable. */
  default TextField createTextField(String text, int width, boolean editable) {
    TextField field = new TextField(text == null ? "" : text);
    field.setPrefWidth(width);
    field.setEditable(editable);
    return field;
  }

  /** An editable spinner of whole numbers from min to max, stepping by step. */
  default Spinner<Integer> createIntSpinner(int value, int min, int max, int step) {
    Spinner<Integer> spinner = new Spinner<>(min, max, Math.max(min, Math.min(max, value)), step);
    spinner.setEditable(true);
    return spinner;
  }

  /** An empty combo box. */
  default <T> ComboBox<T> createComboBox() {
    return new ComboBox<>();
  }

  /** A combo box offering the items. */
  default <T> ComboBox<T> createComboBox(Collection<T> items) {
    return UIUtil.createComboBox(items);
  }

  /** A combo box offering the items, the value selected. */
  default <T> ComboBox<T> createComboBox(Collection<T> items, T value) {
    return UIUtil.createComboBox(items, value);
  }

  /** A list view that lets more than one item be selected if multiple. */
  default <T> ListView<T> createListView(boolean multiple) {
    ListView<T> list = new ListView<>();
    list.getSelectionModel().setSelectionMode(multiple ? SelectionMode.MULTIPLE : SelectionMode.SINGLE);
    return list;
  }

  /** A list view of the size (pixels) that lets more than one item be selected if multiple. */
  default <T> ListView<T> createListView(int width, int height, boolean multiple) {
    ListView<T> list = new ListView<>();
    list.setPrefSize(width, height);
    list.getSelectionModel().setSelectionMode(multiple ? SelectionMode.MULTIPLE : SelectionMode.SINGLE);
    return list;
  }

  /** A grid for a form, with a gap between its rows and columns. */
  default GridPane createGridPane() {
    GridPane grid = new GridPane();
    grid.setHgap(GRID_GAP);
    grid.setVgap(GRID_GAP);
    return grid;
  }

  /** A grid with the gaps (pixels) between its columns and its rows. */
  default GridPane createGridPane(int hgap, int vgap) {
    GridPane grid = new GridPane();
    grid.setHgap(hgap);
    grid.setVgap(vgap);
    return grid;
  }

  default GridPane createGrid(int hgap, int vgap) {
    return createGridPane(hgap, vgap);
  }

  default GridPane createGrid() {
    return createGridPane();
  }

  default ToolBar createToolBar() {
    return new ToolBar();
  }

  /** A vertical line between the items of a row or tool bar. */
  default Separator createSeparator() {
    return new Separator(Orientation.VERTICAL);
  }

  /** Empty room of the size (pixels) in a row or column. */
  default Region createSpacer(int size) {
    return UIUtil.createSpacer(size);
  }

  /** Empty room that grows to fill what is left of a row or column. */
  default Region createSpacer() {
    return UIUtil.createSpacer();
  }

  default Region createHSpacer(int width) {
    return createSpacer(width);
  }

  default Region createVSpacer(int height) {
    return createSpacer(height);
  }

  default Region spacer(int size) {
    return createSpacer(size);
  }

  default Insets createInsets(int top, int right, int bottom, int left) {
    return UIUtil.insets(top, right, bottom, left);
  }

  default Insets insets(int top, int right, int bottom, int left) {
    return UIUtil.insets(top, right, bottom, left);
  }

  default Insets createInsets(int all) {
    return UIUtil.insets(all);
  }

  default Insets insets(int all) {
    return UIUtil.insets(all);
  }

  default Insets padding(int top, int right, int bottom, int left) {
    return UIUtil.insets(top, right, bottom, left);
  }

  /** Insets of the same size (pixels) on all four sides. */
  default Insets uniformInsets(int all) {
    return UIUtil.insets(all);
  }

  /** Insets (pixels) for a node's margin: top, right, bottom, left. */
  default Insets margins(int top, int right, int bottom, int left) {
    return UIUtil.insets(top, right, bottom, left);
  }

  /** A row of the nodes. */
  default HBox hbox(Node... nodes) {
    return new HBox(nodes);
  }

  /** A column of the nodes. */
  default VBox vbox(Node... nodes) {
    return new VBox(nodes);
  }

  /** A column of the nodes, spaced by the grid gap. */
  default VBox createVBox(Node... nodes) {
    return new VBox(GRID_GAP, nodes);
  }

  /** The node in a scroll pane that fits it to the pane's width. */
  default ScrollPane createScrollPane(Node content) {
    ScrollPane scroll = new ScrollPane(content);
    scroll.setFitToWidth(true);
    return scroll;
  }

  /** A button with the text of the key and the graphic beside it, that runs the handler when pressed. */
  default Button createButton(String key, Node graphic, EventHandler<ActionEvent> handler) {
    Button button = new Button(getString(key), graphic);
    button.setOnAction(handler);
    return button;
  }

  /** A menu item with the text of the key that runs the handler, added to the items. */
  default MenuItem addMenuItem(List<MenuItem> items, String key, EventHandler<ActionEvent> handler) {
    MenuItem item = new MenuItem(getString(key));
    item.setOnAction(handler);
    items.add(item);
    return item;
  }

  /** A wrapping label of the text of the key, as wide as the width (pixels). */
  default Label createTextLabel(String key, int width) {
    return createMessageLabel(key, width);
  }

  /** The text of the key as flowing text, its lines wrapped at the width (pixels). */
  default TextFlow createText(String key, int width) {
    TextFlow flow = new TextFlow(new Text(getString(key)));
    flow.setPrefWidth(width);
    flow.setMaxWidth(width);
    return flow;
  }

  /** A heading of the text of the key over a page, with the padding (pixels) around it. */
  default Pane createHeader(String key, int pad) {
    HBox header = new HBox(createSectionLabel(key));
    header.setPadding(UIUtil.insets(pad));
    header.getStyleClass().add("header");
    return header;
  }

  /** Checks what was entered: by default brings the enabled state of the controls up to date. */
  default void validate() {
    updateDisabledState();
  }

  // ---- window and messages ----

  /** The window this is shown in: its own if it is a window, its scene's if it is a node on one, else the main window. */
  default Window getOwnerWindow() {
    if (this instanceof Window w) return w;
    if (this instanceof Node n && n.getScene() != null && n.getScene().getWindow() != null) return n.getScene().getWindow();
    return UIUtil.getMainWindow();
  }

  /** The stage this is shown in (the main window when it is in none). */
  default Stage getOwnerStage() {
    return getOwnerWindow() instanceof Stage s ? s : UIUtil.getMainWindow();
  }

  default Window getWindow() {
    return getOwnerWindow();
  }

  /** Shows the wait cursor over this one's window while busy, the normal cursor after. */
  default void setBusy(boolean busy) {
    Window w = getOwnerWindow();
    Scene scene = w == null ? null : w.getScene();
    if (scene != null) scene.setCursor(busy ? Cursor.WAIT : Cursor.DEFAULT);
  }

  /** Shows a message above this one's window; title and message are keys of the platform bundle (or texts). */
  default void showMessage(String title, String message) {
    UIUtil.showMessage(getOwnerWindow(), getString(title), getString(message));
  }

  /** Shows a warning above this one's window; title and message are keys of the platform bundle (or texts). */
  default void showWarning(String title, String message) {
    UIUtil.showWarning(getOwnerWindow(), getString(title), getString(message));
  }

  /** Shows an error above this one's window; title and message are keys of the platform bundle (or texts). */
  default void showError(String title, String message) {
    UIUtil.showErrorDialog(getOwnerWindow(), getString(title), getString(message), null);
  }

  default void showErrorDialog(String title, String message) {
    showError(title, message);
  }
}
