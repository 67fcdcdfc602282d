/*
 * A menu button for picking a component tool: its graphic shows the tool for the current id, and
 * its popup holds a single custom item that is rebuilt on each show. With action ids the popup is
 * only the grouped tool panel. Without them it puts a search bar above a pane whose center
 * switches between that grouped panel and a card list of filtered ids. Search text changes flow
 * through computeFilteredIds into resultsProperty, whose listener rebuilds the table. Both tables
 * are created lazily and discarded on hide, so the next show builds fresh ones.
 */
package app.ui3;

import com.melsanex.platform.ui.util.Refreshable;
import com.melsanex.common.Enums.Icon;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.util.FXIcon;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.Enums.ComponentCategory;
import com.melsanex.platform.common.Enums.Cursor;
import com.melsanex.platform.common.ItemListStore;
import com.melsanex.platform.databean.ToolGroup;
import com.melsanex.platform.ui.draw.graph.ChartTool;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;
import com.melsanex.platform.ui.table.TableCanvasPane;
import app.core.CoordinateMapper;
import app.icons.ComponentDescriptor;
import app.icons.ComponentRegistry;
import app.icons.ComponentTool2;
import settings.FontSetting;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.CustomMenuItem;
import javafx.scene.control.MenuButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.Pane;

public class ComponentMenuButton extends MenuButton implements CoordinateMapper, Refreshable {

    ObjectProperty idProperty;
    ObjectProperty graphProperty;

    /**
     * Ids produced by computeFilteredIds. Its change listener fires only when a new list is not
     * equal to the one already held, which is why the search listener rebuilds the table itself in
     * that case.
     */
    ObjectProperty<List<String>> resultsProperty = new SimpleObjectProperty<>(new ArrayList());
    ObjectProperty searchTextProperty = new SimpleObjectProperty<>("");
    String selectedId;
    ToolGroup toolGroup;

    ToolSearchBar searchPane;
    CardListView componentTable;
    ToolMenuPanel groupTable;

    /**
     * Ids of the tools this button offers; null when the button is built without a tool group or
     * ids. When non-empty, updateIcon falls back to the first entry and show offers only the
     * grouped panel, without the search bar.
     */
    List actionIds;
    boolean enabled = true;

    BorderPane tablePane = new BorderPane();

    static final int ICON_SIZE = 32;
    static final int MAX_WIDTH = 600;

    /**
     * actionIds are taken from the group before updateIcon runs, because updateIcon reads them to
     * pick the fallback id.
     */
    public ComponentMenuButton(ObjectProperty idProperty, ObjectProperty graphProperty, ToolGroup toolGroup) {
        initProperties(idProperty, graphProperty);
        this.toolGroup = toolGroup;
        if (toolGroup != null) {
            this.actionIds = toolGroup.getActionIds();
        }
        updateIcon();
    }

    /**
     * The ids are stored before updateIcon, so an empty or unknown current id can fall back to the
     * first of them.
     */
    public ComponentMenuButton(ObjectProperty idProperty, ObjectProperty graphProperty, String... actionIds) {
        initProperties(idProperty, graphProperty);
        this.actionIds = Util.list(actionIds);
        updateIcon();
    }

    /**
     * With no action ids, show always opens the search layout. Only this constructor also keeps
     * the button out of focus traversal.
     */
    public ComponentMenuButton(ObjectProperty idProperty, ObjectProperty graphProperty) {
        initProperties(idProperty, graphProperty);
        updateIcon();
        setFocusTraversable(false);
    }

    /**
     * Wires the listeners every constructor needs. It must run before updateIcon, which reads the
     * two properties stored here.
     */
    void initProperties(ObjectProperty idProperty, ObjectProperty graphProperty) {
        this.idProperty = idProperty;
        this.graphProperty = graphProperty;
        searchPane = new ToolSearchBar(this);
        // Every change to the search text recomputes the results and rebuilds the table: through
        // the listener below when they change, here when the new results equal the old ones.
        searchTextProperty.addListener((p, o, n) -> {
            List ids = computeFilteredIds();
            if (ids.equals(resultsProperty.get())) updateTable();
            else resultsProperty.set(ids);
        });
        // Rebuilds the table and hands the new id list to the card list whenever the results
        // change.
        resultsProperty.addListener((p, o, n) -> {
            updateTable();
            getComponentTable().setItems((List) n);
        });
        // Once the popup is showing, the search bar has a parent pane, and moving the mouse into
        // that pane focuses the search field so typing goes straight into the filter. If no parent
        // pane is found, no handler is added.
        this.setOnShown(e -> {
            Pane pane = UIUtil.findParent(searchPane, Pane.class);
            if (pane == null) return;
            pane.addEventHandler(MouseEvent.MOUSE_ENTERED, ev -> UIUtil.requestFocus(searchPane.searchField));
        });
        setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
        idProperty.addListener((p, o, n) -> updateIcon());
        searchPane = new ToolSearchBar(this);
        // The width follows the icon size, e.g. 525 at DEFAULT.
        searchPane.setPrefWidth(computePopupWidth());
        tablePane = new BorderPane();
    }

