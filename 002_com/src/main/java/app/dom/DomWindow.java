/*
 * Frames a single DOM panel in a window with an optional menu bar and a status bar that holds a
 * service status bar, a chart link bar and a clock. The window's instrument and chart link are
 * bound both ways to the panel's; the chart link sets the window icon, and the title shows the
 * account and the symbol. State is saved as the instrument plus the panel's JSON and restored in
 * fromJSON. The updatingInstrument flag keeps the instrument listener from queuing its own retitle
 * while the window sets the instrument and the title directly.
 */
package app.dom;

import app.order.ui.OrderEntryModel;
import app.ui3.StatusBar;
import app.ui3.UpdateManager;
import app.ui3.WindowFrame;

import com.melsanex.common.Enums.Icon;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.Enums.ChartLink;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.ui.component.ChartLinkBar;
import com.melsanex.platform.ui.component.ClockLabel2;
import com.melsanex.platform.ui.component.ServiceStatusBar;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.Node;
import javafx.scene.control.MenuBar;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

import org.json.JSONObject;

public class DomWindow extends WindowFrame {
  private StatusBar container;
  private ServiceStatusBar toolBar;
  private ChartLinkBar quickTrade;
  private ClockLabel2 footer;
  private DomPanel domPanel;
  /**
   * Set while the window changes the instrument itself, so the listener skips its retitle and the
   * caller calls onConfigLoaded once.
   */
  private boolean updatingInstrument = false;
  
  public DomWindow() {
    super();
    setIcon(Icon.DOM);

    container = new StatusBar();
    toolBar = new ServiceStatusBar();
    footer = new ClockLabel2();
    quickTrade = new ChartLinkBar(chartLinkProperty(), false);
    container.setOnContextMenuRequested(e -> showContextMenu(e));
    // Starts with no instrument; the binding below gives it the window's.
    domPanel = new DomPanel((MWInstrument)null);
    // The panel's instrument (the one its chooser shows and its ladder subscribes) and chart link
    // stay bound to the window, so changing either side changes the other.
    domPanel.instrumentProperty2().bindBidirectional(instrumentProperty);
    domPanel.chartLinkProperty().bindBidirectional(chartLinkProperty);
    // Showing or hiding the menu bar or the status bar lays out the content again.
    menuBarProperty().addListener((e, o, n) -> onLoaded());
    statusBarProperty().addListener((e, o, n) -> onLoaded());
    // Outside the window's own updates, an instrument change retitles the window through
    // runOnFxThread.
    instrumentProperty().addListener((e,o,n) -> { if (updatingInstrument) return; UIUtil.runOnFxThread(() -> onConfigLoaded());});
    chartLinkProperty().addListener((p, o, n) -> { 
      ChartLink link = (ChartLink)n;
      // With no link the window shows the plain DOM icon; otherwise it shows the link's own icon.
      if (link == null) setIcon(Icon.DOM);
      else setIcon(link.getFXIcon());
    });
    setSize(550,600);
    setMinSize(300, 300);
    onReady();
    domPanel.setEnabled(true);
  }
  
  @Override
  protected MenuBar createMenuBar() {
    return new DomMenuBar(this, this, domPanel);
  }

  public DomWindow(MWInstrument instr) {
    this();
    // The flag is raised around setInstrument so the listener queues no second title update;
    // onLoaded then lays out the content.
    updatingInstrument = true;
    setInstrument(instr);
    onConfigLoaded();
    updatingInstrument = false;
    onLoaded();
  }

  @Override
  protected String getStateType() {
    return "dom";
  }
  
  @Override
  public OrderEntryModel getActivePanel() {
    return domPanel;
  }
  
  @Override
  public void refresh() {
    domPanel.refresh();
  }
  
  @Override
  public void destroy() {
    domPanel.destroy();
    toolBar.destroy();
    super.destroy();
  }
  
  public DomPanel getDom() {
    return domPanel;
  }
  
  @Override
  public Node getContent() {
    return domPanel;
  }
  
  @Override
  public List getNVPs() {
    List l = super.getNVPs();
    l.add(nvp("instr", domPanel.getInstrument()));
    l.add(nvp("settings", domPanel.toJSON()));
    return l;
  }
  
  @Override
  public void fromJSON(JSONObject config) {
    // Panel settings are applied before the link and the instrument, and the saved instrument is
    // passed through resolveExpiredContract before it is set.
    domPanel.fromJSON(config.obj("settings"));
    if (config.has("link")) {
      // A link value that fails to parse is ignored, and the current link stays.
      try {
        setChartLink(ChartLink.fromString(config.str("link")));
      }
      catch(Exception e) {}
    }
    updatingInstrument = true;
    instrumentProperty.set(MWInstrument.resolveExpiredContract(readInstrument(config, "instr")));
    onConfigLoaded();
    updatingInstrument = false;
    super.fromJSON(config);
  }

  @Override
  public DomPanel getSecondaryPanel() {
    return domPanel;
  }
  
  @Override
  public List getSecondaryPanels() {
    // Returns an empty list rather than null when there is no panel.
    return domPanel == null ? new ArrayList() : Util.list(domPanel);
  }
  
  @Override
  protected void onLoaded() {
    // The cast requires the content pane to be a VBox.
    VBox vboxContent = (VBox)getContentPane();

    // The status bar's children are rebuilt only while it is shown: gap, service status, the
    // update label when an update is available, gap, chart link bar, spacer, clock and a closing
    // gap.
    if (isStatusBarVisible()) {
      List l = Util.list(createGap(5), toolBar);
      if (UpdateManager.isUpdateAvailable()) l.add(updateLabel);
      l.add(createGap(5));
      l.add(quickTrade);
      l.add(createSpacer());
      l.add(footer);
      l.add(createGap(5));
      container.getChildren().setAll(l);
    }

    List nodes = new ArrayList();
    if (isMenuBarVisible()) nodes.add(getMenuBar());
    // The panel takes all spare height between the menu bar and the status bar.
    VBox.setVgrow(domPanel, Priority.ALWAYS);
    nodes.add(domPanel);
    if (isStatusBarVisible()) nodes.add(container);

    vboxContent.getChildren().setAll(nodes);
  }

  @Override
  public void onConfigLoaded() {
    // With account "A" and symbol "ES" the title text is "A - ES"; with no instrument it is just
    // the account name, and with neither it is empty.
    String accountName = domPanel.getAccount() == null ? "" : domPanel.getAccount().toString();
    String title = "";
    MWInstrument instr = getInstrument();
    if (instr == null) {
      if (!Util.isEmpty(accountName)) title = accountName;
    }
    else if (!Util.isEmpty(accountName)) title = accountName + " - " + instr.getSymbol();
    else title = instr.getSymbol();
    setTitle(localize("TITLE_DOM", title));
  }
}
