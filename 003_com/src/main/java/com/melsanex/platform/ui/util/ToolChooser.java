/*
 * Provides a menu button whose graphic shows the selected tool and whose popup lets the user pick
 * a tool. If selectable IDs are given, the popup is just a flat list. Otherwise it holds a search
 * bar above a pane that switches between the flat list and a search-result table. A change to
 * filterProperty recomputes matches into matchesProperty, and that property's listener swaps the
 * table and feeds it the list. Both tables are created lazily on first use and destroyed on hide,
 * so each showing rebuilds them. Names and icons come from ActionRegistry first, then from the
 * tool set of the CompositeGraph held in the context property.
 */
package com.melsanex.platform.ui.util;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.util.FXIcon;
import com.melsanex.platform.common.Enums.ComponentCategory;
import com.melsanex.platform.common.Enums.Cursor;
import com.melsanex.platform.common.FavouritesStore;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.databean.ToolGroup;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;
import com.melsanex.platform.ui.draw.graph.GraphTool;
import com.melsanex.platform.ui.table.DataTable;
import com.melsanex.platform.ui.util.Hosts.MessageHost;
import com.melsanex.platform.ui.util.SettingValues.FontColorValue;
import com.melsanex.platform.ui.util.Tools.ActionRegistry;
import com.melsanex.platform.ui.util.Tools.ComponentInfo;
import com.melsanex.platform.ui.util.Tools.CustomTool;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.CustomMenuItem;
import javafx.scene.control.MenuButton;
import javafx.scene.control.MenuItem;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.Pane;

public class ToolChooser extends MenuButton implements MessageHost, Refreshable {
  /**
   * A null group leaves selectableIds null, so the popup falls back to the searchable layout.
   */
  public ToolChooser(ObjectProperty selectedId, ObjectProperty context, ToolGroup toolGroup) {
    bindProperties(selectedId, context);
    this.toolGroup = toolGroup;
    if (toolGroup != null) this.selectableIds = toolGroup.getActionIds();
    updateIcon();
  }

  public ToolChooser(ObjectProperty selectedId, ObjectProperty context, String... selectableIds) {
    bindProperties(selectedId, context);
    this.selectableIds = CommonUtil.asList(selectableIds);
    updateIcon();
  }

