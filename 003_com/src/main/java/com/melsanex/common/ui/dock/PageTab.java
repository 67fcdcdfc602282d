/*
 * Shows one Page as a tab in a PageBar, following the page's title and icon properties and
 * re-laying out the bar on each change. When not compact, the tab widens its label's right
 * padding. It also builds a context menu of page commands. Closing removes the tab from the bar,
 * removes the page from the Dock, then destroys the page.
 */
package com.melsanex.common.ui.dock;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.Messages;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.fx.FXTab;
import com.melsanex.common.ui.fx.TabBar;
import com.melsanex.common.ui.util.FXIcon;

import java.util.ArrayList;
import java.util.List;

import javafx.geometry.Insets;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SeparatorMenuItem;
import javafx.scene.input.ContextMenuEvent;

public class PageTab extends FXTab
{
  /**
   * Label padding captured the first time the tab leaves compact mode, and used as the baseline by
   * both modes.
   */
  Insets savedPadding;

  public PageTab(Page page)
  {
    super(page.getTitle());

    getStyleClass().add("page-tab");
    // item is set before the listeners below, which read it back as a Page.
    this.item = page;

    ((Page)item).titleProperty().addListener((obs) -> {
        // recalc the tab layout when the title changes
        setTitle(((Page)item).getTitle());
        // getTabBar() is called on each change, so the tab must be in a bar by then.
        getTabBar().layoutTabs();
      });

    FXIcon tabIcon = page.getIcon();
    if (tabIcon != null) {
      label.setGraphic(tabIcon.createGraphic());
    }
    ((Page)item).iconProperty().addListener((obs) -> {
        FXIcon icon = ((Page)item).getIcon();
        // A null icon clears the graphic, matching the null check in the constructor.
        label.setGraphic(icon == null ? null : icon.createGraphic());
        getTabBar().layoutTabs();
      });
  }

  @Override
  public FXIcon getIcon()
  {
    return ((Page)item).getIcon();
  }

  /**
   * Non-compact adds 6 to the saved right padding, so 4 becomes 10, and compact restores the saved
   * value. Because the baseline is captured only once, repeated calls do not keep growing it. A
   * compact call before any non-compact one leaves the padding untouched.
   */
  @Override
  public void setCompact(boolean compact)
  {
    if (compact) {
      if (savedPadding != null) label.setPadding(savedPadding);
    }
    else {
      if (savedPadding == null) savedPadding = label.getPadding();
      label.setPadding(new Insets(savedPadding.getTop(), savedPadding.getRight()+6, savedPadding.getBottom(), savedPadding.getLeft()));
    }
    super.setCompact(compact);
  }

  @Override
  protected void close()
  {
    if (((Page)getItem()).isDetachable()) return;

    TabBar tabBar = getTabBar();
    // The Dock is looked up while the tab is still in the bar, since getDock searches the tab's
    // ancestors.
    Dock tabs = getDock();

    tabBar.getTabs().remove(this);
    if (tabs != null) tabs.removePage((Page)getItem());
    ((Page)getItem()).destroy();
  }

  @Override
  protected void onContextMenu(ContextMenuEvent event)
  {
    // Expects a PageBar parent, and shows no menu without a tab bar.
    PageBar tabBar = (PageBar)getTabBar();
    if (tabBar == null) return;

    List items = new ArrayList();
    Dock dock = getDock();

    MenuItem newPage = new MenuItem(Messages.get("NEW_PAGE"), dock.getNewPageIcon());
    newPage.setMnemonicParsing(false);
    newPage.setOnAction(e -> dock.newPage());
    items.add(newPage);

    MenuItem editPage = new MenuItem(Messages.get("EDIT_PAGE"), dock.getEditIcon());
    editPage.setMnemonicParsing(false);
    editPage.setOnAction(e -> dock.editPage((Page)item));
    items.add(editPage);

    MenuItem copyPage = new MenuItem(Messages.get("COPY_PAGE"), dock.getCopyIcon());
    copyPage.setMnemonicParsing(false);
    items.add(copyPage);
    copyPage.setOnAction(e -> dock.copyPage((Page)item));

    // Export and import appear only when the dock allows import and export.
    if (dock.isImportExportEnabled()) {
      MenuItem exportPages = new MenuItem(Messages.get("EXPORT_PAGES"), null);
      exportPages.setMnemonicParsing(false);
      items.add(exportPages);
      exportPages.setOnAction(e -> dock.exportPages((Page)item));

      MenuItem importPages = new MenuItem(Messages.get("IMPORT_PAGES"), null);
      importPages.setMnemonicParsing(false);
      items.add(importPages);
      importPages.setOnAction(e -> dock.importPages());
    }

    MenuItem preferences = new MenuItem(Messages.get("PREFERENCES"), dock.getPreferencesIcon());
    preferences.setMnemonicParsing(false);
    preferences.setOnAction(e -> dock.showPreferences());
    items.add(preferences);

    // Close and close-others are offered only with more than one tab, and the separator only when
    // at least one of them follows.
    if (tabBar.getTabs().size() > 1) {
      if (tabBar.isEnabled() || tabBar.isHideable()) items.add(new SeparatorMenuItem());
      if (tabBar.isEnabled()) {
        MenuItem closePage = new MenuItem(Messages.get("CLOSE"), dock.getCloseIcon());
        closePage.setMnemonicParsing(false);
        items.add(closePage);
        closePage.setOnAction(e -> close());
      }
      if (tabBar.isHideable()) {
        MenuItem closeOthers = new MenuItem(Messages.get("CLOSE_OTHERS"), dock.getCloseOthersIcon());
        closeOthers.setMnemonicParsing(false);
        items.add(closeOthers);

        closeOthers.setOnAction(e -> {
            if (((Page)getItem()).isCloseable()) return;
            // Iterates over a copy because tabs are removed from the live list inside the loop.
            // Each removed page is also removed from the Dock and destroyed, as in close().
            for (FXTab tab : new ArrayList<FXTab>(tabBar.getTabs())) {
              if (tab == this) continue;
              tabBar.getTabs().remove(tab);
              dock.removePage((Page)tab.getItem());
              ((Page)tab.getItem()).destroy();
            }
            // With one tab left, isEnabled is false, so the remaining tab gets the non-compact
            // padding.
            setCompact(tabBar.isEnabled());
          });
      }
    }

    if (CommonUtil.isEmpty(items)) return;
    ContextMenu menu = new ContextMenu();
    menu.getItems().setAll(items);
    UIUtil.showContextMenu(menu, event);
  }

  public Dock getDock() { return (Dock)UIUtil.findParent(this, Dock.class); }
}