    /**
     * Builds the ids for the card list. With no category, no text and the custom choice off it
     * returns an empty list, which makes updateTable show the grouped panel instead. Registry ids
     * come first, then custom tools by unique id, each kept once and in the order met. For
     * example, category X with text "sl" keeps the enabled ids in X whose texts start with "sl".
     */
    final List computeFilteredIds() {
        List list = new ArrayList<>();
        ComponentCategory cat = searchPane.selectedCategory();
        String filterText = searchPane.searchField.getText();
        boolean custom = searchPane.isCustomSelected();
        if (cat == null && Util.isEmpty(filterText) && !custom) {
            return list;
        }
        for (String id : (List<String>) ComponentRegistry.getComponentIds()) {
            if (!ComponentRegistry.isEnabled(id))
                continue;
            ComponentDescriptor info = ComponentRegistry.getInfo(id);
            if (info == null) {
                continue;
            }
            if (cat != null && !info.getCategories().contains(cat))
                continue;
            if (!Util.isEmpty(filterText) && !matchesFilter(filterText, id))
                continue;
            // This test comes after the others, so with the custom choice selected every registry
            // id is skipped and only custom tools from the loop below can appear.
            if (custom)
                continue;
            if (list.contains(id))
                continue;
            list.add(id);
        }
        // Custom tools are filtered like registry ids, except that the enabled state, descriptor
        // and duplicate checks use the unique id while the text match uses getId.
        for (ComponentTool2 ct : (List<ComponentTool2>) ComponentRegistry.getCustomList()) {
            if (!ComponentRegistry.isEnabled(ct.getUniqueId()))
                continue;
            ComponentDescriptor info = ComponentRegistry.getInfo(ct.getUniqueId());
            if (info == null) {
                continue;
            }
            if (cat != null && !info.getCategories().contains(cat))
                continue;
            if (!Util.isEmpty(filterText) && !matchesFilter(filterText, ct.getId()))
                continue;
            if (list.contains(ct.getUniqueId()))
                continue;
            list.add(ct.getUniqueId());
        }
        return list;
    }

    // Filters shorter than three characters only match prefixes
    private boolean matchesFilter(String filterText, String id) {
        // The custom tool's own name is tried first. A match there is enough; otherwise the
        // descriptor texts are checked below.
        ComponentTool2 cti = ComponentRegistry.getCustom(id);
        if (cti != null) {
            if (filterText.length() < 3) {
                if (Util.startsWithIgnoreCase(cti.getName(), filterText, true))
                    return true;
            } else {
                if (Util.indexOfIgnoreCase(cti.getName(), filterText) >= 0)
                    return true;
            }
        }

        ComponentDescriptor info = ComponentRegistry.getInfo(id);
        // A custom id without a registry descriptor falls back to the one from its model's
        // definition. With neither, the id never matches.
        if (info == null && cti != null && cti.getModel() != null)
            info = cti.getModel().getDefinition().getDescriptor();
        if (info == null)
            return false;
        // Example: "ab" matches a name "Abacus" but not "Slab", while "lab" (three characters)
        // matches "Slab" because it may occur anywhere. Name, description, help text and each
        // category name are tried in turn, stopping at the first hit.
        if (filterText.length() < 3) {
            if (Util.startsWithIgnoreCase(info.getName(), filterText, true))
                return true;
            if (Util.startsWithIgnoreCase(info.getDescription(), filterText, true))
                return true;
            if (Util.startsWithIgnoreCase(info.getHelpText(), filterText, true))
                return true;
            for (ComponentCategory category : (List<ComponentCategory>) info.getCategories()) {
                if (Util.startsWithIgnoreCase(category.toString(), filterText, true))
                    return true;
            }
        } else {
            if (Util.indexOfIgnoreCase(info.getName(), filterText) >= 0)
                return true;
            if (Util.indexOfIgnoreCase(info.getDescription(), filterText) >= 0)
                return true;
            if (Util.indexOfIgnoreCase(info.getHelpText(), filterText) >= 0)
                return true;
            for (ComponentCategory category : (List<ComponentCategory>) info.getCategories()) {
                if (Util.indexOfIgnoreCase(category.toString(), filterText) >= 0)
                    return true;
            }
        }
        return false;
    }