  /**
   * Only this constructor makes the button skip focus traversal.
   */
  public ToolChooser(ObjectProperty selectedId, ObjectProperty context) {
    bindProperties(selectedId, context);
    updateIcon();
    setFocusTraversable(false);
  }
  /**
   * Must run before updateIcon in every constructor, because updateIcon reads the selected-id
   * property stored here.
   */
  void bindProperties(ObjectProperty selectedId, ObjectProperty context) {
    this.selectedIdProperty = selectedId;
    this.contextProperty = context;
    this.searchPanel = new ToolSearchBar(this);
    this.filterProperty.addListener((ob,ov,nv)-> this.matchesProperty.set(computeMatches()) );
    // The table is swapped before the new list is handed to the search table.
    this.matchesProperty.addListener((ob,ov,nv)->{
      refreshTable();
      getSearchTable().setItems( (List) nv );
    });
    // On each showing, the nearest Pane above the search bar gets a handler that moves focus to
    // the search field when the mouse enters it; nothing happens if no such Pane exists.
    this.setOnShown(e->{
      Pane toolbar = UIUtil.findParent(this.searchPanel, Pane.class);
      if (toolbar == null) return;
      toolbar.addEventHandler(MouseEvent.MOUSE_ENTERED, me->UIUtil.requestFocus(this.searchPanel.searchField));
    });
    setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
    this.selectedIdProperty.addListener((ob,ov,nv)-> updateIcon());
    this.searchPanel = new ToolSearchBar(this);
    this.searchPanel.setPrefWidth(getPopupWidth());
    this.contentPane = new BorderPane();
  }
  /**
   * Returns an empty list when no category, text or custom option is active; refreshTable reads
   * that as "show the flat list". When the custom option is selected, the registry loop adds
   * nothing, so only custom tools remain. Custom tools are matched by their own id but listed by
   * their tool id. Both loops skip ids already added.
   */
  final List computeMatches() {
    List matches = new ArrayList();
    ComponentCategory cat = this.searchPanel.getSelectedCategory();
    String filter = (String) this.searchPanel.searchField.getText();
    boolean customSelected = this.searchPanel.isCustomSelected();
    boolean hasFilter = false;
    if (cat != null || !CommonUtil.isBlank(filter) || customSelected) hasFilter = true;
    if (!hasFilter) {
      return matches;
    }
    for (String id : (List<String>) ActionRegistry.getActionIds()) {
      if (!ActionRegistry.isAvailable(id)) continue;
      ComponentInfo info = ActionRegistry.getInfo(id);
      if (info == null || cat != null && !info.getCategories().contains(cat)) continue;
      if (!CommonUtil.isBlank(filter) && !matchesFilter(filter, id)) continue;
      if (customSelected) continue;
      if (matches.contains(id)) continue;
      matches.add(id);
    }
    for (CustomTool ct : (List<CustomTool>) ActionRegistry.getCustomTools()) {
      if (!ActionRegistry.isAvailable(ct.getToolId())) continue;
      ComponentInfo info = ActionRegistry.getInfo(ct.getToolId());
      if (info == null || cat != null && !info.getCategories().contains(cat)) continue;
      if (!CommonUtil.isBlank(filter) && !matchesFilter(filter, ct.getId())) continue;
      if (matches.contains(ct.getToolId())) continue;
      matches.add(ct.getToolId());
    }
    return matches;
  }
  /**
   * Checks the custom tool name first, then the component info's name, short name, description and
   * category names. Filters shorter than three characters must match at the start of a field;
   * longer ones may match anywhere. For example, "li" does not match "Trendline", but "lin" does.
   */
  private boolean matchesFilter(String filter, String id) {
    CustomTool ct = ActionRegistry.getCustomTool(id);
    if (ct != null) {
      if (filter.length() < 3) {
        if (CommonUtil.startsWith(ct.getName(), filter, true)) return true;
      } else if (CommonUtil.indexOf(ct.getName(), filter) >= 0) return true;
    }
    ComponentInfo info = ActionRegistry.getInfo(id);
    // A custom tool without registry info falls back to the info in its component's descriptor.
    if (info == null && ct != null && ct.getComponent() != null) info = ct.getComponent().getDescriptor().getInfo();
    if (info == null) return false;
    if (filter.length() < 3) {
      if (CommonUtil.startsWith(info.getName(), filter, true)) return true;
      if (CommonUtil.startsWith(info.getShortName(), filter, true)) return true;
      if (CommonUtil.startsWith(info.getDescription(), filter, true)) return true;
      for (ComponentCategory cat : (List<ComponentCategory>) info.getCategories()) {
        if (CommonUtil.startsWith(cat.toString(), filter, true)) return true;
      }
    } else {
      if (CommonUtil.indexOf(info.getName(), filter) >= 0) return true;
      if (CommonUtil.indexOf(info.getShortName(), filter) >= 0) return true;
      if (CommonUtil.indexOf(info.getDescription(), filter) >= 0) return true;
      for (ComponentCategory cat : (List<ComponentCategory>) info.getCategories()) {
        if (CommonUtil.indexOf(cat.toString(), filter) >= 0) return true;
      }
    }
    return false;
  }
  /**
   * Maps the font icon size to a width: SMALL 370, DEFAULT 525, MEDIUM and LARGE 600, anything
   * else 700.
   */
  int getPopupWidth() {
    switch (UIUtil.getFontIconSize()) {
      case SMALL:
        return 370;
      case DEFAULT:
        return 525;
      case MEDIUM:
        return 600;
      case LARGE:
        return 600;
    }
    return 700;
  }

