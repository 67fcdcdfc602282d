package ui.panels;

import com.melsanex.platform.ui.util.Refreshable;

import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.TimeFormat;
import com.melsanex.platform.sdk.common.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;

import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ComboBoxBase;
import javafx.scene.control.Spinner;
import javafx.scene.control.TextInputControl;
import javafx.scene.control.Toggle;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Region;

/**
 * Page built lazily on its first activate. Until then hasChanges reports false and saveIfModified
 * does nothing.
 */
public class BasePage extends BorderPane implements Refreshable {

    /**
     * Default center; addRow and related methods fill it top to bottom using the row counter.
     */
    protected GridPane grid = createGrid();
    protected int row = 0;
    protected PageContext dialog;
    protected PageContext context;
    protected boolean initialized = false;

    protected String title;
    protected String subtitle;
    private Runnable refreshAction;
    private Runnable saveAction;
    private Runnable closeAction;
    private Validator2 modifiable;
    private boolean changed = false;

    public BasePage(PageContext dialog, String title) {
        this(dialog, title, "");
    }

    public BasePage(PageContext dialog, String title, String subtitle) {
        this.dialog = dialog;
        this.context = dialog;
        this.title = title;
        this.subtitle = subtitle;
        setContent(grid);
        // What the user does in the page's controls (a box ticked, a choice picked, a button pressed,
        // a key typed) changes what it edits: the page's refresh brings its controls' states up to date.
        addEventHandler(javafx.event.ActionEvent.ACTION, e -> contentChanged());
        addEventHandler(javafx.scene.input.KeyEvent.KEY_RELEASED, e -> contentChanged());
    }

    protected void setContentMargin(int top, int right, int bottom, int left) {
        // Applies to whatever node is the center at the time, so call it after setContent.
        BorderPane.setMargin(getCenter(), createInsets(top, right, bottom, left));
    }

    protected void setPadding(int top, int right, int bottom, int left) {
        setPadding(createInsets(top, right, bottom, left));
    }

    protected void setContent(Node node) {
        BorderPane.setAlignment(node, Pos.TOP_LEFT);
        BorderPane.setMargin(node, createInsets(5));
        setCenter(node);
    }

    public void afterOpen() {

    }

    public void setCloseAction(Runnable action) {
        this.closeAction = action;
    }

    public void close() {
        if (closeAction != null) closeAction.run();
    }

    public void activate() {
        // Builds once per page; later calls do nothing, so buildContent runs only once.
        if (initialized) return;

        // Set before building so a nested activate during buildContent returns at once.
        initialized = true;
        // An empty subtitle adds no header.
        if (!Util.isEmpty(subtitle))
            setSubtitle(subtitle);
        buildContent();
        refresh();
    }

    /** Whether the page was built, that is activated at least once. */
    public boolean isLoaded() {
        return initialized;
    }

    public String getTitle() {
        return title;
    }


    public void setTitle(String title) {
        this.title = title;
    }

    protected void setSubtitle(String s) {
        // Header width follows the dialog's width.
        setTop(createHeader(s, dialog.getWidth2()));
    }

    protected Pane createHeader(String s) {
        return createHeader(s, dialog.getWidth2());
    }

    protected void buildContent() {
        buildControls();
    }

    /** Builds the controls of the page, once, on its first activate (see buildContent). */
    protected void buildControls() {
    }

    public void onResize() {
    }

    public void onHide() {
    }

    public void onReset() {
    }

    public final void saveIfModified() {
        if (!initialized) return; // not initialized so skip
        if (!checkModified()) return;
        save();
    }

    protected void save() {
        // Saves the editable nodes under the current center first, then runs the save action.
        saveNodes(collectNodes());
        if (saveAction != null) saveAction.run();
        changed = false;
    }

    /** Whether the page holds edits that none of its controls shows; pages that keep such edits override it. */
    protected boolean isModified() {
        return changed;
    }

    /** Marks the page as changed by an edit that none of its controls shows (a list edited in place, a reset). */
    protected void markChanged() {
        changed = true;
    }

