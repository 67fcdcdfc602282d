/*
 * A chart-style window that hosts one DomPanel, with the panel's instrument and chart-link
 * properties bound both ways to the window's. layoutContent stacks the menu bar, the panel and a
 * status bar according to the visibility flags. The status bar holds order status, an optional
 * update button, the chart-link bar and a status indicator. Saved state is written as "instr" and
 * "settings" by getNVPs and read by fromJSON. While the instrument is set in code, the updating
 * flag mutes the title listener so the title is updated once directly.
 */
package dom;

import app.trading.TradeContext;
import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums.Icon;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.Enums.ChartLink;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.ui.component.ChartLinkBar;
import com.melsanex.platform.ui.component.ServiceStatusBar;
import com.melsanex.platform.ui.component.StatusIndicator;
import com.melsanex.platform.ui.util.ChartWindow;
import com.melsanex.platform.ui.util.StatusBar;
import com.melsanex.platform.ui.util.UpdateChecker;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.Node;
import javafx.scene.control.MenuBar;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

import org.json.JSONObject;

public class DomWindow extends ChartWindow {
  private StatusBar contextPane;
  private ServiceStatusBar orderPanel;
  private ChartLinkBar quickSettings;
  private StatusIndicator statusPanel;
  private DomPanel domPanel;

  /**
   * True only while the instrument is being set in code, so the instrument listener skips its
   * title update.
   */
  private boolean updating = false;

  public DomWindow() {
    setIcon(Icon.DOM);

    contextPane = new StatusBar();
    orderPanel = new ServiceStatusBar();
    statusPanel = new StatusIndicator();
    quickSettings = new ChartLinkBar(chartLinkProperty(), false);
    contextPane.setOnContextMenuRequested(e -> showContextMenu(e));

    domPanel = new DomPanel((MWInstrument)null);
    // Bidirectional, so setting the instrument on either the window or the panel updates the
    // other.
    domPanel.instrumentProperty().bindBidirectional(instrument);
    domPanel.chartLinkProperty().bindBidirectional(chartLink);

    // Any change to status bar or menu bar visibility rebuilds the layout.
    statusBarVisibleProperty().addListener((observable, oldValue, newValue) -> layoutContent());
    menuBarVisibleProperty().addListener((observable, oldValue, newValue) -> layoutContent());

    // Titles
    instrumentProperty().addListener((source, oldValue, newValue) -> {
      // Skipped during programmatic updates; otherwise the title update is posted to the UI thread
      // with runOnUiThread.
      if (updating) return;
      UIUtil.runOnUiThread(() -> updateTitle());
    });

    chartLinkProperty().addListener(new ChangeListener<ChartLink>() {
      public void changed(final ObservableValue<? extends ChartLink> source, final ChartLink oldValue, final ChartLink newValue) {
        // With no chart link the window falls back to the plain DOM icon.
        if (newValue == null) setIcon(Icon.DOM);
        else setIcon(newValue.getFXIcon());
      }
    });

    setSize(550, 600);
    setMinSize(300, 300);
    initStage();

    domPanel.setTrading(true);
  }

  @Override
  protected MenuBar createMenuBar() {
    return new DomMenuBar(this, this, domPanel);
  }

  public DomWindow(final MWInstrument inst) {
    this();
    // The flag mutes the instrument listener, so the title is set once here and not posted again
    // to the UI thread.
    updating = true;
    this.setInstrument(inst);
    updateTitle();
    updating = false;
    layoutContent();
  }

  @Override
  protected String getId() {
    return "dom";
  }

  @Override
  public TradeContext getSettings() {
    return domPanel;
  }

  @Override
  public void refresh() {
    domPanel.refreshDom();
  }

  @Override
  public void destroy() {
    domPanel.destroy();
    orderPanel.destroy();
    super.destroy();
  }

  public DomPanel getDomPanel() {
    return domPanel;
  }

  @Override
  public Node getContent() {
    return domPanel;
  }

  @Override
  public List getNVPs() {
    final List list = super.getNVPs();
    list.add(nvp("instr", domPanel.getInstrument()));
    list.add(nvp("settings", domPanel.toJSON()));
    return list;
  }

  @Override
  public void fromJSON(final JSONObject obj) {
    // Panel settings are restored first, then the link, then the instrument. An unparseable link
    // string is ignored, which keeps the current link.
    domPanel.fromJSON(obj.obj("settings"));
    if (obj.has("link")) {
      try {
        setChartLink(ChartLink.fromString(obj.str("link")));
      }
      catch (final Exception ex) {}
    }

    updating = true;
    // An expired contract read from "instr" is resolved before it is set.
    instrument.set(MWInstrument.resolveExpiredContract(readInstrument(obj, "instr")));
    updateTitle();
    updating = false;

    super.fromJSON(obj);
  }

  @Override
  public DomPanel getPanel() {
    return domPanel;
  }

  @Override
  public List getSettingsComponents() {
    // Returns an empty list when there is no panel, otherwise a one-element list.
    return domPanel == null ? new ArrayList() : CommonUtil.listOf(new DomPanel[] { domPanel });
  }

  @Override
  protected void layoutContent() {
    final VBox main = (VBox)getMainPane();

    // Toggle titlebar buttons
    if (isStatusBarVisible()) {
      final List buttons = CommonUtil.listOf(new Node[] { spacer(5), orderPanel });
      if (UpdateChecker.isUpdateAvailable()) buttons.add(updateButton);
      buttons.add(spacer(5));
      buttons.add(quickSettings);
      buttons.add(filler());
      buttons.add(statusPanel);
      buttons.add(spacer(5));

      // Update the panes
      contextPane.getChildren().setAll(buttons);
    }

    final List nodes = new ArrayList();
    if (isMenuBarVisible()) nodes.add(getMenuBarNode());
    // The panel takes all spare vertical space between the menu bar and the status bar.
    VBox.setVgrow(domPanel, Priority.ALWAYS);
    nodes.add(domPanel);
    if (isStatusBarVisible()) nodes.add(contextPane);
    main.getChildren().setAll(nodes);
  }

  @Override
  public void updateTitle() {
    // Title text, for example: account "A1" and symbol "XYZ" give "A1 - XYZ". Without an account
    // it is just "XYZ". With neither it is empty.
    final String acctStr = domPanel.getAccount() == null ? "" : domPanel.getAccount().toString();
    String title = "";
    final MWInstrument inst = getInstrument();
    if (inst == null) {
      if (!CommonUtil.isEmpty(acctStr)) title = acctStr;
    }
    else {
      if (!CommonUtil.isEmpty(acctStr))
        title = acctStr + " - " + inst.getSymbol();
      else
        title = inst.getSymbol();
    }

    setTitle(getText("TITLE_DOM", new Object[] { title }));
  }

}
