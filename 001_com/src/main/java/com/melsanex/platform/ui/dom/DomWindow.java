/*
 * Hosts a DOM panel in a chart window, with a toolbar pane of header bar, instrument selector and
 * footer bar. The panel's instrument and chart link are bound both ways to the window's linked
 * properties. The updatingInstrument flag stops the instrument listener from queueing a title
 * update while the instrument is set in code, and those paths update the title directly.
 * Persistence stores the instrument and the panel settings, and it restores the panel settings,
 * then the link, then the instrument.
 */
package com.melsanex.platform.ui.dom;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Enums;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.Enums.ChartLink;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.ui.component.ChartLinkSelector;
import com.melsanex.platform.ui.component.FooterBar;
import com.melsanex.platform.ui.component.HeaderBar;
import com.melsanex.platform.ui.util.ChartWindowHost;
import com.melsanex.platform.ui.util.ToolbarPane;
import com.melsanex.platform.ui.util.UiSettings;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.Node;
import javafx.scene.control.MenuBar;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

import org.json.JSONObject;

import trading.SettingsPanel;

public class DomWindow extends ChartWindowHost {
  private ToolbarPane toolbarPane;
  private HeaderBar headerBar;
  private ChartLinkSelector instrumentSelector;
  private FooterBar footerBar;
  private DomPanel domPanel;
  private boolean updatingInstrument = false;

  public DomWindow(JSONObject json) {
    setIcon(Enums.Icon.DOM);
    toolbarPane = new ToolbarPane();
    headerBar = new HeaderBar();
    footerBar = new FooterBar();

    // The false argument's effect is set by ChartLinkSelector and cannot be told from this class.
    instrumentSelector = new ChartLinkSelector(linkProperty(), false);

    // Right-click on the toolbar pane opens the window's context menu
    toolbarPane.setOnContextMenuRequested(ev -> showContextMenu(ev));

    // The panel starts with no instrument; it receives one through the bidirectional binding to
    // the linked instrument.
    domPanel = new DomPanel((MWInstrument)null); // Set it to null until later
    domPanel.instrumentProperty().bindBidirectional(linkedInstrument);
    domPanel.chartLinkProperty().bindBidirectional(linkedChartLink);
    toolbarPaneVisibleProperty().addListener((v,old,newV)->updateLayout());
    toolbarVisibleProperty().addListener((v,old,newV)->updateLayout());

    instrumentProperty().addListener((v,old,i)-> {
      if (updatingInstrument) return;
      UIUtil.runLater(()->updateTitle());
    });
    linkProperty().addListener((v,old,l)-> {
      // Clearing the link restores the DOM icon; otherwise the icon follows the linked chart link.
      if (l == null) setIcon(Enums.Icon.DOM);
      else setIcon(l.getFXIcon());
    });

    setPrefSize(550, 600);
    setMinSize(300, 300);
    buildLayout();
    // Editing is enabled before any saved settings are applied to the panel.
    domPanel.setEditing(true);
    if (json != null) domPanel.fromJSON(json);
  }

  @Override
  protected MenuBar createMenuBar() {
    return new DomMenuBar(this, this, domPanel);
  }

  public DomWindow(MWInstrument instr, JSONObject json) {
    this(json);
    // The flag suppresses the listener's deferred title update while the instrument is set here,
    // and the title is updated directly instead.
    updatingInstrument = true;
    setInstrument(instr);
    updateTitle();
    updatingInstrument = false;
    updateLayout();
  }

  @Override
  protected String getWindowType() { return "dom"; }

  @Override
  public SettingsPanel getSettingsPanel() { return domPanel; }

  @Override
  public void onOpen() {
    domPanel.showPopup();
  }

  @Override
  public void destroy() {
    domPanel.destroy();
    headerBar.destroy();
    super.destroy();
  }

  public DomPanel getDomPanel() { return domPanel; }

  @Override
  public Node getContent() {
    return domPanel;
  }

  @Override
  public List getNVPs() {
    List list = super.getNVPs();
    list.add(nvp("instr", domPanel.getInstrument()));
    list.add(nvp("settings", domPanel.toJSON()));
    return list;

  }

  @Override
  public void fromJSON(JSONObject json) {
    domPanel.fromJSON(json.obj("settings"));
    if (json.has("link")) {
      try {
        // An unreadable link value is ignored and the current chart link is kept.
        setChartLink(ChartLink.fromString(json.str("link")));
      } catch (Exception e) {}
    }
    updatingInstrument = true;
    // Expired contracts are resolved before the instrument is stored, under the same flag as the
    // constructor.
    linkedInstrument.set(MWInstrument.resolveExpiredContract(readInstrument(json, "instr")));
    updateTitle();
    updatingInstrument = false;
    super.fromJSON(json);
  }

  @Override
  public DomPanel getPanel() {
    return domPanel;
  }

  @Override
  public List getChildComponents() { return domPanel == null ? new ArrayList() : CommonUtils.listOf(new DomPanel[] {domPanel}); }

  @Override
  protected void updateLayout() {
    VBox root = (VBox)getRoot();
    // The pane's children are rebuilt only when it is visible; compact mode also places the title
    // bar inside it.
    if (isToolbarPaneVisible()) {
      List list = CommonUtils.listOf(new Node[] {spacer(5), headerBar});
      if (UiSettings.isCompact()) list.add(titleBar);
      list.add(spacer(5));
      list.add(instrumentSelector);
      list.add(separator());
      list.add(footerBar);
      list.add(spacer(5));
      toolbarPane.getChildren().setAll(list);
    }

    List list = new ArrayList<>();
    if (isToolbarVisible()) list.add(getToolbar());
    // Vertical growth gives the DOM panel all spare height between the optional toolbar above and
    // the toolbar pane below.
    VBox.setVgrow(domPanel, Priority.ALWAYS);
    list.add(domPanel);
    if (isToolbarPaneVisible()) list.add(toolbarPane);
    root.getChildren().setAll(list);
  }

  @Override
  public void updateTitle() {
    // The title is built from the account and symbol: account "A1" with symbol "ES" gives "A1 -
    // ES", either one alone gives just that value, and neither gives an empty string to TITLE_DOM.
    String accountName = domPanel.getAccount() == null ? "" : domPanel.getAccount().toString();
    String title = "";
    MWInstrument instr = currentInstrument();
    if (instr == null) {
      if (!CommonUtils.isBlank(accountName)) title = accountName;
    } else {
      if (!CommonUtils.isBlank(accountName)) title = accountName + " - " + instr.getSymbol();
      else title = instr.getSymbol();
    }
    setTitle(translate("TITLE_DOM", title));
  }

}