    /** Marks the page as changed and tells it (contentChanged), so its controls' states follow, as a table's selection does. */
    protected void notifyChanged() {
        markChanged();
        contentChanged();
    }

    protected void fireModified() {
        markChanged();
    }

    public final boolean hasChanges() {
        if (!initialized) return false; // not initialized so skip
        return checkModified();
    }

    protected boolean checkModified() {
        if (isModified()) return true;
        // Modified nodes are checked first; the Validator2 is asked only when no node reports a
        // change.
        if (hasModifiedNodes(collectNodes()))
            return true;

        if (modifiable != null) return modifiable.isModified();

        return false;
    }

    protected void addRow(Node... nodes) {
        grid.addRow(row++, nodes);
    }

    /** Adds a row of the label of the key and the node. */
    protected void addRow(String label, Node node) {
        addLabeledRow(label, node);
    }

    /** A row of the nodes, spaced by the grid gap. */
    public HBox createRow(Node... nodes) {
        return createHBox(nodes);
    }

    /** Adds the node as a row of its own. */
    protected void addNode(Node node) {
        addRow(node);
    }

    protected void addContent(Node node) {
        addNode(node);
    }

    /** Brings what the page shows up to date after an edit (see refresh). */
    protected void updateState() {
        refresh();
    }

    protected void addLabeledRow(String label, Node node) {
        grid.addRow(row++, createLabel(label), node);
    }

    protected void clearRows() {
        grid.getChildren().clear();
        // Restarts the counter so the next added row goes to row 0.
        row = 0;
    }

    protected void addLabeledNodes(String label, Node... nodes) {
        List list = new ArrayList();
        list.add(createLabel(label));
        for (Node n : nodes)
            list.add(n);
        grid.addRow(row++, (Node[]) list.toArray(new Node[0]));
    }

    protected void addSpanningRow(Node node, int span) {
        grid.add(node, 0, row++, span, 1);
    }

    protected void addSpanned(Node node, int span) {
        addSpanningRow(node, span);
    }

    protected void addLabeled(Node... nodes) {
        addRow(nodes);
    }

    protected void addNodes(Node... nodes) {
        addRow(nodes);
    }

    protected void addSection(String label, Node node) {
        addLabeledRow(label, node);
    }

    protected void addFormRow(String label, Node node) {
        addLabeledRow(label, node);
    }

    protected void addToggle(Node toggle) {
        addNode(toggle);
    }

    /** Adds the check boxes to the page, two to a row. */
    protected void addCheckBoxes(List<CheckBox> boxes) {
        addRows(boxes, (int) GRID_GAP);
    }

    protected CheckBox createLabeledCheckBox(String key, boolean selected) {
        return createCheckBox(key, selected);
    }

    protected javafx.scene.control.TextField textField(String text, int width, boolean required) {
        return createTextField(text, width, required);
    }

    protected <T> ComboBox<T> comboBox(T[] items, T value) {
        return createComboBox(items, value);
    }

    protected <T> ComboBox<T> comboBox(java.util.Collection<T> items, T value) {
        return createComboBox(items, value);
    }

    protected <T> ComboBox<T> comboBox(T[] items, T value, Consumer<T> onChange) {
        return createComboBox(items, value, onChange);
    }

    /** A button that shows the color property of the settings and sets it to each color picked. */
    protected app.ui3.ColorMenuButton colorButton(com.melsanex.platform.databean.Settings settings, String property) {
        return createColorButton((java.awt.Color) settings.get(property), c -> settings.set(property, c));
    }

    /** A small label of the key beside a control, telling when or where its setting applies. */
    protected Label helpLabel(String key) {
        return createInfoLabel(key);
    }

    protected Spinner<Integer> spinner(com.melsanex.platform.databean.Settings settings, String property, int min, int max, int step) {
        return createSpinner(settings, property, min, max, step);
    }

    /** A radio button of the key in the group, selected as given. */
    protected javafx.scene.control.RadioButton radioButton(String key, boolean selected, javafx.scene.control.ToggleGroup group) {
        javafx.scene.control.RadioButton button = new javafx.scene.control.RadioButton(getString(key));
        button.setToggleGroup(group);
        button.setSelected(selected);
        return button;
    }

