/*
 * Lists the custom tools for editing, starting from the copy() of each tool in the action
 * registry. Changes reach the registry only in save. save drops the default names of removed
 * tools, registers names given through setCustomName, and stores both the custom tools and toolbar
 * configuration. After every add, edit or remove, refreshEditors asks the toolbar and keyboard
 * shortcut pages to reload so they see the current list. customNames, keyed by tool id, takes
 * priority over Defaults in getToolName.
 */
package app.prefs;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.Enums.ConfigOption;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.databean.Defaults;
import com.melsanex.platform.ui.draw.figure.component.general.GeneralComponent;
import com.melsanex.platform.ui.draw.graph.Graph;
import app.ui3.GraphicProvider;

import config.ConfigPage;
import ui.panels.PageContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javafx.scene.control.Button;
import javafx.scene.control.ListView;
import javafx.scene.control.ToolBar;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;

import ratio.ActionRegistry;
import ratio.CustomTool;
import app.icons.CustomToolDialog;

/**
 * Preference panel for defining custom tools.
 */
public class CustomToolsPanel extends ConfigPage
{
  private ListView toolsList;
  /**
   * Names set by other pages, keyed by tool id; they are applied to Defaults only when save runs.
   */
  private Map customNames= new HashMap();

  public CustomToolsPanel(PageContext context) {
    super(context, "TITLE_CUSTOM_TOOLS", "MSG_CUSTOM_TOOLS");
  }

  @Override
  protected void buildContent() {
    Button addBut = this.createButton(Enums.Icon.PLUS.getIcon(), (ev) -> {
      // A new tool gets a freshly generated id and a general component created with no graph.
      CustomTool tool = new CustomTool(CommonUtil.generateId(), (new GeneralComponent()).create((Graph)null));
      CustomToolDialog tcfg = new CustomToolDialog(tool, true);
      tcfg.showAndWait();
      if (tcfg.isCancelled()) return;
      // The dialog's getTool() result is added, not the local tool.
      this.toolsList.getItems().add(tcfg.getTool());
      this.refreshEditors();
      notifyChanged();
    });
    Button editBut = this.createButton(Enums.Icon.PENCIL.getIcon(), (ev) -> {
      CustomTool t = (CustomTool)this.toolsList.getSelectionModel().getSelectedItem();
      if (t == null) return;
      CustomToolDialog tcfg = new CustomToolDialog(t, false);
      tcfg.showAndWait();
      if (tcfg.isCancelled()) return;
      // The list is refreshed so a changed name or graphic is drawn again.
      UIUtil.refresh(this.toolsList);
      this.refreshEditors();
      notifyChanged();
    });
    Button removeBut = this.createButton(Enums.Icon.DELETE.getIcon(), (ev) -> {
      this.toolsList.getItems().removeAll(this.toolsList.getSelectionModel().getSelectedItems());
      this.refreshEditors();
      notifyChanged();
    });
    this.addContent(new ToolBar(addBut, editBut, removeBut));
    // Each cell shows the tool's name and its graphic.
    this.toolsList = this.createListView(300, -1, true, (cell) -> {
      return ((CustomTool)cell).getName();
    }, (GraphicProvider)(cell) -> {
      return ((CustomTool)cell).getGraphic();
    });

    for (Iterator it = ActionRegistry.getCustomTools().iterator(); it.hasNext(); this.toolsList.getItems().add(((CustomTool)it.next()).copy())) {
    	;
    }
    this.setDoubleClickHandler(this.toolsList, (ev) -> {
      editBut.fire();
    });
    GridPane.setVgrow(this.toolsList, Priority.ALWAYS);
    this.addContent(this.toolsList);
    // Add stays enabled, edit needs exactly one selected tool, and remove needs at least one.
    this.onUpdate(() -> {
      int sel = this.toolsList.getSelectionModel().getSelectedItems().size();
      addBut.setDisable(false);
      editBut.setDisable(sel != 1);
      removeBut.setDisable(sel == 0);
    });
  }
  
  @Override
  protected void save() {
    // Collects the ids still in the list, so registered tools absent from it can be treated as
    // removed.
    List tmp = new ArrayList();

    for (Iterator custOrders = this.toolsList.getItems().iterator(); custOrders.hasNext();) {
    	CustomTool c = (CustomTool) custOrders.next();
      tmp.add(c.getId());
    }

    // forget the defaults of tools that were removed
    for (Iterator it = ActionRegistry.getCustomTools().iterator(); it.hasNext();) {
    	CustomTool ct = (CustomTool) it.next();
      if(!tmp.contains(ct.getId())) {
        Defaults.remove(ct.getId());
      }
    }

    // The registry gets a new list that holds the panel's tool objects.
    ActionRegistry.setCustomTools(new ArrayList(this.toolsList.getItems()));
    Iterator custOrders1 = this.toolsList.getItems().iterator();

    // The outer loop makes a single pass. The inner loop registers names, then both configs are
    // saved and the method returns.
    while(true) {
      while(custOrders1.hasNext()) {
    	  CustomTool c = (CustomTool) custOrders1.next();
        String name = (String)this.customNames.get(c.getId());
        // Tools without a custom name are skipped, so their entries in Defaults are left
        // unchanged.
        if(CommonUtil.isBlank(name)) {
          continue;
        }
        Defaults.register(c.getId(), name);
      }

      PlatformSettings.saveConfig(ConfigOption.CUSTOM_TOOLS);
      PlatformSettings.saveConfig(ConfigOption.TOOLBAR);
      return;
    }
  }
  
  @Override
  protected boolean hasChanges() {
    // Changes are judged by comparing the registry list with the panel list using listsEqual.
    return !CommonUtil.listsEqual(ActionRegistry.getCustomTools(), this.toolsList.getItems());
  }
  
  /**
   * For a null tool this returns null. Otherwise a non-blank custom name wins, and if there is
   * none, Defaults supplies the name.
   */
  public String getToolName(CustomTool t) {
    if(t == null) return null;
    String name = (String)this.customNames.get(t.getId());
    if(!CommonUtil.isBlank(name)) return name;
    return Defaults.get(t.getId());
  }
  
  public void setCustomName(CustomTool t, String name) {
    this.customNames.put(t.getId(), name);
  }
  
  public List getTools() {
    // Before buildContent the registry list is returned; afterwards a new list of the panel's
    // current tools.
    return this.toolsList == null ? ActionRegistry.getCustomTools() : new ArrayList(this.toolsList.getItems());
  }
  
  /**
   * Either page may be missing from the context, so each is checked for null before it is told to
   * reload.
   */
  private void refreshEditors() {
    ToolbarPage tp = (ToolbarPage)context.getPage("TITLE_TOOLBAR");
    if (tp != null) tp.refreshAvailableItems();
    
    KeyboardShortcutsPreferences sp = (KeyboardShortcutsPreferences)context.getPage("TITLE_KEYBOARD_SHORTCUTS");
    if (sp != null) sp.reload();
  }
}