  void refreshTable() {
    // The flat list is shown only when there are no matches and no active filter, so a filter with
    // zero hits shows an empty search table rather than the flat list.
    if (CommonUtil.isEmpty((Collection) this.matchesProperty.get()) && !this.searchPanel.hasActiveFilter()) {
      getFlatTable().rebuildItems();
      DataTable table = getFlatTable().host;
      table.setPrefWidth(getFlatTable().getPreferredWidth());
      table.setPrefHeight(getFlatTable().getPreferredHeight());
      this.contentPane.setCenter(getFlatTable().host);
    } else {
      getSearchTable().refresh();
      DataTable table = getSearchTable().table;
      // The search table is at least as wide as the popup, and wider when the flat list needs more
      // room.
      table.setPrefWidth(CommonUtil.max(getFlatTable().getPreferredWidth(), getPopupWidth()));
      table.setPrefHeight(getSearchTable().getPreferredHeight());
      this.contentPane.setCenter(getSearchTable().table);
    }
  }
  /**
   * Building the search table also builds the flat table, because its width depends on the flat
   * table's preferred width.
   */
  ToolSearchView getSearchTable() {
    if (this.searchTable != null) return this.searchTable;
    DataTable t = new DataTable();
    this.searchTable = new ToolSearchView(this, t);
    // The model is attached before refresh so that the first refresh fills this table.
    t.setModel(this.searchTable);
    this.searchTable.refresh();
    t.setPrefWidth(CommonUtil.max(getFlatTable().getPreferredWidth(), getPopupWidth()));
    t.setPrefHeight(this.searchTable.getPreferredHeight());
    return this.searchTable;
  }
  ToolListPanel getFlatTable() {
    if (this.flatTable != null) return this.flatTable;
    DataTable t = new DataTable();
    this.flatTable = new ToolListPanel(this, t);
    t.setModel(this.flatTable);
    this.flatTable.rebuildItems();
    t.setPrefWidth(this.flatTable.getPreferredWidth());
    t.setPrefHeight(this.flatTable.getPreferredHeight());
    return this.flatTable;
  }
  final void updateIcon() {
    String selected = (String) this.selectedIdProperty.get();
    // When a selection list exists and the current id is blank or not in it, the icon shows the
    // first selectable id; the property itself is left unchanged.
    if (!CommonUtil.isEmpty(this.selectableIds) && (CommonUtil.isBlank(selected) || !this.selectableIds.contains(selected))) {
      selected = (String) this.selectableIds.getFirst();
    }
    FXIcon icon = getIcon(selected);
    // The context value is cast to CompositeGraph, and its default tool icon is used when no icon
    // is found for the id.
    if (icon == null && this.contextProperty.get() != null) {
      icon = ((CompositeGraph) this.contextProperty.get()).getToolSet().getDefaultTool().getIcon();
    }
    if (icon == null) {
      setGraphic(Enums.Icon.HAND_DRAG.createGraphic());
    } else {
      setGraphic(icon.getGraphic(UIUtil.getDefaultIconSize()));
    }
  }
  @Override
  public void show() {
    ActionRegistry.refresh();
    this.searchPanel.searchField.setText("");
    this.searchPanel.setPrefWidth(getPopupWidth());

    Pane content = null;
    // With a fixed selection list, the popup is only the flat table. Otherwise the category resets
    // to "all" and the search bar sits above the switching pane.
    if (!CommonUtil.isEmpty(this.selectableIds)) {
      content = getFlatTable().host;
    } else {
      this.searchPanel.categoryBox.setValue(this.searchPanel.allCategoryItem);
      refreshTable();
      content = createVBox(this.searchPanel, this.contentPane);
    }
    // The false argument keeps the menu open when its content is clicked, so the user can type in
    // the search bar and scroll the tables.
    CustomMenuItem item = new CustomMenuItem(content, false);
    item.setMnemonicParsing(false);
    item.getStyleClass().add("tool-choice");
    item.getContent().setCursor(Cursor.DEFAULT.toFxCursor());
    getItems().setAll(new MenuItem[] { item });
    if (CommonUtil.isEmpty(this.selectableIds)) {
      UIUtil.requestFocus(this.searchPanel.searchField);
    }
    super.show();
  }
  @Override
  public void hide() {
    super.hide();
    // The tables are destroyed and their fields cleared, so the lazy getters build fresh ones on
    // the next show.
    if (this.flatTable != null) this.flatTable.host.destroy();
    if (this.searchTable != null) this.searchTable.getView().destroy();
    this.flatTable = null;
    this.searchTable = null;
  }
  /**
   * Returns an empty string, never null, when neither the registry nor the graph's tool set knows
   * the id.
   */
  String getDisplayName(String id) {
    String name = ActionRegistry.getName(id);
    if (!CommonUtil.isBlank(name)) return name;
    CompositeGraph graph = (CompositeGraph) this.contextProperty.get();
    if (graph != null) {
      GraphTool tool = graph.getToolSet().findTool(id);
      if (tool != null) {
        return tool.getName();
      }
    }
    return "";
  }
  FXIcon getIcon(String id) {
    FXIcon icon = ActionRegistry.getIcon(id);
    if (icon != null) return icon;
    CompositeGraph graph = (CompositeGraph) this.contextProperty.get();
    if (graph != null) {
      GraphTool tool = graph.getToolSet().findTool(id);
      if (tool != null) {
        return tool.getIcon();
      }
    }
    return null;
  }
  static int getIconSize() {
    return PlatformSettings.getFxToolButtonSettings().getIconSize();
  }