    /** A combo box of the items that shows the prompt until one is chosen; a prompt that is one of the items starts selected. */
    protected <T> ComboBox<T> createCombo(T[] items, String prompt) {
        ComboBox<T> combo = createComboBox(items, null);
        combo.setPromptText(prompt);
        if (Arrays.asList(items).contains(prompt)) combo.setValue((T) prompt);
        return combo;
    }

    /** A combo box of the items, the value selected, that hands each value chosen to the action; the page then counts as changed, so OK saves it. */
    protected <T> ComboBox<T> createComboBox(java.util.Collection<T> items, T value, Consumer<T> onChange) {
        ComboBox<T> combo = createComboBox(items, value);
        combo.valueProperty().addListener((v, o, n) -> { if (n != null) { onChange.accept(n); markChanged(); } });
        return combo;
    }

    protected <T> ComboBox<T> createComboBox(T[] items, T value, Consumer<T> onChange) {
        return createComboBox(Arrays.asList(items), value, onChange);
    }

    protected <T> ComboBox<T> createCombo(java.util.Collection<T> items, T value, Consumer<T> onChange) {
        return createComboBox(items, value, onChange);
    }

    protected <T> ComboBox<T> createArrayCombo(T[] items, T value, Consumer<T> onChange) {
        return createComboBox(items, value, onChange);
    }

    /** A field showing the font (the default font where none is set) that hands each font the user picks to the action. */
    protected app.ui3.FontSelector2 createFontField(java.awt.Font font, java.awt.Font defaultFont, Consumer<java.awt.Font> onChange) {
        app.ui3.FontSelector2 selector = new app.ui3.FontSelector2(new com.melsanex.platform.sdk.common.FontInfo(font, null),
            new com.melsanex.platform.sdk.common.FontInfo(defaultFont, null));
        selector.addChangeListener(v -> onChange.accept(selector.getFont()));
        return selector;
    }

    protected app.ui3.FontSelector2 createFontChooser(java.awt.Font font, java.awt.Font defaultFont, Consumer<java.awt.Font> onChange) {
        return createFontField(font, defaultFont, onChange);
    }

    public void refresh() {
        if (refreshAction != null) refreshAction.run();
        updateButtonStates();
    }

    /** Enables the page's buttons for what is selected now; refresh runs it after each change. */
    public void updateButtonStates() {
        updateButtons();
    }

    /** Pages write their enable logic under these other names too: refresh runs each in turn, down to refreshEnabledState. */
    @Override
    public void updateButtons() {
        updateEnabledState();
    }

    @Override
    public void updateEnabledState() {
        updateDisableState();
    }


    protected void setRefreshAction(Runnable r) {
        this.refreshAction = r;
    }


    protected void setSaveAction(Runnable r) {
        this.saveAction = r;
    }

    
    protected void setModifiable(Validator2 v) {
        this.modifiable = v;
    }

    /** Other names under which pages set the actions run on refresh and on save, and the test of unsaved edits. */
    protected void setUpdateAction(Runnable r) {
        setRefreshAction(r);
    }

    protected void onUpdate(Runnable r) {
        setRefreshAction(r);
    }

    protected void setOnRefresh(Runnable r) {
        setRefreshAction(r);
    }

    protected void setUpdater(Runnable r) {
        setRefreshAction(r);
    }

    protected void updateControls() {
        refresh();
    }

    protected void onSave(Runnable r) {
        setSaveAction(r);
    }

    protected void setApplyAction(Runnable r) {
        setSaveAction(r);
    }

    protected void setModifiedCheck(Validator2 v) {
        setModifiable(v);
    }


