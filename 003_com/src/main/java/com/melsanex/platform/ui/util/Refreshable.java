package com.melsanex.platform.ui.util;

import app.cloud.AppSettings;
import app.ui3.ColorMenuButton;
import app.ui3.LineDashMenuButton;
import app.ui3.LineWidthMenuButton;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.util.FXIcon;
import com.melsanex.platform.common.Enums.WindowTheme;
import com.melsanex.platform.common.TimeFormat;
import com.melsanex.platform.databean.Settings;

import java.util.Collection;
import java.util.function.Predicate;

import javafx.geometry.Insets;
import javafx.geometry.Orientation;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Control;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.Separator;
import javafx.scene.control.Spinner;
import javafx.scene.control.TextField;
import javafx.scene.control.Tooltip;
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

import org.controlsfx.validation.Severity;
import org.controlsfx.validation.ValidationSupport;
import org.controlsfx.validation.Validator;

/**
 * Mixed into panels, dialogs and controls of the user interface: texts from the platform bundle,
 * the common controls built the same way everywhere, messages shown above the implementor's
 * window, and the view refreshed when what it shows changes. Every member has a default, so an
 * implementor only overrides what it does its own way.
 */
public interface Refreshable {
  /** Gap between the cells of a form grid, in pixels. */
  static final double GRID_GAP = 5;

  /** Tells this that what it edits was changed by the user: it refreshes, and so does the stage it is shown in (a dialog brings its buttons up to date). */
  default void contentChanged() {
    refresh();
    if (!(this instanceof Window) && getOwnerStage() != null) getOwnerStage().refresh();
  }

  /** Another name of contentChanged, under which a view tells that what it holds was updated. */
  default void onUpdate() {
    contentChanged();
  }

  /** Refreshes what this shows: lays the node out again (an implementor with its own view overrides it). */
  default void refreshView() {
    if (this instanceof Parent p) p.requestLayout();
  }

  /** Another name under which views are refreshed (see refreshView). */
  default void refresh() {
    refreshView();
  }

  /** Brings the enabled state of the controls up to date: by default those of the child nodes that are Refreshable. */
  default void updateDisabledState() {
    if (this instanceof Parent p) {
      for (Node n : p.getChildrenUnmodifiable()) {
        if (n instanceof Refreshable r) r.updateDisabledState();
      }
    }
  }

  /** Other names under which the enabled state of the controls (buttons included) is brought up to date (see refreshEnabledState). */
  default void updateButtons() {
    refreshEnabledState();
  }

  default void updateDisable() {
    refreshEnabledState();
  }