  /**
   * SMALL gives 45, or 60 with the font setting on; LARGE gives 75, or 90; any other size gives
   * 60, or 76.
   */
  static int getButtonSize() {
    boolean applyFontSize = PlatformSettings.getFxToolButtonSettings().getFontSetting().isEnabled();
    switch (PlatformSettings.getFxToolButtonSettings().getSize()) {
      case SMALL:
        return (applyFontSize) ? 60 : 45;
      case LARGE:
        return (applyFontSize) ? 90 : 75;
    }
    return (applyFontSize) ? 76 : 60;
  }

  /**
   * Padding shrinks by 4 when the font setting is on; for example, SMALL goes from 24 to 20.
   */
  static int getButtonPadding() {
    boolean applyFontSize = PlatformSettings.getFxToolButtonSettings().getFontSetting().isEnabled();
    switch (PlatformSettings.getFxToolButtonSettings().getSize()) {
      case SMALL:
        return applyFontSize ? 20 : 24;
      case LARGE:
        return applyFontSize ? 36 : 40;
    }
    return applyFontSize ? 28 : 32;
  }

  /**
   * The base height is 50 for SMALL, 75 for LARGE, and otherwise 60, or 62 with the font setting
   * on. With the font setting on, the font height is added, so LARGE with a font height of 14
   * gives 89.
   */
  static int getPopupHeight() {
    FontColorValue font = PlatformSettings.getFxToolButtonSettings().getFontSetting();
    boolean applyFontSize = font.isEnabled();
    int h = 0;
    switch (PlatformSettings.getFxToolButtonSettings().getSize()) {
      case SMALL:
        h = 50;
        break;
      case LARGE:
        h = 75;
        break;
      default:
        h = applyFontSize ? 62 : 60;
    }
    if (!applyFontSize) return h;
    h += font.getFont().getHeight();
    return h;
  }
  boolean showAll = true;
  BorderPane contentPane = new BorderPane();
  ToolGroup toolGroup;
  List selectableIds;
  static final int ICON_SIZE = 32;
  static final int MAX_WIDTH = 600;
  ToolSearchBar searchPanel;
  ToolSearchView searchTable;
  ToolListPanel flatTable;
  ObjectProperty selectedIdProperty;
  ObjectProperty contextProperty;
  /**
   * Starts as an empty list, so refreshTable can test it before any filtering has run.
   */
  ObjectProperty matchesProperty = new SimpleObjectProperty(new ArrayList());
  ObjectProperty filterProperty = new SimpleObjectProperty("");
  String filterText;
  /**
   * Keeps recent ids that are still available and stops once the configured maximum is reached.
   * For example, with a maximum of 5 it returns after the fifth available id, however many
   * unavailable ids came before it.
   */
  static List getRecentIds() {
    ArrayList ids = new ArrayList();
    for (String id : (List<String>) FavouritesStore.getRecentToolIds()) {
      if (ActionRegistry.isAvailable(id)) ids.add(id);
      if (ids.size() >= PlatformSettings.getFxToolButtonSettings().getMaxRecent()) break;
    }
    return ids;
  }

  /**
   * Returns every stored favourite id that ActionRegistry reports as available, in stored order,
   * with no limit.
   */
  static List getAllIds() {
    ArrayList ids = new ArrayList();
    for (String id : (List<String>) FavouritesStore.getToolIds()) {
      if (ActionRegistry.isAvailable(id)) ids.add(id);
    }
    return ids;
  }
}