    protected void addComparisonRows(List left, List right, int hgap) {
        // Lists may differ in length; the shorter side is padded with placeholders to keep the
        // columns aligned. With 3 left and 1 right, rows 2 and 3 get placeholders on the right.
        int max = Util.max(left.size(), right.size());
        for (int i = 0; i < max; i++) {
            Region leftLabel = i >= left.size() ? UIUtil.createPlaceholder() : createLabel(((LabeledNode) left.get(i)).label);
            Node leftNode = i >= left.size() ? UIUtil.createPlaceholder() : ((LabeledNode) left.get(i)).node;
            Region rightLabel = i >= right.size() ? UIUtil.createPlaceholder() : createLabel(((LabeledNode) right.get(i)).label);
            Node rightNode = i >= right.size() ? UIUtil.createPlaceholder() : ((LabeledNode) right.get(i)).node;

            addRow(leftLabel, leftNode, createSpacer(hgap), rightLabel, rightNode);
        }
    }

    protected void addRows(List list, int hgap) {
        addGridRows(grid, row, list, hgap);
        row += (list.size() + 1) / 2;
    }

    protected void addGroupedRows(List list, int hgap) {
        row += addGroupedGridRows(grid, row, list, hgap);
    }

    protected void addGroupBox(List list) {
        // A null or empty list adds nothing.
        if (Util.isEmpty(list)) return;

        GridPane pane = createGrid();
        addGroupedGridRows(pane, 0, list, 5);
        if (pane.getChildren().isEmpty()) return; // empty
        // The box sits in the node column under an empty label, so it lines up with labeled rows.
        addLabeledRow("", pane);
    }

    protected void addSectionBox(List list) {
        if (Util.isEmpty(list)) return;

        GridPane pane = createGrid();
        addGridRows(pane, 0, list, 5);
        if (pane.getChildren().isEmpty()) return; // empty
        addLabeledRow("", pane);
    }

    protected List collectNodes() {
        ArrayList list = new ArrayList();
        // Searches only the current center, so nodes in the top header are not included.
        collectNodesInto(getCenter(), list);
        return list;
    }

    /** Keys under which an editable node keeps the value it shows as saved, and the action that saves a new value. */
    public static final String NODE_VALUE = "editable.value";
    private static final String NODE_SAVE = "editable.save";

    /** Makes the node editable: saveNodes hands its value to the action when it differs from the value given. */
    public static <T extends Node> T bindNode(T node, Object value, Consumer save) {
        node.getProperties().put(NODE_VALUE, value);
        node.getProperties().put(NODE_SAVE, save);
        return node;
    }

    /** A check box of the key, ticked as given, that saves its state through the action. */
    protected CheckBox createBoundCheckBox(String key, boolean selected, Consumer save) {
        return bindNode(createCheckBox(key, selected), selected, save);
    }

    /** A combo box of the items, the value selected, that saves the value chosen through the action. */
    protected <T> ComboBox<T> createBoundComboBox(T[] items, T value, Consumer save) {
        return bindNode(createComboBox(Arrays.asList(items), value), value, save);
    }

    /** A whole number spinner that saves its value through the action. */
    protected Spinner<Integer> createBoundSpinner(int value, int min, int max, int step, Consumer save) {
        return bindNode(createSpinner(value, min, max, step), value, save);
    }

    /** A text field of the text that saves its text through the action. */
    protected javafx.scene.control.TextField createTextField(String text, Consumer<String> save) {
        return bindNode(createTextField(text), text, save);
    }

    /** A number field of the value that saves its text through the action. */
    protected javafx.scene.control.TextField createNumberField(double value, boolean required, Consumer<String> save) {
        javafx.scene.control.TextField field = createNumberField(value, required);
        return bindNode(field, field.getText(), save);
    }

    /** A password field of the text that saves its text through the action. */
    protected javafx.scene.control.PasswordField createPasswordField(String text, boolean required, Consumer<String> save) {
        javafx.scene.control.PasswordField field = new javafx.scene.control.PasswordField();
        field.setText(text == null ? "" : text);
        if (required) requireField(field);
        return bindNode(field, field.getText(), save);
    }

    /** Widths (pixels) of a wide field (a server name, a path) and of a medium one (an e-mail address). */
    protected static final int WIDE_WIDTH = 300, MEDIUM_WIDTH = 200;

