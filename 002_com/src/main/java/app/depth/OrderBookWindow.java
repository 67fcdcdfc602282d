/*
 * Hosts an OrderBookPanel in a window frame and binds the panel's instrument and chart link both
 * ways to the window's own properties. The menu bar, panel and status bar are laid out in the VBox
 * content pane whenever either bar changes. The window titles itself from the panel's account and
 * the instrument symbol, and saves and restores the instrument and panel settings as JSON. While
 * code sets the instrument, suppressUpdates stops the instrument listener from queuing a title
 * refresh, and that code refreshes the title itself.
 */
package app.depth;

import app.order.ui.OrderEntryModel;

import app.ui3.StatusBar;
import app.ui3.UpdateManager;
import app.ui3.WindowFrame;

import com.melsanex.common.Enums;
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

public class OrderBookWindow extends WindowFrame {

  private StatusBar toolbarPane;
  private ServiceStatusBar infoPanel;
  private ChartLinkBar linkPanel;
  private ClockLabel2 statusPanel;
  private OrderBookPanel orderBook;
  /**
   * True only while the constructor or fromJSON sets the instrument and calls onConfigLoaded
   * directly.
   */
  private boolean suppressUpdates = false;

  /**
   * Default constructor.
   **/
  public OrderBookWindow() {
    setIcon(Enums.Icon.BOOK);
    toolbarPane = new StatusBar();

    infoPanel = new ServiceStatusBar();
    statusPanel = new ClockLabel2();
    linkPanel = new ChartLinkBar(chartLinkProperty(), false);
    toolbarPane.setOnContextMenuRequested(this::showContextMenu);

    // The panel starts without an instrument; the bidirectional binding then gives it the window's
    // value.
    orderBook = new OrderBookPanel((MWInstrument) null);
    orderBook.instrumentProperty().bindBidirectional(instrumentProperty);
    orderBook.chartLinkProperty().bindBidirectional(chartLinkProperty);

    // Showing or hiding either bar rebuilds the whole content layout.
    menuBarProperty().addListener((a, b, c) -> onLoaded());
    statusBarProperty().addListener((a, b, c) -> onLoaded());

    instrumentProperty().addListener((a, b, c) -> {
      if (suppressUpdates) return;
      // The title refresh is deferred through UIUtil.runLater rather than run inside the listener.
      UIUtil.runLater(this::onConfigLoaded);
    });
    chartLinkProperty().addListener((a, b, c) -> {
      // A null link falls back to the plain book icon.
      if (c == null) setIcon(Enums.Icon.BOOK);
      else setIcon(((ChartLink)c).getFXIcon());
    });
    this.setSize(550, 600);
    this.setMinSize(300, 300);
    this.onReady();
    orderBook.setActive(true);
  }

  public OrderBookWindow(MWInstrument instrument) {
    this();
    // The instrument is set with the listener muted, the title is set once directly, and then the
    // layout is built.
    suppressUpdates = true;
    this.setInstrument(instrument);
    onConfigLoaded();
    suppressUpdates = false;
    onLoaded();
  }

  @Override
  protected MenuBar createMenuBar() {
    return new OrderBookMenuBar(this, this, orderBook);
  }

  @Override
  public void onOpen() {
    orderBook.refresh();
  }

  @Override
  protected String getTypeName() {
    return "order_book";
  }

  @Override
  public OrderEntryModel getActivePanel() {
    return orderBook;
  }

  @Override
  public Node getContent() {
    return orderBook;
  }

  @Override
  public void destroy() {
    orderBook.destroy();
    infoPanel.destroy();
    super.destroy();
  }

  public OrderBookPanel getOrderBook() {
    return orderBook;
  }

  @Override
  public List getAddOns() {
    // Returns an empty list when there is no panel; otherwise a list holding just the panel.
    return orderBook == null ? new ArrayList() : Util.list(orderBook);
  }

  @Override
  public List getNVPs() {
    List list = super.getNVPs();
    // The "instr" and "settings" entries are the ones fromJSON reads back.
    list.add(toNVP("instr", this.orderBook.getInstrument()));
    list.add(nvp("settings", orderBook.toJSON()));
    return list;
  }

  @Override
  public void fromJSON(JSONObject json) {
    // Panel settings are applied before the instrument is restored. A "link" value that fails to
    // parse is ignored, and the current link is kept.
    orderBook.fromJSON(json.obj("settings"));
    if (json.has("link")) {
      try {
        setChartLink(ChartLink.fromString(json.str("link")));
      } catch (Exception e) {
      }
    }
    suppressUpdates = true;
    // The saved instrument passes through resolveExpiredContract before it is set, and the
    // inherited state is restored last.
    this.instrumentProperty.set(MWInstrument.resolveExpiredContract(readInstrument(json, "instr")));
    onConfigLoaded();
    suppressUpdates = false;
    super.fromJSON(json);
  }

  @Override
  protected void onLoaded() {
    // The content pane must be a VBox, or this cast fails.
    VBox vb = (VBox) getContentPane();
    if (isStatusBarVisible()) {
      // Status bar order: a small spacer, service status, an update notice only when an update is
      // available, a spacer, the link bar, an unsized spacer, the clock and a closing spacer.
      List l = Util.list(createSpacer(5), infoPanel);
      if (UpdateManager.isUpdateAvailable()) {
        l.add(updateLabel);
      }
      l.add(createSpacer(5));
      l.add(linkPanel);
      l.add(createSpacer());
      l.add(statusPanel);
      l.add(createSpacer(5));
      toolbarPane.getChildren().setAll(l);
    }

    List<Node> children = new ArrayList<>();
    if (isMenuBarVisible()) children.add(this.getMenuBar());
    // The panel takes all spare height between the optional menu bar above and the optional status
    // bar below.
    VBox.setVgrow(orderBook, Priority.ALWAYS);
    children.add(orderBook);
    if (isStatusBarVisible()) children.add(toolbarPane);
    vb.getChildren().setAll(children);
  }

  @Override
  public void onConfigLoaded() {
    // With account "A1" and symbol "ES" the title text is "A1 - ES". With no account it is just
    // "ES". With no instrument it is the account or an empty string.
    String acctStr = orderBook.getAccount() == null ? "" : orderBook.getAccount().toString();
    String title = "";
    MWInstrument inst = this.getInstrument();
    if (inst == null) {
      if (!Util.isEmpty(acctStr)) title = acctStr;
    } else if (!Util.isEmpty(acctStr)) title = acctStr + " - " + inst.getSymbol();
    else title = inst.getSymbol();

    setTitle(getString("TITLE_ORDER_BOOK", title));
  }
}
