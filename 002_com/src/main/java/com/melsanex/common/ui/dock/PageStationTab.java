/*
 * Shows a Page as a tab. Listeners keep the tab's text and icon in step with the page and make the
 * bar lay out its tabs again. Closing a page that is not locked removes the tab from the bar. It
 * then removes the page from the nearest DockHome ancestor, if there is one, and destroys the
 * page. The context menu passes page actions to that DockHome. Export and import appear only when
 * the home allows them, and the close items appear only when there are several tabs and the bar's
 * flags permit them. Hiding the close button widens the label's right padding.
 */
package com.melsanex.common.ui.dock;

import com.melsanex.common.Messages;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.fx.Tab2;
import com.melsanex.common.ui.fx.TabBar;
import com.melsanex.common.ui.util.FXIcon;

import java.util.ArrayList;
import java.util.List;

import javafx.geometry.Insets;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SeparatorMenuItem;
import javafx.scene.input.ContextMenuEvent;

/**
 * UI Tab for a Page in DockHome
 */
public class PageStationTab extends Tab2 {
  /**
   * Holds the label padding taken the first time the close button is hidden, and it is put back
   * when the button is shown again.
   */
  Insets padding;

  public PageStationTab(Page page) {
    super(page.getTitle());
    getStyleClass().add("page-tab");
    userData = page;

    ((Page)userData).titleProperty().addListener(e -> {
      // A title change resets the text and makes the bar lay out its tabs again.
      setText(((Page)userData).getTitle());
      getTabBar().layoutTabs();
    });

    // The first icon is set only if it exists, and the listener below mirrors later changes.
    if (page.getIcon() != null) label.setGraphic(page.getIcon().getNode());
    ((Page)userData).iconProperty().addListener(e -> {
      label.setGraphic(((Page)userData).getIcon().getNode());
      getTabBar().layoutTabs();
    });
  }

  @Override
  public FXIcon getIcon() {
    return ((Page)userData).getIcon();
  }

  @Override
  public void setCloseButtonVisible(boolean val) {
    // Padding is captured only once, so repeated hides do not add up. For example, padding (4, 8,
    // 4, 8) becomes (4, 14, 4, 8) when the button is hidden, and goes back to (4, 8, 4, 8) when it
    // is shown.
    if (val) {
      if (padding != null) label.setPadding(padding);
    } else {
      if (padding == null) padding = label.getPadding();
      label.setPadding(new Insets(padding.getTop(), padding.getRight() + 6, padding.getBottom(), padding.getLeft()));
    }
    super.setCloseButtonVisible(val);
  }

  @Override
  protected void onCloseRequested() {
    // A locked page ignores close requests from both the button and the menu.
    if (((Page)getData()).isLocked()) return;  // Locked
    // Both are looked up while the tab is still in the bar, because getDockHome walks this tab's
    // ancestors.
    TabBar tb = getTabBar();
    DockHome dh = getDockHome();
    tb.getTabs().remove(this);
    // With no DockHome ancestor the page is still destroyed, but it is not removed from any home.
    if (dh != null) dh.removePage((Page)getData());
    ((Page)getData()).destroy();
  }

  @Override
  protected void handleContextMenu(ContextMenuEvent e) {
    // The menu assumes the bar is a DockPageContainer, and no menu is shown when the tab has no
    // bar.
    DockPageContainer tb = (DockPageContainer)getTabBar();
    if (tb == null) return;
    List<MenuItem> items = new ArrayList<>();
    DockHome sh = getDockHome();

    MenuItem mi1 = new MenuItem(Messages.get("NEW_PAGE"), sh.getAddTabIcon());
    mi1.setMnemonicParsing(false);
    mi1.setOnAction(e2 -> sh.onShown());
    items.add(mi1);

    MenuItem mi2 = new MenuItem(Messages.get("EDIT_PAGE"), sh.getLayoutIcon());
    mi2.setMnemonicParsing(false);
    mi2.setOnAction(e2 -> sh.onPageRemoved((Page)userData));
    items.add(mi2);

    MenuItem mi3 = new MenuItem(Messages.get("COPY_PAGE"), sh.getCopyIcon());
    mi3.setMnemonicParsing(false);
    items.add(mi3);
    mi3.setOnAction(e2 -> sh.onPageAdded((Page)userData));

    // Export and import items appear only when the home reports that it can export pages.
    if (sh.canExportPages()) {
      MenuItem mi4 = new MenuItem(Messages.get("EXPORT_PAGES"), null);
      mi4.setMnemonicParsing(false);
      items.add(mi4);
      mi4.setOnAction(e2 -> sh.onPageMoved((Page)userData));

      MenuItem mi5 = new MenuItem(Messages.get("IMPORT_PAGES"), null);
      mi5.setMnemonicParsing(false);
      items.add(mi5);
      mi5.setOnAction(e2 -> sh.onLayoutChanged());
    }
    MenuItem prefs = new MenuItem(Messages.get("PREFERENCES"), sh.getPreferencesIcon());
    prefs.setMnemonicParsing(false);
    prefs.setOnAction(e2 -> sh.onPagesChanged());
    items.add(prefs);

    if (tb.getTabs().size() > 1) {
      // The separator is added only if at least one close item follows it.
      if (tb.isShowCloseButtons() || tb.isShowExtraControls()) items.add(new SeparatorMenuItem());
      if (tb.isShowCloseButtons()) {
        MenuItem close = new MenuItem(Messages.get("CLOSE"), sh.getCloseIcon());
        close.setMnemonicParsing(false);
        items.add(close);
        close.setOnAction(fe -> onCloseRequested());
      }
      if (tb.isShowExtraControls()) {
        MenuItem closeOthers = new MenuItem(Messages.get("CLOSE_OTHERS"), sh.getCloseAllIcon());
        closeOthers.setMnemonicParsing(false);
        items.add(closeOthers);
        closeOthers.setOnAction(fe -> {
          // This action runs only when the current page is not closeable. It removes every other
          // tab, takes each page out of the home and destroys it, iterating over a copy of the tab
          // list.
          if (((Page)getData()).isCloseable()) return;
          for (Tab2 ct : new ArrayList<Tab2>(tb.getTabs())) {
            if (ct == this) continue;
            tb.getTabs().remove(ct);
            sh.removePage((Page)ct.getData());
            ((Page)ct.getData()).destroy();
          }
          // Re-applies close-button visibility, and with it the label padding, from the bar's
          // setting.
          setCloseButtonVisible(tb.isShowCloseButtons());
        });
      }
    }
    if (Util.isEmpty(items)) return;
    ContextMenu pm = new ContextMenu();
    pm.getItems().setAll(items);
    UIUtil.showContextMenu(pm, e);
  }

  public DockHome getDockHome() {
    return UIUtil.findAncestor(this, DockHome.class);
  }
}
