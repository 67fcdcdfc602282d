/*
 * Hosts an order book panel inside a chart window and binds the panel's instrument and chart link
 * both ways to the window's linked instrument and link values. The constructor builds the bottom
 * status bar parts and adds listeners: changes to bottom or quick-set visibility rebuild the
 * layout, a ticker change updates the title on the FX thread, and a link change swaps the icon.
 * The suppressUpdates flag is shared by the ticker listener, the instrument constructor and
 * fromJSON. While code sets the instrument, the flag is raised so the listener skips, and the
 * title is updated once directly. Panel settings, instrument and link are saved as name-value
 * pairs and read back in fromJSON.
 */
package app.orderbook;

import trading.TradeContext;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.Enums.ChartLink;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.ui.component.ChartLinkBar;
import com.melsanex.platform.ui.component.QuickTradeBar;
import com.melsanex.platform.ui.component.ServiceStatusBar;
import com.melsanex.platform.ui.util.ChartWindow;
import app.ui3.StatusBar;
import com.melsanex.platform.ui.util.UpdateChecker;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.Node;
import javafx.scene.control.MenuBar;
import javafx.scene.input.ContextMenuEvent;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

import org.json.JSONObject;
import app.depth.OrderBookPanel;

public class OrderBookWindow2 extends ChartWindow {

  private StatusBar bottomBox;
  /**
   * Placed in the bottom bar after the leading spacer; destroy releases it along with the panel.
   */
  private ServiceStatusBar depthTable;
  private ChartLinkBar linkSelector;
  private QuickTradeBar quickTradeBar;
  private OrderBookPanel orderBookPanel;
  // Set while the instrument is changed from code so the instrument listener skips the title update
  private boolean suppressUpdates = false;


  public OrderBookWindow2() {
    setIcon(Enums.Icon.BOOK);
    bottomBox = new StatusBar();
    depthTable = new ServiceStatusBar();
    quickTradeBar = new QuickTradeBar();
    linkSelector = new ChartLinkBar(chartLinkProperty(), false);
    bottomBox.setOnContextMenuRequested(e -> showContextMenu(e));
    orderBookPanel = new OrderBookPanel(null);
    // Because the binding runs both ways, setting linkedInstrument, as fromJSON does, also changes
    // the panel, and the reverse holds too.
    orderBookPanel.instrumentProperty3().bindBidirectional(linkedInstrument);
    orderBookPanel.chartLinkProperty().bindBidirectional(chartLinkValue);
    bottomVisibleProperty().addListener((value, oldValue, newValue) -> { rebuildLayout(); });
    quickSetVisibleProperty().addListener((value, oldValue, newValue) -> { rebuildLayout(); });
    tickerProperty().addListener((value, oldValue, newValue) -> {
      // Code that raises the flag calls updateTitle itself, so skipping here avoids a second title
      // update.
      if (suppressUpdates) return;
      UIUtil.runOnFxThread(() -> {updateTitle();});
    });
    chartLinkProperty().addListener((value, oldLink, newLink) -> {
      // A null link falls back to the same book icon set at the start of construction.
      if (newLink == null) setIcon(Enums.Icon.BOOK);
      else setIcon(newLink.getFXIcon());
    });
    setSize(550, 600);
    setMinSize(300, 300);
    onCreated();
    // Ticker sync is switched on only as the last step, after onCreated.
    orderBookPanel.setTickerSyncEnabled(true);
  }


  /**
   * Chains to the no-argument constructor for all wiring. It then sets the instrument with the
   * flag raised, sets the title directly, and rebuilds the layout.
   */
  public OrderBookWindow2(MWInstrument instrument) {
    this();
    suppressUpdates = true;
    setInstrument(instrument);
    updateTitle();
    suppressUpdates = false;
    rebuildLayout();
  }


  @Override
  protected MenuBar createMenuBar() {
    return new OrderBookMenuBar(this, this, orderBookPanel);
  }