    /**
     * Maps the font icon size to a popup width: 370 for SMALL, 525 for DEFAULT, MAX_WIDTH (600)
     * for MEDIUM and LARGE, and 700 for any other size.
     */
    int computePopupWidth() {
        return switch (UIUtil.getFontIconSize()) {
            case SMALL -> 370;
            case DEFAULT -> 525;
            case MEDIUM -> MAX_WIDTH;
            case LARGE -> MAX_WIDTH;
            default -> MAX_WIDTH + 100;
        };
    }

    /**
     * Chooses what the table pane shows. With no results and no active filter it shows the grouped
     * panel; otherwise it shows the card list, which is given at least the popup width, e.g.
     * max(group width 480, 525) = 525 at DEFAULT. Each branch rebuilds its view first, so the
     * preferred sizes come from the current content. The card branch also creates the grouped
     * panel, because its width is needed.
     */
    void updateTable() {
        if (Util.isEmpty((Collection) resultsProperty.get()) && !searchPane.hasFilter()) {
            getGroupTable().rebuildLayout();
            TableCanvasPane tc = getGroupTable().host;
            tc.setPrefWidth(getGroupTable().computeWidth());
            tc.setPrefHeight(getGroupTable().computeHeight());
            tablePane.setCenter(getGroupTable().host);
        } else {
            getComponentTable().rebuildCards();
            TableCanvasPane tc = getComponentTable().host;
            tc.setPrefWidth(Util.max(getGroupTable().computeWidth(), computePopupWidth()));
            tc.setPrefHeight(getComponentTable().getViewportHeight());
            tablePane.setCenter(getComponentTable().host);
        }
    }

    /**
     * Created on first use and cached until hide. Its width depends on the grouped panel, so
     * calling this creates that panel too.
     */
    CardListView getComponentTable() {
        if (componentTable != null) {
            return componentTable;
        }
        TableCanvasPane canvas = new TableCanvasPane();
        componentTable = new CardListView(this, canvas);
        canvas.setModel(componentTable);
        componentTable.rebuildCards();
        canvas.setPrefWidth(Util.max(getGroupTable().computeWidth(), computePopupWidth()));
        canvas.setPrefHeight(getComponentTable().getViewportHeight());
        return componentTable;
    }

    /**
     * Created on first use and cached until hide. The canvas is sized from the panel's own width
     * and height after a layout pass.
     */
    ToolMenuPanel getGroupTable() {
        if (groupTable != null) {
            return groupTable;
        }
        TableCanvasPane canvas = new TableCanvasPane();
        groupTable = new ToolMenuPanel(this, canvas);
        canvas.setModel(groupTable);
        groupTable.rebuildLayout();
        canvas.setPrefWidth(groupTable.computeWidth());
        canvas.setPrefHeight(groupTable.computeHeight());
        return groupTable;
    }

    /**
     * Picks the button graphic. When action ids exist and the current id is empty or not among
     * them, the first action id is used instead. The icon then comes from getIcon, else from the
     * graph's default tool, else the hand-drag icon. For example, with action ids [a, b] and
     * current id c, the icon for a is looked up.
     */
    final void updateIcon() {
        String actionId = (String) idProperty.get();
        if (!Util.isEmpty(actionIds) && (Util.isEmpty(actionId) || !actionIds.contains(actionId))) {
            actionId = (String) actionIds.getFirst();
        }

        FXIcon icon = getIcon(actionId);
        if (icon == null && graphProperty.get() != null) {
            CompositeGraph graph = (CompositeGraph) graphProperty.get();
            icon = graph.getToolManager().getDefaultTool().getIcon();
        }
        if (icon == null) {
            this.setGraphic(Icon.HAND_DRAG.getGraphic());
        } else {
            this.setGraphic(icon.createGraphic(UIUtil.getIconSize()));
        }
    }


    /**
     * Resets the popup before showing it: the built-in components are registered, the search text
     * is cleared and the width is recomputed for the current icon size.
     */
    @Override
    public void show() {
        ComponentRegistry.registerBuiltIns();
        searchPane.searchField.setText("");
        searchPane.setPrefWidth(computePopupWidth());
        Pane content = null;
        if (!Util.isEmpty(actionIds)) {
            content = getGroupTable().host;
        } else {
            searchPane.categoryBox.setValue(searchPane.allCategory);
            updateTable();
            content = createLayout(searchPane, tablePane);
        }
        // The false flag keeps the menu open when its content is clicked, so searching and
        // scrolling inside it do not close the popup. setAll replaces the item from the previous
        // show.
        CustomMenuItem menuItem = new CustomMenuItem(content, false);
        menuItem.setMnemonicParsing(false);
        menuItem.getStyleClass().add("tool-choice");
        menuItem.getContent().setCursor(Cursor.DEFAULT.getCursor());
        getItems().setAll(menuItem);
        if (Util.isEmpty(actionIds)) {
            UIUtil.requestFocus(searchPane.searchField);
        }
        // The item is installed before super.show, so the popup opens with the new content.
        super.show();
    }