    protected void setWideWidth(Region field) {
        field.setPrefWidth(WIDE_WIDTH);
    }

    protected void setMediumWidth(Region field) {
        field.setPrefWidth(MEDIUM_WIDTH);
    }

    /** Adds the node in a row of its own that spans the columns given. */
    protected void addRow(Node node, int span) {
        addSpanningRow(node, span);
    }

    /** Shows each item of the list through the renderer, which sets up the cell for the item. */
    protected <T> void setCellRenderer(javafx.scene.control.ListView<T> list, java.util.function.BiConsumer<javafx.scene.control.ListCell<T>, T> renderer) {
        list.setCellFactory(lv -> new javafx.scene.control.ListCell<T>() {
            @Override
            protected void updateItem(T item, boolean empty) {
                super.updateItem(item, empty);
                setText(null);
                setGraphic(null);
                setStyle(null);
                if (!empty && item != null) renderer.accept(this, item);
            }
        });
    }

    /** The value a control shows: the state of a check box or toggle, the value of a spinner or combo box, the text of a text field. */
    public static Object getNodeValue(Node n) {
        if (n instanceof CheckBox c) return c.isSelected();
        if (n instanceof Toggle t) return t.isSelected();
        if (n instanceof Spinner s) return s.getValue();
        if (n instanceof ComboBoxBase c) return c.getValue();
        if (n instanceof TextInputControl t) return t.getText();
        return null;
    }

    private static boolean isModifiedNode(Node n) {
        return !Objects.equals(getNodeValue(n), n.getProperties().get(NODE_VALUE));
    }

    public static boolean hasModifiedNodes(List nodes) {
        for (Object n : nodes)
            if (isModifiedNode((Node) n)) return true;
        return false;
    }

    /** Saves each editable node whose value changed, which then shows its value as saved. */
    public static void saveNodes(List nodes) {
        for (Object o : nodes) {
            Node n = (Node) o;
            if (!isModifiedNode(n)) continue;
            Object value = getNodeValue(n);
            ((Consumer) n.getProperties().get(NODE_SAVE)).accept(value);
            n.getProperties().put(NODE_VALUE, value);
        }
    }

    /** Adds the editable nodes at and under the node to the list, in layout order. */
    public static void collectNodesInto(Node node, List list) {
        if (node == null) return;
        if (node.getProperties().containsKey(NODE_SAVE)) list.add(node);
        else if (node instanceof Parent p)
            for (Node child : p.getChildrenUnmodifiable()) collectNodesInto(child, list);
    }

    private static Node toNode(Object item) {
        if (!(item instanceof LabeledNode ln)) return (Node) item;
        if (ln.label == null) return ln.node;
        HBox box = new HBox(GRID_GAP, new Label(TimeFormat.getString(ln.label)), ln.node);
        box.setAlignment(Pos.CENTER_LEFT);
        return box;
    }

    /** Lays the items (nodes or labeled nodes) into the grid from the row on, two to a row, the columns the gap (pixels) apart. */
    public static void addGridRows(GridPane pane, int row, List list, int hgap) {
        pane.setHgap(hgap);
        for (int i = 0; i < list.size(); i++)
            pane.add(toNode(list.get(i)), i % 2, row + i / 2);
    }

    /** Lays the items into the grid from the row on: a labeled node starts a row (its label, then its node); the items after it without a label follow in the same row. Returns the number of rows used. */
    public static int addGroupedGridRows(GridPane pane, int row, List list, int hgap) {
        pane.setHgap(hgap);
        int r = row - 1, col = 0;
        for (Object item : list) {
            if (r < row || (item instanceof LabeledNode ln && ln.label != null)) {
                r++;
                col = 0;
            }
            if (item instanceof LabeledNode ln && ln.label != null) {
                pane.add(new Label(TimeFormat.getString(ln.label)), col++, r);
                pane.add(ln.node, col++, r);
            }
            else pane.add(item instanceof LabeledNode ln ? ln.node : (Node) item, col++, r);
        }
        return r - row + 1;
    }
}