  @Override
  public void refresh() {
    orderBookPanel.refresh();
  }

  @Override
  protected String getName() {
    return "order_book";
  }

  @Override
  public TradeContext getDataPanel() {
    return orderBookPanel;
  }

  @Override
  public Node getContentNode() {
    return orderBookPanel;
  }

  @Override
  public void destroy() {
    orderBookPanel.destroy();
    depthTable.destroy();
    super.destroy();
  }

  public OrderBookPanel getOrderBookPanel() {
    return orderBookPanel;
  }

  @Override
  public List getSubComponents() {
    // Returns a fresh empty list when there is no panel, otherwise a one-element list holding the
    // panel.
    return orderBookPanel == null ? new ArrayList<>() : CommonUtil.asList(orderBookPanel);
  }

  @Override
  public List getNVPs() {
    List nvps = super.getNVPs();
    // These keys, "instr" and "settings", are the ones fromJSON reads back.
    nvps.add(nameValuePair("instr", orderBookPanel.getInstrument5()));
    nvps.add(nameValuePair("settings", orderBookPanel.toJSON()));
    return nvps;
  }

  @Override
  public void fromJSON(JSONObject obj) {
    // Settings are restored first. "link" is applied only when present, and any exception while
    // parsing it leaves the current link unchanged.
    orderBookPanel.fromJSON(obj.obj("settings"));
    if (obj.has("link")) {
      try {
        setChartLink(ChartLink.fromString(obj.str("link")));
      } catch (Exception ex) {}
    }
    suppressUpdates = true;
    // The stored instrument passes through resolveExpiredContract before it is set, and the
    // binding then carries it into the panel.
    linkedInstrument.set(MWInstrument.resolveExpiredContract(readInstrument(obj, "instr")));
    updateTitle();
    suppressUpdates = false;
    super.fromJSON(obj);
  }

  @Override
  protected void rebuildLayout() {
    // The main pane is cast to VBox, so the base class must supply one.
    VBox mainPane = (VBox)getMainPane();
    // When not expanded, the bottom bar's children are left untouched, and the bar is also left
    // out of the main pane below.
    if (isExpanded()) {
      List nodes = CommonUtil.asList(createSpacer(5), depthTable);
      // With an update available, the order runs: spacer, status bar, update link, spacer, link
      // selector, trailing box, quick trade bar, spacer.
      if (UpdateChecker.isUpdateAvailable()) nodes.add(updateLink);
      nodes.add(createSpacer(5));
      nodes.add(linkSelector);
      nodes.add(createTrailingBox());
      nodes.add(quickTradeBar);
      nodes.add(createSpacer(5));
      bottomBox.getChildren().setAll(nodes);
    }

    List nodes = new ArrayList();
    if (hasTopBar()) nodes.add(createTopBar());
    // ALWAYS lets the panel take all height left between the top bar and the bottom bar.
    VBox.setVgrow(orderBookPanel, Priority.ALWAYS);
    nodes.add(orderBookPanel);
    if (isExpanded()) nodes.add(bottomBox);
    mainPane.getChildren().setAll(nodes);
  }

  @Override
  public void updateTitle() {
    String account = orderBookPanel.getAccount() == null ? "" : orderBookPanel.getAccount().toString();
    String title = "";
    MWInstrument inst = getInstrument();
    if (inst == null) {
      // With account "A1" and symbol "ES" the title is "A1 - ES"; with no account it is "ES"; with
      // neither it is "A1" or an empty string.
      if (!CommonUtil.isEmpty(account)) title = account;
    } else {
      if (!CommonUtil.isEmpty(account)) {
        title = account + " - " + inst.getSymbol();
      } else {
        title = inst.getSymbol();
      }
    }
    // The composed text is passed as the argument to the localized title template.
    setTitle(localize("TITLE_ORDER_BOOK", title));
  }

  private void showContextMenu(ContextMenuEvent e) {
    openContextMenu(e);
  }
}