  /** Writes the values of the controls back into what they edit: by default those of the child nodes that are Refreshable. */
  default void saveValues() {
    if (this instanceof Parent p) {
      for (Node n : p.getChildrenUnmodifiable()) {
        if (n instanceof Refreshable r) r.saveValues();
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

  /** Other names under which controls bring their enabled state up to date (see refreshEnabledState). */
  default void updateEnabledState() {
    refreshEnabledState();
  }

  default void updateEnabledStates() {
    refreshEnabledState();
  }

  default void updateDisabled() {
    refreshEnabledState();
  }

  default void updateDisableState() {
    refreshEnabledState();
  }

  default void updateEnabled() {
    refreshEnabledState();
  }

  default void refreshState() {
    refreshEnabledState();
  }

  /** Lets go of what this holds (listeners, subscriptions) when it is closed: by default the child nodes that are Refreshable are destroyed. */
  default void destroy() {
    if (this instanceof Parent p) {
      for (Node n : p.getChildrenUnmodifiable()) {
        if (n instanceof Refreshable r) r.destroy();
      }
    }
  }

  // ---- theme ----

  /** The window theme the program is set to (backgrounds, cards and text of the user interface). */
  default WindowTheme getTheme() {
    return AppSettings.getWindowTheme();
  }

  default WindowTheme theme() {
    return getTheme();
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

  default String text(String key, Object... args) {
    return getString(key, args);
  }

  default String message(String key, Object... args) {
    return getString(key, args);
  }

  default String format3(String key, Object... args) {
    return getString(key, args);
  }

  default String getMessage(String key, Object... args) {
    return getString(key, args);
  }

  // ---- controls ----

  /** A label showing the text of the key (text that is no key shows as it is). */
  default Label createLabel(String key) {
    return new Label(getString(key));
  }

  /** A label showing the text of the key, as wide as the width (pixels). */
  default Label createLabel(String key, int width) {
    Label label = createLabel(key);
    label.setPrefWidth(width);
    label.setMinWidth(width);
    return label;
  }

  default Label label(String key) {
    return createLabel(key);
  }

  /** The label in front of a field of a form. */
  default Label createFieldLabel(String key) {
    return createLabel(key);
  }

  default Label createKeyLabel(String key) {
    return createLabel(key);
  }

  default Label createLocalLabel(String key) {
    return createLabel(key);
  }

  default Label keyLabel(String key) {
    return createLabel(key);
  }

  default Label createRowLabel(String key) {
    return createLabel(key);
  }

  default Label createUnitLabel(String key) {
    return createLabel(key);
  }

  /** A label of the text as given (not looked up as a key), e.g. an empty cell of a grid row. */
  default Label createLabelNode(String text) {
    return new Label(text);
  }

  default Label createPlainLabel(String key) {
    return createLabel(key);
  }

  default Label createInfoLabel(String key) {
    return createLabel(key);
  }

  default Label newLabel(String key) {
    return createLabel(key);
  }

  default Label createTranslatedLabel(String key) {
    return createLabel(key);
  }

  default Label newTextLabel(String key) {
    return createTextLabel(key);
  }

  /** A label showing a value as it is (no key lookup); null shows as an empty label. */
  default Label createValue(String text) {
    return new Label(text == null ? "" : text);
  }

  /** A bold label that heads a section of a form. */
  default Label createSectionLabel(String key) {
    Label label = createLabel(key);
    label.getStyleClass().add("label-bold");
    return label;
  }

  /** A label for a longer message: it wraps its lines (made here, not by createLabel, whose field labels may end in a colon). */
  default Label createMessageLabel(String key) {
    Label label = new Label(getString(key));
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

  default Label createMessage(String key, int width) {
    return createMessageLabel(key, width);
  }

  default Label createMessage(String key) {
    return createMessageLabel(key);
  }

  /** A check box with the text of the key. */
  default CheckBox createCheckBox(String key, boolean selected) {
    return UIUtil.createCheckBox(getString(key), selected);
  }

  /** A check box without text, ticked as given. */
  default CheckBox createCheckBox(boolean selected) {
    CheckBox box = new CheckBox();
    box.setSelected(selected);
    return box;
  }

  /** A check box without text, ticked as given, that hands each change of its state to the consumer. */
  default CheckBox createCheckBox(boolean selected, java.util.function.Consumer<Boolean> onChange) {
    CheckBox box = createCheckBox(selected);
    box.selectedProperty().addListener((v, o, n) -> onChange.accept(n));
    return box;
  }

  default CheckBox checkBox(String key, boolean selected) {
    return createCheckBox(key, selected);
  }

  /**
   * A check box with the text of the key (none when the key is null) that shows the boolean
   * property of the settings and sets it when ticked.
   */
  default CheckBox checkBox(Settings settings, String property, String key) {
    CheckBox box = key == null ? new CheckBox() : createCheckBox(key, false);
    box.setSelected(settings.is(property));
    box.selectedProperty().addListener((v, o, n) -> settings.set(property, n));
    return box;
  }

  default CheckBox checkBox(Settings settings, String property) {
    return checkBox(settings, property, null);
  }

  default CheckBox createCheckBox(Settings settings, String property, String key) {
    return checkBox(settings, property, key);
  }

  /** A check box with the text of the key that hands each change of its state to the consumer. */
  default CheckBox createCheckBox(String key, boolean selected, java.util.function.Consumer<Boolean> onChange) {
    CheckBox box = createCheckBox(key, selected);
    box.selectedProperty().addListener((v, o, n) -> onChange.accept(n));
    return box;
  }

  /**
   * A check box with the text of the key that runs the handler when the user ticks or clears it
   * (setting its state from code runs nothing).
   */
  default CheckBox createActionCheckBox(String key, boolean selected, EventHandler<ActionEvent> handler) {
    CheckBox box = createCheckBox(key, selected);
    box.setOnAction(handler);
    return box;
  }

  /** An action check box (see above) that starts cleared. */
  default CheckBox createActionCheckBox(String key, EventHandler<ActionEvent> handler) {
    return createActionCheckBox(key, false, handler);
  }

  default CheckBox checkBoxFor(Settings settings, String property, String key) {
    return checkBox(settings, property, key);
  }

  default CheckBox createSettingCheckBox(Settings settings, String property, String key) {
    return checkBox(settings, property, key);
  }

  default CheckBox createPropertyCheckBox(Settings settings, String property, String key) {
    return checkBox(settings, property, key);
  }

  default CheckBox createBoundCheckBox(Settings settings, String property, String key) {
    return checkBox(settings, property, key);
  }

  default CheckBox createCheckField(Settings settings, String property, String key) {
    return checkBox(settings, property, key);
  }

  /** A check box with the text of the key, not selected. */
  default CheckBox createCheckBox(String key) {
    return createCheckBox(key, false);
  }

  /** A check box that shows a state (same as {@link #createCheckBox(String, boolean)}). */
  default CheckBox createStateCheckBox(String key, boolean selected) {
    return createCheckBox(key, selected);
  }

  /** A text field holding the text, of its preferred width; a required one is marked while it is empty. */
  default TextField createTextField(String text, boolean required) {
    TextField field = new TextField(text == null ? "" : text);
    if (required) requireField(field);
    return field;
  }

  /** Selects the whole text of the field each time it takes the focus, so typing replaces it. */
  default void selectAllOnFocus(TextField field) {
    field.focusedProperty().addListener((v, o, n) -> { if (n) javafx.application.Platform.runLater(field::selectAll); });
  }

  /** A text field holding the text. */
  default TextField createTextField(String text) {
    return createTextField(text, false);
  }

  /** A text field holding the number, written out in full (no exponent); a required one is marked while it is empty. */
  default TextField createTextField(double value, boolean required) {
    return createTextField(java.math.BigDecimal.valueOf(value).toPlainString(), required);
  }

  /** A text field of the width (pixels) holding the text; a required one is marked while it is empty. */
  default TextField createTextField(String text, int width, boolean required) {
    TextField field = createTextField(text, required);
    field.setPrefWidth(width);
    return field;
  }

  /** A text area holding the text, of the size (pixels), its lines wrapped; a required one is marked while it is empty. */
  default javafx.scene.control.TextArea createTextArea(String text, int width, int height, boolean required) {
    javafx.scene.control.TextArea area = new javafx.scene.control.TextArea(text == null ? "" : text);
    area.setPrefSize(width, height);
    area.setWrapText(true);
    if (required) requireField(area);
    return area;
  }

  /** A label of the key that sits at the top of its grid row, beside a control taller than one line. */
  default Label createTopLabel(String key) {
    Label label = createLabel(key);
    GridPane.setValignment(label, javafx.geometry.VPos.TOP);
    return label;
  }

  /** A row of the nodes, spaced by the grid gap and centred on their height. */
  default HBox createNodeRow(Node... nodes) {
    return createHBox(javafx.geometry.Pos.CENTER_LEFT, nodes);
  }

  /** Other names of createNodeRow (ThemedStage has its own createRow). */
  default HBox createRow(Node... nodes) {
    return createNodeRow(nodes);
  }

  default HBox createRow(List<Node> nodes) {
    return createNodeRow(nodes.toArray(new Node[0]));
  }

  /** A row of the nodes, spaced by the gap (pixels) and centred on their height. */
  default HBox createRow(int gap, Node... nodes) {
    HBox box = createHBox(gap, nodes);
    box.setAlignment(javafx.geometry.Pos.CENTER_LEFT);
    return box;
  }

  /** A label naming the field beside it (see createLabel). */
  default Label createCaptionLabel(String key) {
    return createLabel(key);
  }

  /** The bold title of a pane (see createSectionLabel). */
  default Label createTitleLabel(String key) {
    return createSectionLabel(key);
  }

  /** Other names under which callers head a section of a form and describe it (see createSectionLabel, createMessageLabel). */
  default Label createSectionTitle(String key) {
    return createSectionLabel(key);
  }

  default Label createDescription(String key, int width) {
    return createMessageLabel(key, width);
  }

  default Label createHintLabel(String key) {
    return hint(key);
  }

  default Label createHelpLabel(String key) {
    return hint(key);
  }

  /** A check box that turns a setting on, ticked as given (see createCheckBox). */
  default CheckBox createEnabledBox(String key, boolean selected) {
    return createCheckBox(key, selected);
  }

  /** The text of the key with its placeholders filled (see getString). */
  default String formatLocalized(String key, Object... args) {
    return getString(key, args);
  }

  /** A check box with the text of the key, ticked as given (see createCheckBox). */
  default CheckBox createCheckBoxWithValue(String key, boolean selected) {
    return createCheckBox(key, selected);
  }

  /** A combo box of the items, none of them chosen. */
  default <T> ComboBox<T> createComboBox(T[] items) {
    return createComboBox(java.util.Arrays.asList(items));
  }

  /** A faint label with a sample of what a field takes (see hint). */
  default Label createSampleLabel(String key) {
    return hint(key);
  }

  /** Other names of createTextField(text, width, required), createGridPane, requireField and createComboBox. */
  default TextField createTextFieldWidth(String text, int width, boolean required) {
    return createTextField(text, width, required);
  }

  default GridPane createFormGrid() {
    return createGridPane();
  }

  default void markRequired(Control c) {
    requireField(c);
  }

  default <T> ComboBox<T> createEmptyComboBox() {
    return createComboBox();
  }

  /** An empty combo box that shows the prompt text while nothing is chosen. */
  default <T> ComboBox<T> createPromptComboBox(String prompt) {
    ComboBox<T> combo = createEmptyComboBox();
    combo.setPromptText(prompt);
    return combo;
  }

  /** A combo box offering the items, none selected, showing the prompt until one is picked. */
  default <T> ComboBox<T> createPromptComboBox(T[] items, String prompt) {
    ComboBox<T> combo = createPromptComboBox(prompt);
    combo.getItems().setAll(items);
    return combo;
  }

  default <T> ComboBox<T> createChoiceComboBox(Collection<T> items) {
    return createComboBox(items);
  }

  /** Lets the control grow to the full width of its cell. */
  default void stretch(Control c) {
    c.setMaxWidth(Double.MAX_VALUE);
  }

  /** A browser view for a web page shown in a dialog or wizard page. */
  default javafx.scene.web.WebView createWebView() {
    return new javafx.scene.web.WebView();
  }

  /** Puts the keyboard focus in the control once it is shown. */
  default void setFocus(Control c) {
    UIUtil.runLater(() -> c.requestFocus());
  }

  /** An editable spinner of whole numbers from min to max, stepping by step. */
  default Spinner<Integer> createIntSpinner(int value, int min, int max, int step) {
    Spinner<Integer> spinner = new Spinner<>(min, max, Math.max(min, Math.min(max, value)), step);
    spinner.setEditable(true);
    return spinner;
  }

  default Spinner<Integer> createSpinner(int value, int min, int max, int step) {
    return createIntSpinner(value, min, max, step);
  }

  default Spinner<Integer> createIntegerSpinner(int value, int min, int max, int step) {
    return createIntSpinner(value, min, max, step);
  }

  default Spinner<Integer> createQuantitySpinner(int value, int min, int max, int step) {
    return createIntSpinner(value, min, max, step);
  }

  default Spinner<Double> createDecimalSpinner(double value, double min, double max, double step) {
    return createSpinner(value, min, max, step);
  }

  /** An editable spinner of a font size (points, fractions allowed by the step). */
  default Spinner<Double> createSizeSpinner(double value, double min, double max, double step) {
    Spinner<Double> spinner = createDecimalSpinner(value, min, max, step);
    spinner.setEditable(true);
    return spinner;
  }

  default Spinner<Double> createDoubleSpinner(double value, double min, double max, double step) {
    return createSpinner(value, min, max, step);
  }

  /** An editable spinner of decimal quantities from min to max, stepping by step; it shows as many decimals as the step has (a step of 0.00000001 shows eight). */
  default Spinner<Double> createFloatSpinner(double value, double min, double max, double step) {
    Spinner<Double> spinner = createSpinner(value, min, max, step);
    int decimals = Math.max(0, new java.math.BigDecimal(Float.toString((float)step)).stripTrailingZeros().scale());
    java.text.DecimalFormat format = new java.text.DecimalFormat(decimals == 0 ? "0" : "0." + "#".repeat(decimals));
    spinner.getValueFactory().setConverter(new javafx.util.StringConverter<Double>() {
      @Override
      public String toString(Double v) {
        return v == null ? "" : format.format(v);
      }

      @Override
      public Double fromString(String text) {
        if (text == null || text.isBlank()) return null;
        try {
          return format.parse(text.trim()).doubleValue();
        } catch (java.text.ParseException e) {
          return null;
        }
      }
    });
    spinner.getEditor().setText(format.format(spinner.getValue()));
    return spinner;
  }

  /** An editable spinner of prices of the ticker: it steps by the tick size and shows prices as the instrument does. */
  default Spinner<Double> createSpinner(com.melsanex.platform.databean.Ticker ticker, double price) {
    Spinner<Double> spinner = createSpinner(price, -Double.MAX_VALUE, Double.MAX_VALUE, 1);
    com.melsanex.platform.common.FxUiUtil.configureTickerSpinner(spinner, ticker);
    spinner.getValueFactory().setValue(price);
    return spinner;
  }

  /** An editable spinner of prices of the instrument, stepping by its minimum tick. */
  default Spinner<Double> createSpinner(com.melsanex.platform.databean.MWInstrument instrument, double price) {
    Spinner<Double> spinner = createSpinner(price, -Double.MAX_VALUE, Double.MAX_VALUE, 1);
    com.melsanex.platform.common.FxUiUtil.configureInstrumentSpinner(spinner, instrument);
    spinner.getValueFactory().setValue(price);
    return spinner;
  }

  /** An editable spinner of whole numbers that hands each value to the consumer. */
  default Spinner<Integer> createSpinner(int value, int min, int max, int step, java.util.function.Consumer<Integer> onChange) {
    Spinner<Integer> spinner = createSpinner(value, min, max, step);
    spinner.valueProperty().addListener((v, o, n) -> { if (n != null) onChange.accept(n); });
    return spinner;
  }

  /** An editable spinner of whole numbers that shows the number property of the settings and sets it. */
  default Spinner<Integer> createSpinner(Settings settings, String property, int min, int max, int step) {
    return createSpinner(settings.toInt(property), min, max, step, n -> settings.set(property, n));
  }

  /** An editable spinner of decimal numbers that shows the number property of the settings and sets it (a float stays a float). */
  default Spinner<Double> createSpinner(Settings settings, String property, double min, double max, double step) {
    Spinner<Double> spinner = createSpinner(settings.toDouble(property), min, max, step);
    spinner.valueProperty().addListener((v, o, n) -> {
      if (n == null) return;
      if (settings.get(property) instanceof Float) settings.set(property, n.floatValue());
      else settings.set(property, n);
    });
    return spinner;
  }

  /** An editable spinner of decimal numbers from min to max, stepping by step. */
  default Spinner<Double> createSpinner(double value, double min, double max, double step) {
    Spinner<Double> spinner = UIUtil.createSpinner(value, min, max, step);
    spinner.setEditable(true);
    return spinner;
  }

  /** An empty combo box. */
  default <T> ComboBox<T> createComboBox() {
    return new ComboBox<>();
  }

  /** Other names of createComboBox(combo, label): the combo box shows each item as the text the function gives. */
  default <T> void setCellFormatter(ComboBox<T> combo, java.util.function.Function<T, String> label) {
    createComboBox(combo, label);
  }

  default <T> void setStringFormatter(ComboBox<T> combo, java.util.function.Function<T, String> label) {
    createComboBox(combo, label);
  }

  default <T> void setComboFormatter(ComboBox<T> combo, app.ui3.StringFormatter<T> formatter) {
    createComboBox(combo, formatter::format);
  }

  /** Shows each item of the combo box (and the chosen one) as the text the function gives for it. */
  default <T> void createComboBox(ComboBox<T> combo, java.util.function.Function<T, String> label) {
    combo.setConverter(new javafx.util.StringConverter<T>() {
      @Override
      public String toString(T item) {
        return item == null ? "" : label.apply(item);
      }

      @Override
      public T fromString(String text) {
        for (T item : combo.getItems()) if (toString(item).equals(text)) return item;
        return null;
      }
    });
  }

  /** A combo box offering the items. */
  default <T> ComboBox<T> createComboBox(Collection<T> items) {
    return UIUtil.createComboBox(items);
  }

  /** A combo box offering the items, the value selected. */
  default <T> ComboBox<T> createComboBox(Collection<T> items, T value) {
    return UIUtil.createComboBox(items, value);
  }

  /** An editable combo box offering the items, the value shown in its editor. */
  default <T> ComboBox<T> createEditableCombo(Collection<T> items, T value) {
    ComboBox<T> combo = createComboBox(items, value);
    combo.setEditable(true);
    return combo;
  }

  /** A combo box offering the items of the array, the value selected, that runs the action each time the user picks another value. */
  default <T> ComboBox<T> createComboBox(T[] items, T value, Runnable onChange) {
    return createComboBox(java.util.Arrays.asList(items), value, onChange);
  }

  /** A combo box offering the items, the value selected, that runs the action each time the user picks another value. */
  default <T> ComboBox<T> createComboBox(Collection<T> items, T value, Runnable onChange) {
    ComboBox<T> combo = createComboBox(items, value);
    combo.valueProperty().addListener((v, o, n) -> onChange.run());
    return combo;
  }

  default <T> ComboBox<T> createComboBox(T[] items, T value) {
    return createComboBox(java.util.Arrays.asList(items), value);
  }

  /** A list view that lets more than one item be selected if multiple; each change of its selection counts as a change of what this edits (see contentChanged), so a dialog brings its buttons up to date. */
  default <T> ListView<T> createListView(boolean multiple) {
    ListView<T> list = new ListView<>();
    list.getSelectionModel().setSelectionMode(multiple ? SelectionMode.MULTIPLE : SelectionMode.SINGLE);
    list.getSelectionModel().getSelectedItems().addListener((javafx.collections.ListChangeListener<T>) c -> contentChanged());
    return list;
  }

  /** A list view of the size (pixels) that lets more than one item be selected if multiple. */
  default <T> ListView<T> createListView(int width, int height, boolean multiple) {
    ListView<T> list = createListView(multiple);
    list.setPrefSize(width, height);
    return list;
  }

  /** A list view of the width (pixels) that lets more than one item be selected if multiple. */
  default <T> ListView<T> createListView(int width, boolean multiple) {
    ListView<T> list = createListView(multiple);
    list.setPrefWidth(width);
    return list;
  }

  /** The same, each cell showing the name that the function gives for its item. */
  default <T> ListView<T> createListView(int width, int height, boolean multiple, java.util.function.Function<T, String> name) {
    return createListView(width, height, multiple, name, item -> null);
  }

  /** The same, each cell showing the name and the graphic that the functions give for its item. */
  default <T> ListView<T> createListView(int width, int height, boolean multiple, java.util.function.Function<T, String> name, java.util.function.Function<T, javafx.scene.Node> graphic) {
    ListView<T> list = createListView(width, height, multiple);
    list.setCellFactory(lv -> new javafx.scene.control.ListCell<T>() {
      @Override
      protected void updateItem(T item, boolean empty) {
        super.updateItem(item, empty);
        setText(empty || item == null ? null : name.apply(item));
        setGraphic(empty || item == null ? null : graphic.apply(item));
      }
    });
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

  /** A grid holding the nodes side by side in its first row. */
  default GridPane createGrid(Node... nodes) {
    GridPane grid = createGridPane();
    grid.addRow(0, nodes);
    return grid;
  }

  /** Lays the check boxes into the grid from the row on, two to a row, the columns the gap (pixels) apart. */
  default void addCheckBoxes(GridPane grid, int row, List<CheckBox> boxes, int hgap) {
    ui.panels.BasePage.addGridRows(grid, row, boxes, hgap);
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

  /** Empty room that grows to fill what is left of a row or tool bar (pushes what follows to the end). */
  default Region createFlexibleSpacer() {
    return createSpacer();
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

  /** Padding (pixels) to set around a pane. */
  default Insets createPadding(int top, int right, int bottom, int left) {
    return UIUtil.insets(top, right, bottom, left);
  }

  default Insets createPadding(int all) {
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

  /** A row of the nodes, spaced by the grid gap (as createHBox). */
  default HBox hbox(Node... nodes) {
    return new HBox(GRID_GAP, nodes);
  }

  /** A column of the nodes. */
  default VBox vbox(Node... nodes) {
    return new VBox(nodes);
  }

  /** A row of the nodes, spaced by the grid gap. */
  default HBox createHBox(Node... nodes) {
    return new HBox(GRID_GAP, nodes);
  }

  /** A row of the nodes, spaced by the grid gap and aligned as given. */
  default HBox createHBox(javafx.geometry.Pos alignment, Node... nodes) {
    HBox box = createHBox(nodes);
    box.setAlignment(alignment);
    return box;
  }

  default HBox createRowBox(Node... nodes) {
    return createHBox(nodes);
  }

  default HBox newHBox(Node... nodes) {
    return createHBox(nodes);
  }

  default HBox buildHBox(Node... nodes) {
    return createHBox(nodes);
  }

  /** A row of the nodes, spaced by the gap (pixels). */
  default HBox createHBox(int gap, Node... nodes) {
    return new HBox(gap, nodes);
  }

  default HBox createBox(Node... nodes) {
    return createHBox(nodes);
  }

  default HBox createBox(int gap, Node... nodes) {
    return createHBox(gap, nodes);
  }

  /** A column of the nodes, spaced by the grid gap. */
  default VBox createVBox(Node... nodes) {
    return new VBox(GRID_GAP, nodes);
  }

  /** A column of the nodes, spaced by the gap (pixels). */
  default VBox createVBox(int gap, Node... nodes) {
    return new VBox(gap, nodes);
  }

  /**
   * A column of the given width (pixels) showing the text, a message key or the text itself; HTML is
   * laid out, plain text has its links made live (see FxUiUtil.setHtmlContent).
   */
  default VBox createHtmlPane(String text, int width) {
    VBox pane = new VBox();
    pane.setPrefWidth(width);
    pane.setMaxWidth(width);
    if (text != null) com.melsanex.platform.common.FxUiUtil.setHtmlContent(pane, translate(text));
    return pane;
  }

  /** Hides the node and takes it out of its parent's layout. */
  default void hideNode(Node node) {
    node.setVisible(false);
    node.setManaged(false);
  }

  /** Shows the node again and puts it back into its parent's layout. */
  default void showNode(Node node) {
    node.setVisible(true);
    node.setManaged(true);
  }

  /** A column of the nodes in the list, spaced by the grid gap. */
  default VBox createColumn(List<? extends Node> nodes) {
    return createVBox(nodes.toArray(new Node[0]));
  }

  /** A column of the nodes, spaced by the gap (pixels). */
  default VBox createColumn(double gap, Node... nodes) {
    return new VBox(gap, nodes);
  }

  /** The nodes in a row that wraps onto more rows where the width runs out. */
  default Node wrapNodes(Node... nodes) {
    javafx.scene.layout.FlowPane pane = new javafx.scene.layout.FlowPane(8, 5, nodes);
    pane.setAlignment(javafx.geometry.Pos.CENTER_LEFT);
    return pane;
  }

  /** A body for a dialog or wizard page: the nodes in a column, spaced by the grid gap. */
  default Pane createContentPane(Node... nodes) {
    return createVBox(nodes);
  }

  /** A dialog body: the nodes top to bottom, spaced by the grid gap (see createVBox). */
  default VBox createLayout(Node... nodes) {
    return createVBox(nodes);
  }

  /** The body of a popup editor: the node in a column that fills the popup's width. */
  default VBox createPopup(Node content) {
    VBox box = createVBox(content);
    box.setFillWidth(true);
    return box;
  }

  /** A centered row of the buttons at the foot of a dialog or popup. */
  default HBox createButtonBar(Button... buttons) {
    return createHBox(javafx.geometry.Pos.CENTER, buttons);
  }

  /** The node in a scroll pane that fits it to the pane's width. */
  default ScrollPane createScrollPane(Node content) {
    ScrollPane scroll = new ScrollPane(content);
    scroll.setFitToWidth(true);
    return scroll;
  }

  /** A page of content (a settings tab, say) that scrolls when it is taller than its window. */
  default ScrollPane wrapContent(Node content) {
    return createScrollPane(content);
  }

  /** The node alone in a column, padded apart from the content beside it. */
  default VBox wrapInVBox(Node node) {
    VBox box = new VBox(node);
    box.setPadding(UIUtil.insets(5));
    return box;
  }

  /** A row of the nodes, spaced by the gap (pixels). */
  default HBox createSpacedHBox(int gap, Node... nodes) {
    return createHBox(gap, nodes);
  }

  /** A wrapping label of the text of the key, as wide as the width (pixels). */
  default Label createWrappedLabel(String key, int width) {
    return createMessageLabel(key, width);
  }

  /** A button with the text of the key and the graphic beside it, that runs the handler when pressed. */
  default Button createButton(String key, Node graphic, EventHandler<ActionEvent> handler) {
    Button button = new Button(getString(key), graphic);
    button.setOnAction(handler);
    return button;
  }

  /** A button with the text of the key that runs the handler when pressed. */
  default Button createButton(String key, EventHandler<ActionEvent> handler) {
    return createButton(key, (Node)null, handler);
  }

  /** A button with the text of the key, drawn as a hyperlink, that runs the handler when pressed. */
  default Button createLinkButton(String key, EventHandler<ActionEvent> handler) {
    Button button = createButton(key, handler);
    button.getStyleClass().setAll("hyperlink");
    return button;
  }

  /** A text field of whole numbers holding the value: it takes digits and a leading minus only; a required one is marked while it is empty. */
  default TextField createIntField(int value, boolean required) {
    TextField field = createTextField(String.valueOf(value), required);
    field.setTextFormatter(new javafx.scene.control.TextFormatter<String>(change ->
        change.getControlNewText().matches("-?\\d*") ? change : null));
    return field;
  }

  /** Makes every edit of the field's text count as a change of what this edits (see contentChanged). */
  default void trackField(TextField field) {
    field.textProperty().addListener((v, o, n) -> contentChanged());
  }

  /** A text button with no graphic and no default-button role (pressing Enter does not fire it). */
  default Button createPlainButton(String key, EventHandler<ActionEvent> handler) {
    Button button = createButton(key, handler);
    button.setDefaultButton(false);
    button.setCancelButton(false);
    return button;
  }

  /** A tool bar toggle of the icon, selected as given (a style switch such as bold or italic). */
  default javafx.scene.control.ToggleButton createToggle(FXIcon icon, boolean selected) {
    javafx.scene.control.ToggleButton button = new javafx.scene.control.ToggleButton(null, icon == null ? null : icon.createNode());
    button.getStyleClass().add("icon-button");
    button.setSelected(selected);
    return button;
  }

  /** A button with the text of the key; its action is set by the caller. */
  default Button createButton(String key) {
    return createButton(key, (Node)null, null);
  }

  /** A button showing only the graphic, that runs the handler when pressed. */
  default Button createButton(Node graphic, EventHandler<ActionEvent> handler) {
    Button button = new Button(null, graphic);
    button.setOnAction(handler);
    return button;
  }

  /** A button showing only the icon at its default size, that runs the handler when pressed. */
  default Button createButton(FXIcon icon, EventHandler<ActionEvent> handler) {
    return createButton(icon == null ? null : icon.createNode(), handler);
  }

  /** A button showing only the graphic, styled as an icon button, that runs the handler when pressed. */
  default Button createIconButton(Node graphic, EventHandler<ActionEvent> handler) {
    Button button = createButton(graphic, handler);
    button.getStyleClass().add("icon-button");
    return button;
  }

  /** An icon button of the icon at its default size. */
  default Button createIconButton(FXIcon icon, EventHandler<ActionEvent> handler) {
    return createIconButton(icon == null ? null : icon.createNode(), handler);
  }

  /** An icon button whose action is set by the caller. */
  default Button createIconButton(FXIcon icon) {
    return createIconButton(icon, (EventHandler<ActionEvent>)null);
  }

  /** An icon button with the text of the tip key as its tooltip. */
  default Button createIconButton(FXIcon icon, String tipKey, EventHandler<ActionEvent> handler) {
    Button button = createIconButton(icon, handler);
    if (tipKey != null) button.setTooltip(new Tooltip(getString(tipKey)));
    return button;
  }

  /** An icon button with the text of the tip key as its tooltip; its action is set by the caller. */
  default Button createIconButton(FXIcon icon, String tipKey) {
    return createIconButton(icon, tipKey, null);
  }

  /** A tool bar toggle of the icon, the text of the tip key as its tooltip, selected while the property is true (both ways). */
  default javafx.scene.control.ToggleButton createToggleButton(FXIcon icon, String tipKey, javafx.beans.property.BooleanProperty property) {
    javafx.scene.control.ToggleButton button = new javafx.scene.control.ToggleButton(null, icon == null ? null : icon.createNode());
    button.getStyleClass().add("icon-button");
    if (tipKey != null) button.setTooltip(new Tooltip(getString(tipKey)));
    button.selectedProperty().bindBidirectional(property);
    return button;
  }

  /** A tool bar toggle of the icon, the text of the tip key as its tooltip, that runs the handler when pressed. */
  default javafx.scene.control.ToggleButton createToggleButton(FXIcon icon, String tipKey, EventHandler<ActionEvent> handler) {
    javafx.scene.control.ToggleButton button = new javafx.scene.control.ToggleButton(null, icon == null ? null : icon.createNode());
    button.getStyleClass().add("icon-button");
    if (tipKey != null) button.setTooltip(new Tooltip(getString(tipKey)));
    button.setOnAction(handler);
    return button;
  }

  /** A tool bar toggle that shows the first icon while the property is true and the second while it is false; pressing it flips the property. */
  default javafx.scene.control.ToggleButton createToggleButton(FXIcon on, FXIcon off, String tipKey, javafx.beans.property.BooleanProperty property) {
    javafx.scene.control.ToggleButton button = createToggleButton((FXIcon)null, tipKey, property);
    Runnable update = () -> { FXIcon icon = property.get() ? on : off; button.setGraphic(icon == null ? null : icon.createNode()); };
    property.addListener((v, o, n) -> update.run());
    update.run();
    return button;
  }

  /** A tool bar toggle that shows the first graphic while the property is true and the second while it is false, with the tooltip text; pressing it flips the property. */
  default javafx.scene.control.ToggleButton toggleButton(Node on, Node off, String tip, javafx.beans.property.BooleanProperty property) {
    javafx.scene.control.ToggleButton button = createToggleButton((FXIcon)null, null, property);
    if (tip != null) button.setTooltip(new Tooltip(tip));
    Runnable update = () -> button.setGraphic(property.get() ? on : off);
    property.addListener((v, o, n) -> update.run());
    update.run();
    return button;
  }

  /** A tool bar toggle of the two graphics (see toggleButton), with the text of the tip key as its tooltip. */
  default javafx.scene.control.ToggleButton createToggleIconButton(Node on, Node off, String tipKey, javafx.beans.property.BooleanProperty property) {
    return toggleButton(on, off, tipKey == null ? null : getString(tipKey), property);
  }

  /** A tool bar button: the icon, with the text of the tip key as its tooltip. */
  default Button createToolButton(FXIcon icon, String tipKey, EventHandler<ActionEvent> handler) {
    return createIconButton(icon, tipKey, handler);
  }

  default Button createToolButton(FXIcon icon) {
    return createIconButton(icon);
  }

  default Button createButton(FXIcon icon, String tipKey, EventHandler<ActionEvent> handler) {
    return createIconButton(icon, tipKey, handler);
  }

  /** A button with the text of the key and the icon beside it. */
  default Button createIconButton(String key, FXIcon icon, EventHandler<ActionEvent> handler) {
    return createButton(key, icon == null ? null : icon.createNode(), handler);
  }

  default Button createButton(String key, FXIcon icon, EventHandler<ActionEvent> handler) {
    return createIconButton(key, icon, handler);
  }

  /** A button of the key for an action on the selected items, disabled as given (its owner enables it while there is a selection). */
  default Button createSelectionButton(String key, boolean disabled, EventHandler<ActionEvent> handler) {
    Button button = createButton(key, handler);
    button.setDisable(disabled);
    return button;
  }

  /** A button that picks a color, showing the color given. */
  default ColorMenuButton createColorButton(java.awt.Color color) {
    return new ColorMenuButton(color);
  }

  default ColorMenuButton createColorButton(javafx.scene.paint.Color color) {
    return new ColorMenuButton(color);
  }

  /** A color button that hands each color picked to the consumer. */
  default ColorMenuButton createColorButton(java.awt.Color color, java.util.function.Consumer<java.awt.Color> onChange) {
    ColorMenuButton button = createColorButton(color);
    button.colorProperty().addListener((v, o, n) -> onChange.accept(button.getAwtColor()));
    return button;
  }

  /** A color button that runs the action each time a color is picked. */
  default ColorMenuButton createColorButton(java.awt.Color color, Runnable onChange) {
    return createColorButton(color, c -> onChange.run());
  }

  default ColorMenuButton createColorChooser(java.awt.Color color) {
    return createColorButton(color);
  }

  /** A color chooser that may be left on the default color (a null color), showing defColor while it is. */
  default app.ui3.ColorChooser2 createColorChooser(java.awt.Color color, java.awt.Color defColor) {
    return new app.ui3.ColorChooser2(color, defColor);
  }

  default ColorMenuButton createColorMenuButton(java.awt.Color color) {
    return createColorButton(color);
  }

  default ColorMenuButton createColorPicker(java.awt.Color color) {
    return createColorButton(color);
  }

  /** A color picker starting from the JavaFX color. */
  default ColorMenuButton createColorPicker(javafx.scene.paint.Color color) {
    return createColorPicker(UIUtil.toAwtColor(color));
  }

  /** A color chooser starting from the color, offering the default color to go back to. */
  default app.ui3.ColorChooser2 createColorPicker(java.awt.Color color, java.awt.Color defColor) {
    return new app.ui3.ColorChooser2(color, defColor);
  }

  default ColorMenuButton newColorButton(java.awt.Color color) {
    return createColorButton(color);
  }

  /** A menu button that picks a line width, showing the width given. */
  default LineWidthMenuButton createWidthButton(float width) {
    return new LineWidthMenuButton(width);
  }

  default LineWidthMenuButton createLineWidthButton(float width) {
    return createWidthButton(width);
  }

  default LineWidthMenuButton createLineWidthField(float width) {
    return createWidthButton(width);
  }

  /** A menu button that picks a line dash, showing the dash given. */
  default LineDashMenuButton createDashButton(float[] dash) {
    return new LineDashMenuButton(dash);
  }

  default LineDashMenuButton createDashChooser(float[] dash) {
    return createDashButton(dash);
  }

  default LineDashMenuButton createLineDashButton(float[] dash) {
    return createDashButton(dash);
  }

  default LineDashMenuButton newLineDashButton(float[] dash) {
    return createDashButton(dash);
  }

  default LineWidthMenuButton newLineWidthButton(float width) {
    return createLineWidthButton(width);
  }

  default CheckBox newCheckBox(String key, boolean selected) {
    return createCheckBox(key, selected);
  }

  default TextField newTextField(String text, int width, boolean required) {
    return createTextField(text, width, required);
  }

  default GridPane newGrid() {
    return createGrid();
  }

  default Label createHeaderLabel(String key) {
    return createSectionLabel(key);
  }

  default TextField createDoubleField(double value, boolean required) {
    return createDecimalField(value, required);
  }

  default TextField createNumberField(double value, boolean required) {
    return createDecimalField(com.melsanex.common.Util.formatDouble(value), required);
  }

  /** A field showing the font, with a button that opens the font chooser. */
  default app.ui3.FontSelector2 createFontSelector(java.awt.Font font) {
    return new app.ui3.FontSelector2(font);
  }

  /** A field showing the font and its text color, with a button that opens the font chooser and a box that enables the font. */
  default app.ui3.FontSelector2 createFontSelector(javafx.scene.text.Font font, javafx.scene.paint.Color color, boolean enabled) {
    return new app.ui3.FontSelector2(UIUtil.toAwtFont(font), color, enabled);
  }

  /** A field showing the font and its text color, with a button that opens the font chooser. */
  default app.ui3.FontSelector2 createFontSelector(java.awt.Font font, java.awt.Color color) {
    return new app.ui3.FontSelector2(font, color);
  }

  default app.ui3.FontSelector2 createFontChooser(java.awt.Font font) {
    return createFontSelector(font);
  }

  default app.ui3.FontSelector2 newFontSelector(java.awt.Font font) {
    return createFontSelector(font);
  }

  default javafx.scene.layout.Background createBackground(javafx.scene.paint.Color color) {
    return UIUtil.createBackground(color);
  }

  /** Colors the button as the buy or the sell buttons are; the buy color follows the green or blue buy scheme. */
  default void styleForSide(Button button, boolean buy) {
    java.awt.Color bg = buy ? (com.melsanex.platform.common.AppConfig.isGreenBuyScheme() ? com.melsanex.platform.common.themes.Colors.getBuyBtnGreen() : com.melsanex.platform.common.themes.Colors.getBuyBtnBlue()) : com.melsanex.platform.common.themes.Colors.getSellBtn();
    button.setBackground(createBackground(UIUtil.toFxColor(bg)));
    button.setTextFill(UIUtil.toFxColor(com.melsanex.platform.common.themes.Colors.white));
  }

  /** A button with the text of the key that carries out an action (submit, flatten and the like). */
  default Button createActionButton(String key, EventHandler<ActionEvent> handler) {
    return createButton(key, handler);
  }

  default Button button(String key, EventHandler<ActionEvent> handler) {
    return createButton(key, handler);
  }

  default Button button(String key) {
    return createButton(key);
  }

  default Button iconButton(FXIcon icon, EventHandler<ActionEvent> handler) {
    return createIconButton(icon, handler);
  }

  default Button iconButton(FXIcon icon) {
    return createIconButton(icon);
  }

  /** A menu item with the text of the key that runs the handler, added to the context menu. */
  default MenuItem addMenuItem(javafx.scene.control.ContextMenu menu, String key, EventHandler<ActionEvent> handler) {
    return addMenuItem(menu.getItems(), key, handler);
  }

  default MenuItem addMenuItem(javafx.scene.control.Menu menu, String key, EventHandler<ActionEvent> handler) {
    return addMenuItem(menu.getItems(), key, handler);
  }

  default void addSeparator(javafx.scene.control.ContextMenu menu) {
    addSeparator(menu.getItems());
  }

  /** A menu item with the text of the key and the icon that runs the handler, added to the context menu. */
  default MenuItem addMenuItem(javafx.scene.control.ContextMenu menu, String key, FXIcon icon, EventHandler<ActionEvent> handler) {
    MenuItem item = addMenuItem(menu.getItems(), key, handler);
    if (icon != null) item.setGraphic(icon.createNode());
    return item;
  }

  /** Other names under which menu items are added to a context menu (see addMenuItem). */
  default MenuItem addMenuAction(javafx.scene.control.ContextMenu menu, String key, EventHandler<ActionEvent> handler) {
    return addMenuItem(menu, key, handler);
  }

  default MenuItem addMenuAction(javafx.scene.control.ContextMenu menu, String key, FXIcon icon, EventHandler<ActionEvent> handler) {
    return addMenuItem(menu, key, icon, handler);
  }

  default MenuItem addContextTextItem(javafx.scene.control.ContextMenu menu, String key, EventHandler<ActionEvent> handler) {
    return addMenuItem(menu, key, handler);
  }

  default MenuItem addContextItem(javafx.scene.control.ContextMenu menu, String key, EventHandler<ActionEvent> handler) {
    return addMenuItem(menu, key, handler);
  }

  default MenuItem addMenuIconAction(javafx.scene.control.ContextMenu menu, String key, FXIcon icon, EventHandler<ActionEvent> handler) {
    return addMenuItem(menu, key, icon, handler);
  }

  default MenuItem addContextMenuItem(javafx.scene.control.ContextMenu menu, String key, FXIcon icon, EventHandler<ActionEvent> handler) {
    return addMenuItem(menu, key, icon, handler);
  }

  /** A menu item with the action's name and icon that runs the handler, added to the items; disabled where the licence does not allow the action. */
  default MenuItem addMenuItem(List<MenuItem> items, app.action.Action action, EventHandler<ActionEvent> handler) {
    MenuItem item = new MenuItem(action.getName(), action.getGraphic());
    item.setDisable(!action.isAllowed());
    item.setOnAction(handler);
    items.add(item);
    return item;
  }

  default MenuItem addMenuItem(javafx.scene.control.ContextMenu menu, app.action.Action action, EventHandler<ActionEvent> handler) {
    return addMenuItem(menu.getItems(), action, handler);
  }

  /** Other names of addMenuItem for an action. */
  default MenuItem addActionItem(javafx.scene.control.ContextMenu menu, app.action.Action action, EventHandler<ActionEvent> handler) {
    return addMenuItem(menu.getItems(), action, handler);
  }

  default MenuItem addActionItem(javafx.scene.control.Menu menu, app.action.Action action, EventHandler<ActionEvent> handler) {
    return addMenuItem(menu.getItems(), action, handler);
  }

  /** A check menu item with the text of the key, ticked as given, that runs the handler, added to the items. */
  default MenuItem addMenuItem(List<MenuItem> items, String key, boolean selected, EventHandler<ActionEvent> handler) {
    javafx.scene.control.CheckMenuItem item = new javafx.scene.control.CheckMenuItem(getString(key));
    item.setSelected(selected);
    item.setOnAction(handler);
    items.add(item);
    return item;
  }

  default MenuItem addMenuItem(javafx.scene.control.Menu menu, String key, boolean selected, EventHandler<ActionEvent> handler) {
    return addMenuItem(menu.getItems(), key, selected, handler);
  }

  /** A check menu item with the icon and the text of the key, ticked as given, that runs the handler, added to the context menu. */
  default MenuItem addIconCheckItem(javafx.scene.control.ContextMenu menu, String key, FXIcon icon, boolean selected, EventHandler<ActionEvent> handler) {
    MenuItem item = addMenuItem(menu.getItems(), key, selected, handler);
    if (icon != null) item.setGraphic(icon.createNode());
    return item;
  }

  /** A check menu item with the text of the key, ticked as given, that runs the handler, added to the context menu. */
  default MenuItem addCheckItem(javafx.scene.control.ContextMenu menu, String key, boolean selected, EventHandler<ActionEvent> handler) {
    return addMenuItem(menu.getItems(), key, selected, handler);
  }

  default MenuItem addCheckMenuItem(javafx.scene.control.ContextMenu menu, String key, boolean selected, EventHandler<ActionEvent> handler) {
    return addCheckItem(menu, key, selected, handler);
  }

  /** A tab with the text of the key showing the content. */
  default javafx.scene.control.Tab createTab(String key, Node content) {
    return new javafx.scene.control.Tab(getString(key), content);
  }

  /** A menu with the text of the key, added to the items. */
  default javafx.scene.control.Menu addMenu(List<MenuItem> items, String key) {
    javafx.scene.control.Menu menu = new javafx.scene.control.Menu(getString(key));
    items.add(menu);
    return menu;
  }

  default javafx.scene.control.Menu addSubMenu(List<MenuItem> items, String key) {
    return addMenu(items, key);
  }

  default javafx.scene.control.Menu addSubMenu(javafx.scene.control.ContextMenu menu, String key) {
    return addMenu(menu.getItems(), key);
  }

  /** A separator added to the items. */
  default void addSeparator(List<MenuItem> items) {
    UIUtil.addSeparator(items);
  }

  /** A menu item with the text of the key and the icon (or none) that runs the handler, added to the items. */
  default MenuItem addListAction(List<MenuItem> items, String key, FXIcon icon, EventHandler<ActionEvent> handler) {
    MenuItem item = addMenuItem(items, key, handler);
    if (icon != null) item.setGraphic(icon.createNode());
    return item;
  }

  /** A menu item with the text of the key that runs the handler, added to the items. */
  default MenuItem addMenuItem(List<MenuItem> items, String key, EventHandler<ActionEvent> handler) {
    MenuItem item = createMenuItem(key, handler);
    items.add(item);
    return item;
  }

  /** A menu item with the text of the key that runs the handler. */
  default MenuItem createMenuItem(String key, EventHandler<ActionEvent> handler) {
    MenuItem item = new MenuItem(getString(key));
    item.setOnAction(handler);
    return item;
  }

  /** A menu item with the text of the key and the icon (when given) that runs the handler. */
  default MenuItem createMenuItem(String key, FXIcon icon, EventHandler<ActionEvent> handler) {
    MenuItem item = createMenuItem(key, handler);
    if (icon != null) item.setGraphic(icon.createNode());
    return item;
  }

  /** A button showing only the text of the key (no icon) that runs the handler. */
  default Button createTextButton(String key, EventHandler<ActionEvent> handler) {
    return createButton(key, handler);
  }

  /** An empty region of the size (pixels) that keeps the nodes beside it apart. */
  default Region createGap(int size) {
    return UIUtil.createGap(size);
  }

  /** A wrapping label of the text of the key, as wide as the width (pixels). */
  default Label createTextLabel(String key, int width) {
    return createMessageLabel(key, width);
  }

  /** A wrapping label of the text of the key, as wide as its container lets it be. */
  default Label createTextLabel(String key) {
    return createMessageLabel(key);
  }

  /** The text of the key as flowing text, its lines wrapped at the width of its container. */
  default TextFlow createText(String key) {
    return new TextFlow(new Text(getString(key)));
  }

  /** The text of the key as flowing text, its lines wrapped at the width (pixels). */
  default TextFlow createText(String key, int width) {
    TextFlow flow = new TextFlow(new Text(getString(key)));
    flow.setPrefWidth(width);
    flow.setMaxWidth(width);
    return flow;
  }

  /** A heading of the text of the key over a page, its lines wrapped at the width (pixels). */
  default Pane createHeader(String key, int width) {
    HBox header = new HBox(createMessageLabel(key, width));
    header.setPadding(UIUtil.insets(10));
    header.getStyleClass().add("header");
    return header;
  }

  /** Checks what was entered: by default brings the enabled state of the controls up to date. */
  default void validate() {
    updateDisabledState();
  }

  /** Checks the control again; by default the same as validate(). */
  default void validate(Control c) {
    validate();
  }

  // ---- window and messages ----

  /** The window this is shown in: its own if it is a window, its scene's if it is a node on one, else the main window. */
  default Window getOwnerWindow() {
    if (this instanceof Window w) return w;
    if (this instanceof Node n && n.getScene() != null && n.getScene().getWindow() != null) return n.getScene().getWindow();
    return UIUtil.getMainWindow();
  }

  /** The stage this is shown in (the main window when it is in none); it shows this one's messages and questions. */
  default ThemedStage getOwnerStage() {
    return getOwnerWindow() instanceof ThemedStage s ? s : UIUtil.getMainWindow();
  }

  default Window getWindow() {
    return getOwnerWindow();
  }

  // ---- validation (ValidatedDialog and ValidatedPane check their fields; a child pane passes these on to its parent) ----

  /** Marks the control as one that must be filled in: it is decorated while it is empty. */
  default void requireField(Control c) {
    new ValidationSupport().registerValidator(c, true, Validator.createEmptyValidator(getString("LBL_REQUIRED_FIELD")));
  }

  /** Decorates the control with the message of the key while its value fails the test. */
  default void addValidator(Control c, Predicate pd, String msg, boolean evaluateOnChange) {
    addValidator(c, pd, msg, evaluateOnChange, Severity.ERROR);
  }

  default void addValidator(Control c, Predicate pd, String msg, boolean evaluateOnChange, Severity sev) {
    new ValidationSupport().registerValidator(c, evaluateOnChange, Validator.createPredicateValidator(pd, getString(msg), sev));
  }

  /** Whether a checked field is invalid; one that checks none has no errors. */
  default boolean hasErrors() {
    return false;
  }

  default boolean hasValidationErrors() {
    return hasErrors();
  }

  /** Called when a field under this one became valid or invalid: the enabled state of the controls follows. */
  default void fireInvalidated() {
    updateDisabledState();
  }

  /** Runs the handler when the control is double clicked with the primary button. */
  default void onDoubleClick(Node control, EventHandler<javafx.scene.input.MouseEvent> handler) {
    control.addEventHandler(javafx.scene.input.MouseEvent.MOUSE_CLICKED, e -> {
      if (e.getButton() == javafx.scene.input.MouseButton.PRIMARY && e.getClickCount() == 2) handler.handle(e);
    });
  }

  default void setOnDoubleClick(Node control, EventHandler<javafx.scene.input.MouseEvent> handler) {
    onDoubleClick(control, handler);
  }

  default void setDoubleClickAction(Node control, EventHandler<javafx.scene.input.MouseEvent> handler) {
    onDoubleClick(control, handler);
  }

  /** A label showing the text as it is (no key lookup): it fills the label cell of a form row whose control needs none. */
  default Label createBlankLabel(String text) {
    return new Label(text == null ? "" : text);
  }

  /** Refreshes the values and the enabled state of the controls (see refreshEnabledState); a panel with controls of its own overrides it. */
  default void refreshControls() {
    refreshEnabledState();
  }

  /** Key in a setting control's properties of the Runnable that writes the control's value into its setting. */
  static final String SETTING_WRITER = "settingWriter";

  /** A text field of decimal numbers holding the text: it takes digits, one point and a leading minus only; a required one is marked while it is empty. */
  default TextField createDecimalField(String text, boolean required) {
    TextField field = createTextField(text, required);
    field.setTextFormatter(new javafx.scene.control.TextFormatter<String>(change ->
        change.getControlNewText().matches("-?\\d*(\\.\\d*)?") ? change : null));
    return field;
  }

  /** A text field of decimal numbers holding the value, written out in full (no exponent). */
  default TextField createDecimalField(double value, boolean required) {
    return createDecimalField(java.math.BigDecimal.valueOf(value).toPlainString(), required);
  }

  /** A combo box of the items that shows the property of the settings and sets it when another item is chosen. */
  default <T> ComboBox<T> createSettingCombo(Settings settings, String property, Collection<T> items) {
    return settingCombo(settings.get(property), v -> settings.set(property, v), items);
  }

  default <T> ComboBox<T> createSettingCombo(Settings settings, String property, T[] items) {
    return createSettingCombo(settings, property, java.util.Arrays.asList(items));
  }

  default <T> ComboBox<T> createSettingComboBox(Settings settings, String property, T[] items) {
    return createSettingCombo(settings, property, items);
  }

  /** Other names of the controls bound to a setting (see createSpinner, createSettingCombo, checkBox, createSettingTextField). */
  default Spinner<Integer> bindSpinner(Settings settings, String property, int min, int max, int step) {
    return createSpinner(settings, property, min, max, step);
  }

  default Spinner<Double> bindSpinner(Settings settings, String property, double min, double max, double step) {
    return createSpinner(settings, property, min, max, step);
  }

  default <T> ComboBox<T> bindComboBox(Settings settings, String property, T[] items) {
    return createSettingCombo(settings, property, items);
  }

  default CheckBox bindCheckBox(Settings settings, String property) {
    return checkBox(settings, property);
  }

  default CheckBox bindCheckBox(Settings settings, String property, String key) {
    return checkBox(settings, property, key);
  }

  default TextField bindTextField(Settings settings, String property, int width, boolean required) {
    return createSettingTextField(settings, property, width, required);
  }

  /** A combo box of the items that shows the (enum) setting of the key and sets it when another item is chosen. */
  default <T> ComboBox<T> createSettingCombo(com.melsanex.platform.sdk.common.SettingsBase settings, String key, Collection<T> items) {
    return settingCombo(settings.getEnum(key), v -> settings.set(key, v), items);
  }

  default <T> ComboBox<T> createSettingCombo(com.melsanex.platform.sdk.common.SettingsBase settings, String key, T[] items) {
    return createSettingCombo(settings, key, java.util.Arrays.asList(items));
  }

  /** A combo box of the items showing the value; each choice goes to the writer, which the combo also keeps under SETTING_WRITER. */
  private <T> ComboBox<T> settingCombo(Object value, java.util.function.Consumer<Object> writer, Collection<T> items) {
    ComboBox<T> combo = createComboBox(items);
    if (items.contains(value)) combo.setValue((T) value);
    combo.getProperties().put(SETTING_WRITER, (Runnable) () -> writer.accept(combo.getValue()));
    combo.valueProperty().addListener((v, o, n) -> writer.accept(n));
    return combo;
  }

  /** A time zone selector showing the zone setting of the property of the settings, the same as for the settings of a study (see below). */
  default app.ui3.TimeZoneSelector createSettingTimeZone(Settings settings, String property, boolean useDefault) {
    return settingTimeZone(settings.get(property), zone -> settings.set(property, zone), useDefault);
  }

  /** A time zone selector showing the zone (a TimeZone or a TimeZoneInfo); each zone chosen goes to the writer, which the selector also keeps under SETTING_WRITER. */
  private app.ui3.TimeZoneSelector settingTimeZone(Object value, java.util.function.Consumer<java.util.TimeZone> writer, boolean useDefault) {
    java.util.TimeZone zone = value instanceof settings.TimeZoneInfo info ? info.getTimeZone() : (java.util.TimeZone) value;
    app.ui3.TimeZoneSelector selector = new app.ui3.TimeZoneSelector(zone, useDefault);
    Runnable apply = () -> writer.accept(selector.getTimeZone());
    selector.getProperties().put(SETTING_WRITER, apply);
    selector.zoneProperty().addListener((v, o, n) -> apply.run());
    return selector;
  }

  /** An instrument selector showing the instrument setting of the property, that sets it when another instrument is chosen. */
  default app.ui3.InstrumentSelector createInstrumentSelector(Settings settings, String property) {
    app.ui3.InstrumentSelector selector = new app.ui3.InstrumentSelector((com.melsanex.platform.databean.MWInstrument) settings.get(property));
    Runnable apply = () -> settings.set(property, selector.getInstrument());
    selector.getProperties().put(SETTING_WRITER, apply);
    selector.instrumentProperty().addListener((v, o, n) -> apply.run());
    return selector;
  }

  /** A bar data button showing the bar data setting of the property, that sets it when other bar data is chosen. */
  default app.ui3.BarDataMenuButton createBarDataButton(Settings settings, String property) {
    app.ui3.BarDataMenuButton button = new app.ui3.BarDataMenuButton((com.melsanex.platform.sdk.common.Enums.BarData) settings.get(property));
    Runnable apply = () -> settings.set(property, button.getBarData());
    button.getProperties().put(SETTING_WRITER, apply);
    button.barDataProperty().addListener((v, o, n) -> apply.run());
    return button;
  }

  /**
   * A time zone selector showing the zone setting of the key (a TimeZone or a TimeZoneInfo) that
   * sets it when another zone is chosen; useDefault offers the default zone as a choice.
   */
  default app.ui3.TimeZoneSelector createSettingTimeZone(com.melsanex.platform.sdk.common.SettingsBase values, String key, boolean useDefault) {
    return settingTimeZone(values.get(key), zone -> values.set(key, zone), useDefault);
  }

  /** A line row on the line style of the settings property, which it edits in place; the default color shows while the style has none. */
  default app.ui2.LineSettingRow lineRow(Settings settings, String property, java.awt.Color defaultColor, boolean enabledOptional) {
    return new app.ui2.LineSettingRow((app.analysis.LineStyle) settings.get(property), defaultColor, enabledOptional, true, false);
  }

  default app.ui2.LineSettingRow lineRow(Settings settings, String property, boolean enabledOptional) {
    return lineRow(settings, property, null, enabledOptional);
  }

  /** A font field showing the font (FontInfo) setting of the property, that sets it to each font picked. */
  default app.ui3.FontSelector2 fontPicker(Settings settings, String property) {
    app.ui3.FontSelector2 selector = new app.ui3.FontSelector2((com.melsanex.platform.sdk.common.FontInfo) settings.get(property));
    selector.addChangeListener(v -> settings.set(property, selector.getFontInfo()));
    return selector;
  }

  /** A text field of the width showing the text setting of the property, that sets it to each edit. */
  default TextField createSettingTextField(Settings settings, String property, int width, boolean required) {
    Object value = settings.get(property);
    TextField field = createTextField(value == null ? "" : value.toString(), width, required);
    Runnable writer = () -> settings.set(property, field.getText());
    field.getProperties().put(SETTING_WRITER, writer);
    field.textProperty().addListener((v, o, n) -> writer.run());
    return field;
  }

  /** A time picker showing the time-of-day setting of the key (milliseconds since midnight) that sets it when another time is picked. */
  default org.controlsfx.control.TimePicker createSettingTime(com.melsanex.platform.sdk.common.SettingsBase settings, String key) {
    org.controlsfx.control.TimePicker picker = createTimePicker(settings.getInteger(key, 0));
    Runnable writer = () -> {
      if (picker.getValue() != null) settings.set(key, picker.getValue().toSecondOfDay() * 1000.0);
    };
    picker.getProperties().put(SETTING_WRITER, writer);
    picker.valueProperty().addListener((v, o, n) -> writer.run());
    return picker;
  }

  default org.controlsfx.control.TimePicker createTimePicker(com.melsanex.platform.sdk.common.SettingsBase settings, String key) {
    return createSettingTime(settings, key);
  }

  /**
   * A date picker showing the date. A date typed in its field is its value once Enter is pressed,
   * before the dialog's Enter (default) button reads it: the picker itself takes it only on the
   * key's release or on leaving the field (where text that is no date leaves the date as it was).
   */
  default javafx.scene.control.DatePicker createDatePicker(java.time.LocalDate date) {
    javafx.scene.control.DatePicker picker = new javafx.scene.control.DatePicker(date);
    picker.addEventFilter(javafx.scene.input.KeyEvent.KEY_PRESSED, e -> {
      try {
        if (e.getCode() == javafx.scene.input.KeyCode.ENTER) picker.commitValue();
      } catch (java.time.format.DateTimeParseException notADate) {
      }
    });
    return picker;
  }

  /** A date picker showing the date of the time given in milliseconds. */
  default javafx.scene.control.DatePicker createDatePicker(long time) {
    return createDatePicker(com.melsanex.common.Util.toLocalDate(time));
  }

  /** A time picker showing the time of day given in milliseconds since midnight (34,200,000 shows 09:30). */
  default org.controlsfx.control.TimePicker createTimePicker(int millisOfDay) {
    return new org.controlsfx.control.TimePicker(java.time.LocalTime.ofSecondOfDay((millisOfDay / 1000) % (24 * 60 * 60)));
  }

  /** Writes the value of this control back into what it edits (see saveValues). */
  default void applyValue() {
    saveValues();
  }

  /** A table; multiSelect lets the user select several rows. Each change of its selection counts as a change of what this edits (see contentChanged), as a list's does. */
  default <T> javafx.scene.control.TableView<T> createTable(boolean multiSelect) {
    javafx.scene.control.TableView<T> table = new javafx.scene.control.TableView<>();
    table.getSelectionModel().setSelectionMode(multiSelect ? SelectionMode.MULTIPLE : SelectionMode.SINGLE);
    table.getSelectionModel().getSelectedItems().addListener((javafx.collections.ListChangeListener<T>) c -> contentChanged());
    return table;
  }

  /** A table of the preferred size (pixels). */
  default <T> javafx.scene.control.TableView<T> createTable(int width, int height, boolean multiSelect) {
    javafx.scene.control.TableView<T> table = createTable(multiSelect);
    table.setPrefSize(width, height);
    return table;
  }

  default <T> javafx.scene.control.TableView<T> createTableView(boolean multiSelect) {
    return createTable(multiSelect);
  }

  /** The table of a study chooser (its columns come from a TableConfig). */
  default <T> javafx.scene.control.TableView<T> createStudyTable(boolean multiSelect) {
    return createTable(multiSelect);
  }

  /** Gives a table the look of the tables of the dialogs: without the menu button that shows and hides columns. */
  default void styleTable(javafx.scene.control.TableView<?> table) {
    table.setTableMenuButtonVisible(false);
  }

  default <T> javafx.scene.control.TableView<T> createTableView(int width, int height, boolean multiSelect) {
    return createTable(width, height, multiSelect);
  }

  default void setRequired(Control c) {
    requireField(c);
  }

  default void addValidator(TextField field, List names, String msg) {
    addUniqueValidator(field, names, msg);
  }

  default void focus(Node node) {
    focusNode(node);
  }

  /** Resizes the window holding the node to fit its content again (see UIUtil.resizeWindow). */
  default void resizeWindow(Node node) {
    UIUtil.resizeWindow(node);
  }

  default void addNameValidator(TextField field, List names, String msg) {
    addUniqueValidator(field, names, msg);
  }

  /** Makes Enter in the field fire the default button of the field's window (if it is enabled), or else the OK button of the dialog it is in. */
  default void bindEnterKey(TextField field) {
    field.addEventHandler(javafx.scene.input.KeyEvent.KEY_PRESSED, e -> {
      if (e.getCode() != javafx.scene.input.KeyCode.ENTER || field.getScene() == null) return;
      for (Node n : field.getScene().getRoot().lookupAll(".button")) {
        if (n instanceof Button b && b.isDefaultButton() && !b.isDisabled()) {
          e.consume();
          b.fire();
          return;
        }
      }
      if (field.getScene().getWindow() instanceof app.ui3.ValidatedDialog d) {
        e.consume();
        d.fireOk();
      }
    });
  }

  default void configureNameField(TextField field) {
    bindEnterKey(field);
  }

  /** Other names under which callers set up a text field (see configureNameField). */
  default void configureField(TextField field) {
    configureNameField(field);
  }

  default void styleField(TextField field) {
    configureNameField(field);
  }

  /** A faint label with a hint (the text of the key), shown beside a field. */
  default Label hint(String key) {
    Label label = createLabel(key);
    label.setOpacity(0.7);
    return label;
  }

  /** Runs the action when the Delete key is pressed in the control. */
  default void setDeleteAction(Node control, Runnable action) {
    control.addEventHandler(javafx.scene.input.KeyEvent.KEY_PRESSED, e -> {
      if (e.getCode() == javafx.scene.input.KeyCode.DELETE) {
        action.run();
        e.consume();
      }
    });
  }

  /**
   * Decorates the field with the message of the key while its text is empty or one of the names
   * already taken: the field's only result, since a control keeps the result of the validator that
   * ran last (that of a requireField before it included).
   */
  default void addUniqueValidator(TextField field, List names, String msg) {
    addValidator(field, v -> v != null && !v.toString().trim().isEmpty() && !names.contains(v.toString().trim()), msg, true);
  }

  /** Gives the region the background of a long position: the buy colour of the green or the blue buy scheme. */
  default void applyLongStyle(Region region) {
    region.setBackground(com.melsanex.platform.common.AppConfig.isGreenBuyScheme() ? com.melsanex.platform.common.themes.Colors.getBuyGreenBG() : com.melsanex.platform.common.themes.Colors.getBuyBlueBG());
  }

  /** Gives the region the background of a short position: the sell colour. */
  default void applyShortStyle(Region region) {
    region.setBackground(com.melsanex.platform.common.themes.Colors.getSellRedBG());
  }

  /** Gives the region the long background when the value is above zero, the short one below zero and none at zero. */
  default void applySignStyle(Region region, double value) {
    if (value > 0) applyLongStyle(region);
    else if (value < 0) applyShortStyle(region);
    else region.setBackground(com.melsanex.platform.common.themes.Colors.getTransparentBG());
  }

  /** Shows the amount with two decimals on the label, its background coloured by the amount's sign. */
  default void setAmountText(Label label, double amount) {
    label.setText(com.melsanex.common.Util.formatDouble(amount, 2));
    applySignStyle(label, amount);
  }

  /** Shows the quantity as the instrument formats quantities on the label, its background coloured by the quantity's sign. */
  default void setQuantityText(Label label, com.melsanex.platform.databean.MWInstrument instrument, float quantity) {
    label.setText(com.melsanex.platform.common.ChartUtil.formatQuantity(quantity, instrument));
    applySignStyle(label, quantity);
  }

  /** Keeps the field's text matching the pattern (letters in either case): a change that does not match is undone. The listener is returned so it can be removed again. */
  default javafx.beans.value.ChangeListener<String> addPatternListener(TextField field, String regex) {
    java.util.regex.Pattern pattern = java.util.regex.Pattern.compile(regex, java.util.regex.Pattern.CASE_INSENSITIVE);
    javafx.beans.value.ChangeListener<String> listener = (ov, old, val) -> {
      if (val != null && !pattern.matcher(val).matches()) field.setText(old);
    };
    field.textProperty().addListener(listener);
    return listener;
  }

  /** Moves the keyboard focus to the node once the pending layout is done. */
  default void focusNode(Node node) {
    if (node != null) javafx.application.Platform.runLater(node::requestFocus);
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

  default void reportError(String title, String message) {
    showError(title, message);
  }

  /** As showError; the handler is called when the message is closed. */
  default void showErrorWithHandler(String title, String message, EventHandler<ActionEvent> onClose) {
    UIUtil.showErrorDialog(getOwnerWindow(), getString(title), getString(message), onClose);
  }

  /** What shows this one's messages to the user: this one itself. */
  default Refreshable getNotifier() {
    return this;
  }

  /** Shows an information message above this one's window; title and message are keys of the platform bundle (or texts). */
  default void showInfo(String title, String message) {
    showMessage(title, message);
  }

  /** Shows a warning that something can't be done, above this one's window. */
  default void showAlert(String title, String message) {
    showWarning(title, message);
  }

  /** Shows an error whose title is a key of the platform bundle. */
  default void showKeyedError(String title, String message) {
    showError(title, message);
  }

  /** Runs the action later on the UI thread. */
  default void runLater(Runnable action) {
    UIUtil.runLater(action);
  }

  /** The scene this is shown in: its own window's (nodes and windows answer this themselves). */
  default Scene getScene() {
    Window w = getOwnerWindow();
    return w == null ? null : w.getScene();
  }

  /** The window this is shown in (the main window when it is in none). */
  default ThemedStage getStage() {
    return getOwnerWindow() instanceof ThemedStage ts ? ts : (ThemedStage)UIUtil.getMainStage();
  }

  /** Other names callers use for getStage. */
  default ThemedStage getDialog() {
    return getStage();
  }

  default ThemedStage getParentStage() {
    return getStage();
  }

  default ThemedStage getFrame() {
    return getStage();
  }

  default void showErrorMessage(String title, String message) {
    showError(title, message);
  }

  default void showWarningMessage(String title, String message) {
    showWarning(title, message);
  }

  /** Asks the question of the message and runs the handler when the user says yes (see confirm). */
  default void doConfirm(String title, String message, EventHandler<ActionEvent> onYes) {
    confirm(title, message, onYes);
  }

  default void confirmThen(String title, String message, EventHandler<ActionEvent> onYes) {
    confirm(title, message, onYes);
  }

  /**
   * Asks the question of the message (title and message are keys or texts) and waits for the
   * answer: true when the user says yes. A themed window asks in its own overlay.
   */
  default boolean confirm(String title, String message) {
    // Asked from a task (as clearing a chart's data does), the question is put on the FX thread.
    if (!javafx.application.Platform.isFxApplicationThread()) {
      boolean[] yes = new boolean[1];
      UIUtil.runAndWait(() -> yes[0] = confirm(title, message));
      return yes[0];
    }
    // A themed window asks in itself (its getOwnerWindow is the window that owns it, none for most dialogs).
    Window w = this instanceof Window self ? self : getOwnerWindow();
    if (w instanceof ThemedStage ts) return ts.askConfirm(title, message);
    javafx.scene.control.Alert alert = new javafx.scene.control.Alert(javafx.scene.control.Alert.AlertType.CONFIRMATION,
        getString(message), javafx.scene.control.ButtonType.YES, javafx.scene.control.ButtonType.NO);
    alert.setTitle(getString(title));
    alert.setHeaderText(null);
    if (w != null) alert.initOwner(w);
    return alert.showAndWait().filter(b -> b == javafx.scene.control.ButtonType.YES).isPresent();
  }
  /** Asks the question of the message and runs the handler when the user says yes. */
  default void confirm(String title, String message, EventHandler<ActionEvent> onYes) {
    if (confirm(title, message) && onYes != null) onYes.handle(new ActionEvent());
  }

}