    /**
     * After the popup closes, the canvases of both tables are destroyed and the fields cleared, so
     * the lazy getters build new ones on the next show or table update.
     */
    @Override
    public void hide() {
        super.hide();
        if (groupTable != null)
            groupTable.host.destroy();
        if (componentTable != null)
            componentTable.getHost().destroy();

        groupTable = null;
        componentTable = null;
    }

    /**
     * Tries the registry display name first, then the name of the graph's tool with this id.
     * Returns an empty string when neither exists or no graph is set.
     */
    String getLabel(String id) {
        String name = ComponentRegistry.getDisplayName(id);
        if (!Util.isEmpty(name))
            return name;

        CompositeGraph graph = (CompositeGraph) graphProperty.get();
        if (graph != null) {
            ChartTool t = graph.getToolManager().getTool(id);
            if (t != null)
                return t.getName();
        }
        return "";
    }

    /**
     * Uses the same lookup order as getLabel. Returns null when nothing is found, which updateIcon
     * handles with its own fallbacks.
     */
    FXIcon getIcon(String id) {
        FXIcon icon = ComponentRegistry.getIcon(id);
        if (icon != null)
            return icon;

        CompositeGraph graph = (CompositeGraph) graphProperty.get();
        if (graph != null) {
            ChartTool t = graph.getToolManager().getTool(id);
            if (t != null)
                return t.getIcon();
        }
        return null;
    }

    static int getItemSpacing() {
        ToolBtnSettings config = AppConfig.getToolBtnSettings();
        return config.getItemSpacing();
    }

    /**
     * Cell width in pixels from the tool button size, wider when the font setting is on. For
     * example, LARGE gives 90 with the setting and 75 without it; any size other than SMALL or
     * LARGE gives 76 or 60.
     */
    static int getCellWidth() {
        ToolBtnSettings config = AppConfig.getToolBtnSettings();
        boolean fs = config.getFontSetting().isEnabled();
        return switch (config.getSize()) {
            case SMALL -> fs ? 60 : 45;
            case LARGE -> fs ? 90 : 75;
            default -> fs ? 76 : 60;
        };
    }

    /**
     * Unlike the cell width, the row height is smaller with the font setting on, e.g. 28 instead
     * of 32 for the default size.
     */
    static int getRowHeight() {
        ToolBtnSettings config = AppConfig.getToolBtnSettings();
        boolean fs = config.getFontSetting().isEnabled();
        return switch (config.getSize()) {
            case SMALL -> fs ? 20 : 24;
            case LARGE -> fs ? 36 : 40;
            default -> fs ? 28 : 32;
        };
    }

    /**
     * Base height by size, plus the font metrics height when the font setting is enabled. For
     * example, the default size with the setting on gives 62 plus that height, while SMALL with it
     * off gives 50.
     */
    static int getTableHeight() {
        ToolBtnSettings config = AppConfig.getToolBtnSettings();
        FontSetting fs = config.getFontSetting();
        boolean enabled = fs.isEnabled();
        int out = switch (config.getSize()) {
            case SMALL -> 50;
            case LARGE -> 75;
            default -> enabled ? 62 : 60;
        };
        if (!enabled) {
            return out;
        }
        return out + fs.getMetrics().getHeight();
    }

    /**
     * Collects enabled ids from the secondary item list in stored order, capped at the configured
     * recent limit, which is read again on each pass.
     */
    static List getRecentIds() {
        List list = new ArrayList<>();
        for (String id : (List<String>) ItemListStore.getSecondaryItems()) {
            if (ComponentRegistry.isEnabled(id))
                list.add(id);
            // The limit is checked after every entry, enabled or not
            if (list.size() >= AppConfig.getToolBtnSettings().getRecentLimit())
                break;
        }
        return list;
    }

    /**
     * Collects enabled ids from the item list in stored order; duplicates in the store are kept.
     */
    static List getAvailableIds() {
        List list = new ArrayList<>();
        for (String id : (List<String>) ItemListStore.getItems()) {
            if (!ComponentRegistry.isEnabled(id))
                continue;
            list.add(id);
        }
        return list;
    }
}
