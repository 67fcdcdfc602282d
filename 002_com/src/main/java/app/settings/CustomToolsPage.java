/*
 * A settings page for user-defined drawing tools, held in a list of copies of the registry's
 * custom tools. Add, edit and delete call refreshViews so the toolbar and keyboard-shortcut pages
 * show the pending list, then call updateState. save drops Defaults entries for deleted tools and
 * stores the list in ComponentRegistry. It then registers names set through setDisplayName and
 * fires change events for custom tools and the toolbar. isModified compares the registry list with
 * the list rows, and getTools and getDisplayName give other pages the pending state.
 */
package app.settings;

import com.melsanex.common.Enums.Icon;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.Enums.ConfigOption;
import com.melsanex.platform.databean.Defaults;
import com.melsanex.platform.ui.draw.figure.component.general.TrendLineComponent2;
import com.melsanex.platform.ui.draw.graph.ChartGraph;

import app.icons.ComponentRegistry;
import app.icons.ComponentTool2;
import app.icons.CustomToolDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.scene.control.ListView;
import javafx.scene.control.ToolBar;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;

import ui.panels.BasePage;
import ui.panels.PageContext;

/** Manager page for all custom tools. */
public class CustomToolsPage extends BasePage {
    private ListView toolList;
    /**
     * Maps a tool id to a display name set through setDisplayName; getDisplayName prefers these
     * over Defaults, and save registers them with Defaults.
     */
    private Map customNames = new HashMap<>();

    public CustomToolsPage(PageContext pc) {
        super(pc, "TITLE_CUSTOM_TOOLS", "MSG_CUSTOM_TOOLS");
    }

    @Override
    protected void buildContent() {
        var addButton = createIconButton(Icon.PLUS.getGraphic(), e -> {
            // Each new tool gets a fresh GUID and a trend-line drawing built without a chart.
            var tool = new ComponentTool2(Util.newGUID(), new TrendLineComponent2().createDrawing((ChartGraph) null));
            var dlg = new CustomToolDialog(tool, true);
            dlg.showAndWait();
            if (dlg.isCancelled()) return;
            // The list gets the tool the dialog returns, not necessarily the object passed in.
            toolList.getItems().add(dlg.getCustomTool());
            refreshViews();
            updateState();
        });
        var editButton = createIconButton(Icon.PENCIL.getGraphic(), e -> {
            var tool = (ComponentTool2) toolList.getSelectionModel().getSelectedItem();
            if (tool == null) {
                return;
            }
            var dlg = new CustomToolDialog(tool, false);
            dlg.showAndWait();
            if (dlg.isCancelled()) return;
            // The dialog changed the selected tool in place, so the list cells are refreshed to
            // show its new name and graphic.
            UIUtil.refresh(toolList);
            refreshViews();
            updateState();
        });
        var deleteButton = createIconButton(Icon.DELETE.getGraphic(), e -> {
            var items = toolList.getSelectionModel().getSelectedItems();
            toolList.getItems().removeAll(items);
            refreshViews();
            updateState();
        });
        addContent(new ToolBar(addButton, editButton, deleteButton));

        // Cells show each tool's name and graphic.
        toolList = createListView(300, -1, true, e -> ((ComponentTool2) e).getName(),
                e -> ((ComponentTool2) e).getGraphic());
        // Each registry tool is copied, so edits here leave the registry alone until save and
        // isModified has two separate lists to compare.
        for (ComponentTool2 tool : (List<ComponentTool2>) ComponentRegistry.getCustomList()) toolList.getItems().add(tool.copy());
        onDoubleClick(toolList, e -> editButton.fire());
        GridPane.setVgrow(toolList, Priority.ALWAYS);
        addContent(toolList);

        onUpdate(() -> {
            int size = toolList.getSelectionModel().getSelectedItems().size();
            addButton.setDisable(false);
            editButton.setDisable(size != 1);
            deleteButton.setDisable(size == 0);
        });
    }

    @Override
    protected void save() {
        // check for deleted items
        List ids = new ArrayList<>();
        // Collects the ids still listed; any registry tool whose id is missing was deleted. This
        // runs before setCustomList, while getCustomList still gives the tools saved before.
        for (var item : toolList.getItems()) {
            var ct = (ComponentTool2) item;
            ids.add(ct.getId());
        }
        for (ComponentTool2 ct : (List<ComponentTool2>) ComponentRegistry.getCustomList()) {
            if (!ids.contains(ct.getId())) {
                Defaults.remove(ct.getId());
            }
        }
        ComponentRegistry.setCustomList(new ArrayList(toolList.getItems()));
        // save names
        for (var item : toolList.getItems()) {
            var tool = (ComponentTool2) item;
            String name = (String) customNames.get(tool.getId());
            // A tool with no custom name keeps whatever Defaults already holds for its id.
            if (Util.isEmpty(name)) continue;
            Defaults.register(tool.getId(), name);
        }
        // Both events fire because custom tools also show up on the toolbar page's list.
        AppConfig.fireConfigChanged(ConfigOption.CUSTOM_TOOLS);
        AppConfig.fireConfigChanged(ConfigOption.TOOLBAR);
    }

    @Override
    protected boolean isModified() {
        return !Util.compare(ComponentRegistry.getCustomList(), toolList.getItems());
    }

    /**
     * Returns null for a null tool, otherwise the name set on this page, and failing that the name
     * from Defaults.
     */
    public String getDisplayName(ComponentTool2 tool) {
        if (tool == null) return null;
        String name = (String) customNames.get(tool.getId());
        if (!Util.isEmpty(name)) return name;
        return Defaults.get(tool.getId());
    }

    public void setDisplayName(ComponentTool2 tool, String name) {
        customNames.put(tool.getId(), name);
    }

    public List getTools() {
        // Before the list exists the registry list is returned; afterwards a new list of the
        // pending tools is returned.
        if (toolList == null) return ComponentRegistry.getCustomList();
        return new ArrayList(toolList.getItems());
    }

    /**
     * Both pages are looked up by title key and may be absent, so each lookup is checked for null.
     */
    private void refreshViews() {
        ToolbarSettingsPanel toolbar = (ToolbarSettingsPanel) context.findPanel("TITLE_TOOLBAR");
        if (toolbar != null) {
            toolbar.refreshAvailableList();
        }
        KeyboardShortcutsPage keyboard = (KeyboardShortcutsPage) context.findPanel("TITLE_KEYBOARD_SHORTCUTS");
        if (keyboard != null) {
            keyboard.reloadItems();
        }
    }
}
