/*
 * Header bar for a watch-list section. It has a show/hide toggle tied to the dock panel's expanded
 * state, an optional chart-link emblem whose menu changes or removes the link, and the section
 * name in bold on the section's colors. Toggling stores the new state and schedules a panel
 * rebuild; link changes call notifyUpdated on the watch list. Right-clicking the bar shows section
 * menu items supplied by the dock panel.
 */
package com.melsanex.platform.ui.watchlist;

import app.cloud.AppSettings;
import com.melsanex.platform.ui.util.Refreshable;

import com.melsanex.common.Enums.Icon;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.Enums.ChartLink;
import com.melsanex.platform.common.themes.Colors;
import com.melsanex.platform.databean.WLSection;

import java.awt.Font;
import java.util.List;

import javafx.beans.property.SimpleBooleanProperty;
import javafx.geometry.Side;
import javafx.scene.Node;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.ToolBar;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.paint.Color;

class SectionHeader extends BorderPane implements Refreshable {
  SectionHeader(WatchListPanel panel, WLSection section) {
    super();
    // Starts from the expanded state the dock panel already holds for this section.
    var visible = new SimpleBooleanProperty(panel.dockPanel.isExpanded(section));
    visible.addListener((v,oldv,newv) -> {
      panel.dockPanel.setExpanded(section, newv);
      // The rebuild is queued with runLater instead of running inside the listener.
      UIUtil.runLater(() -> panel.rebuild());
    });
    var showHideBtn = toggleButton(Icon.HIDE.graphic(Color.WHITE), Icon.SHOW.graphic(Color.WHITE), getString("TIP_SHOW_HIDE"), visible);
    List<Node> tools = Util.list(showHideBtn);
    // The emblem is created only when a link exists, so this menu is reachable only for linked
    // sections.
    if (section.getLink() != null) {
      Node emblem = section.getLink().getIconFX();
      emblem.addEventHandler(MouseEvent.MOUSE_CLICKED, (e) -> {
        ContextMenu menu = new ContextMenu();
        addMenuItem(menu.getItems(), "UNLINK", section.getLink() == null, ev->{
          section.setLink(null);
          panel.dockPanel.getWatchList().notifyUpdated();
        });
        for (ChartLink t : ChartLink.availableLinks()) {
          // ALL is left out of the menu, so a section can be given only a single link.
          if (t == ChartLink.ALL) continue;
          addIconCheckItem(menu, t.toString(), t.getFXIcon(), section.getLink() == t, ev->{
            section.setLink(t);
            panel.dockPanel.getWatchList().notifyUpdated();
          });
        }
        menu.show(emblem, Side.BOTTOM, 0, 0);
      });
      tools.add(createSpacedHBox(0, spacer(1), emblem, spacer(3)));
    }
    
    var bg = section.getBg();
    // Missing colors fall back to the group-row background, and a foreground is picked to contrast
    // with that background.
    if (bg == null)
      bg = Colors.groupRow;
    var fg = section.getFg();
    if (fg == null)
      fg = UIUtil.contrastColor(Colors.white, bg);
      
    var nameLabel = createPlainLabel(section.getName());
    nameLabel.setBackground(createBackground(Color.TRANSPARENT));
    nameLabel.setTextFill(UIUtil.toFxColor(fg));
    // Uses the watch-list cell font from settings, made bold.
    nameLabel.setFont(UIUtil.toFxFont(AppSettings.getWatchListCellFont().deriveFont(Font.BOLD)));
    nameLabel.setPadding(insets(3,3,3,3));
    tools.add(nameLabel);
    
    var toolBar = new ToolBar(tools.toArray(new Node[0]));
    toolBar.setBackground(createBackground(UIUtil.toFxColor(bg)));
    // Binding the toolbar's preferred width to the header makes its background span the full
    // width.
    toolBar.prefWidthProperty().bind(widthProperty());
    setTop(toolBar);
    
    toolBar.setOnContextMenuRequested(e -> {
      ContextMenu menu = new ContextMenu();
      panel.dockPanel.addSectionMenuItems(menu, section);
      menu.show(getOwnerWindow(), e.getScreenX(), e.getScreenY());
    });
    
  }
}
