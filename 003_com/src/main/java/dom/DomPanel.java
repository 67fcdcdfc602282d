/*
 * A JavaFX depth-of-market panel: a DataTable driven by a DomTable model sits in the center, a
 * toolbar and/or quick-submit bar on top, and configurable widgets below, all read from and
 * written to one DomSettings object. It runs either standalone, owning its own ReplaySource,
 * instrument chooser and chart-link button, or docked in an AccountPanel chart, whose instrument,
 * ticker, contract, account and price-scaling properties it binds to. Listeners wired in the
 * constructor carry instrument and ticker changes into the model, persist settings, resubscribe
 * P&L and refresh buttons, while position and order events are marshalled onto the FX thread.
 * While trading is on, noted price rows are mirrored onto the chart's price graphs as DOM price
 * guides. destroy() removes the global listener and ChartLinkable registrations the constructor
 * makes.
 */
package dom;

import com.melsanex.common.Enums;
import com.melsanex.common.CommonUtil;
import com.melsanex.common.TaskScheduler;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.fx.CursorProvider;
import com.melsanex.common.util.JsonSerializable;
import com.melsanex.common.util.MapReader;
import com.melsanex.platform.common.BuildEdition;
import com.melsanex.platform.common.Enums.Align;
import com.melsanex.platform.common.Enums.ChartLink;

import com.melsanex.platform.common.Enums.ExitAttach;
import com.melsanex.platform.common.Enums.OrderExpiry;
import com.melsanex.platform.common.Enums.TIF;
import com.melsanex.platform.common.Enums.TPWidget;
import com.melsanex.platform.common.JsonSettingsCodec;
import com.melsanex.platform.common.OrderUtil;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.common.PlatformUiUtil;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.DOMSettingsOld;
import com.melsanex.platform.databean.ExitStrategy;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.databean.Positions;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.databean.UpdateListener;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.service.SymbolUtil;
import com.melsanex.platform.ui.draw.figure.component.general.PriceGuideComponent;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;
import com.melsanex.platform.ui.draw.graph.PriceGraph;
import com.melsanex.platform.ui.draw.settings.GenericTemplate;
import com.melsanex.platform.ui.table.DataTable;
import com.melsanex.platform.ui.table.TableListener;
import com.melsanex.platform.ui.util.ChartLinkButton;
import com.melsanex.platform.ui.util.ChartLinkable;
import com.melsanex.platform.ui.util.InstrumentChooser;
import com.melsanex.platform.ui.util.QuantityBox;
import com.melsanex.platform.ui.util.Refreshable;

import app.bars.ReplayMode;
import app.bars.ReplaySource;
import app.replay.AccountPanel;
import app.replay.OcoChooser;
import app.replay.SettingsWidget;
import app.replay.TemplateObject;
import app.trading.AccountComboBox;
import app.trading.DisableHandler;
import app.trading.PositionLabel;
import app.trading.PriceLabel;
import app.trading.QuantitySelector;
import app.trading.SpreadLabel;
import app.trading.TradeContext;
import chart.drawings.BaseFigure;
import chart.drawings.PointGroupDrawing;
import lifecycle.FigureListener;
import ratio.ActionRegistry;
import ratio.ComponentInstance;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.FloatProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.property.SimpleFloatProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.collections.ObservableList;
import javafx.collections.ObservableMap;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ToolBar;
import javafx.scene.input.KeyCode;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.VBox;

import org.json.JSONObject;

public class DomPanel extends BorderPane implements TemplateObject, TradeContext, JsonSettingsCodec, ChartLinkable, Refreshable {
   /**
    * Registered with OrderDirectory; re-enables or disables the buttons on the FX thread,
    * whichever thread fires the order event.
    */
   private Runnable updateLaterTask;
   /**
    * Registered with Positions and also run by scheduleRefresh; reloads the position properties
    * first, then the buttons, so the button rules see the new position.
    */
   private Runnable refreshPositionTask;
   /**
    * Ladder model; it receives the ticker only while trading is on, plus the replay mode, the
    * account context and the settings.
    */
   DomTable domModel;
   private DataTable table;
   private AccountComboBox accountSelector;
   private Button flattenButton;
   private Button flattenAllButton;
   private Button buyMarketButton;
   private Button sellMarketButton;
   private Button buyBidButton;
   private Button sellAskButton;
   private Button cancelAllButton;
   private Button reverseButton;
   private Button breakEvenButton;
   private SpreadLabel ordersWidget;
   private PriceLabel positionsWidget;
   private PositionLabel pnlWidget;
   private QuantityBox quantityField;
   private QuantitySelector quickSubmitBar;
   private ToolBar toolBar;
   private InstrumentChooser confirmDialog;
   private OcoChooser notesPanel;
   private ChartLinkButton linkSelector;
   private DomSettings settings;
   /**
    * Nodes registered through attachNode; rebuildBottom and destroy dispose them, and
    * updateButtons enables or disables each one.
    */
   private List<Node> managedNodes;
   /**
    * When true and docked, the ladder's price rows line up with the chart's active graph; bound
    * both ways to the chart's own flag.
    */
   private BooleanProperty scalePriceProperty;
   /**
    * Starts true but is overwritten from settings.isLocked() later in the constructor and on every
    * settings change.
    */
   private BooleanProperty lockProperty;
   private BooleanProperty toolBarVisible;
   private BooleanProperty quickSubmitProperty;
   /**
    * Gates the ticker feed into the model: with it off the model gets a null ticker and the chart
    * guides are pruned.
    */
   private BooleanProperty tradingEnabled;
   private BooleanProperty crossTrade;
   /**
    * Set once by destroy; afterwards getAccount returns null, and updateButtons and
    * updatePositions do nothing.
    */
   private boolean destroyed;
   /**
    * The panel's own ReplaySource when standalone, or the chart's sync state when docked; tickers
    * for instruments and contracts are looked up here.
    */
   private ReplaySource tickerRegistry;
   private AccountPanel parentChart;
   /**
    * Its listener copies the provider's cursor onto the table, or clears it on null.
    */
   private ObjectProperty cursorProperty;
   /**
    * The instrument the user picked (chooser) or the chart's chart instrument; its ticker drives
    * ticker and getInstrument5.
    */
   private ObjectProperty instrumentProperty;
   /**
    * The instrument that instrumentProperty() exposes; standalone it is set by updateContract and
    * may be the cross instrument, docked it is bound to the chart.
    */
   private ObjectProperty contractProperty;
   private ObjectProperty accountProperty;
   private ObjectProperty tickerProperty;
   /**
    * Cached value of tickerProperty, set by its listener; getInstrument5 and the trading toggle
    * read this copy.
    */
   private Ticker ticker;
   private ObjectProperty exitStrategyProperty;
   private ObjectProperty tifProperty;
   /**
    * Shared with both quantity widgets; rebuildBottom resets it to false when no exit-strategy
    * widget is laid out.
    */
   private BooleanProperty manualQuantity;
   private FloatProperty quantityProperty;
   private FloatProperty positionProperty;
   private FloatProperty avgPriceProperty;
   private FloatProperty priceProperty;
   private DoubleProperty plProperty;
   private FloatProperty priceMovementProperty;
   private ObjectProperty orderProperty;
   private BooleanProperty cancellableProperty;
   private ObjectProperty chartLinkProperty;
   private Align align;
   private TableListener tableListener;
   private ChangeListener chartGraphListener;
   private Runnable settingsChanged;
   /**
    * True only while pruneFigures removes guides; the finally block lowers it even if removal
    * throws.
    */
   boolean clearingMarkers;
   private positions.PLListener plListener;
   private ChangeListener accountListener;
   private ChangeListener contractListener;
   private UpdateListener updateRunnable;
   /**
    * True only while drawNotes adds guides to the graphs; lowered in a finally block.
    */
   boolean drawingNotes;
   private FigureListener markerListener;
   private ChangeListener tickerListener;
   /**
    * Set during scrollToNote so that isNoteVisible answers false while the ladder is being moved.
    */
   private boolean scrolling;

   public DomPanel(MWInstrument instrument) {
      // A null chart selects the standalone mode of the two-argument constructor.
      this((AccountPanel)null, instrument);
   }

   /**
    * With a chart (chart not null), account, instrument, ticker, contract and price scaling come
    * from the chart. Without a chart, the panel owns its own replay source, instrument chooser and
    * chart link.
    */
   public DomPanel(AccountPanel chart, MWInstrument instrument) {
      // Wrapped in runLater so the button update happens on the FX thread.
      this.updateLaterTask = () -> {
         UIUtil.runLater((Runnable)(() -> {
            this.updateButtons();
         }));
      };
      this.refreshPositionTask = () -> {
         UIUtil.runLater((Runnable)(() -> {
            this.updatePositions();
            this.updateButtons();
         }));
      };
      // Built before anything else; its items are filled in once all buttons and widgets exist.
      this.toolBar = this.createToolBar();
      this.settings = PlatformSettings.getInstance().getDomSettings();
      this.managedNodes = new ArrayList();
      this.scalePriceProperty = new SimpleBooleanProperty(false);
      // Placeholder value; the real one comes from settings before the lock listener is attached.
      this.lockProperty = new SimpleBooleanProperty(true);
      this.toolBarVisible = new SimpleBooleanProperty(true);
      this.quickSubmitProperty = new SimpleBooleanProperty(true);
      this.tradingEnabled = new SimpleBooleanProperty(false);
      this.crossTrade = new SimpleBooleanProperty(false);
      this.destroyed = false;
      this.parentChart = null;
      this.cursorProperty = new SimpleObjectProperty();
      this.instrumentProperty = new SimpleObjectProperty();
      this.contractProperty = new SimpleObjectProperty();
      this.accountProperty = new SimpleObjectProperty();
      this.tickerProperty = new SimpleObjectProperty();
      this.exitStrategyProperty = new SimpleObjectProperty();
      this.tifProperty = new SimpleObjectProperty();
      this.manualQuantity = new SimpleBooleanProperty(false);
      this.quantityProperty = new SimpleFloatProperty();
      this.positionProperty = new SimpleFloatProperty();
      this.avgPriceProperty = new SimpleFloatProperty();
      this.priceProperty = new SimpleFloatProperty();
      this.plProperty = new SimpleDoubleProperty();
      this.priceMovementProperty = new SimpleFloatProperty();
      this.orderProperty = new SimpleObjectProperty();
      this.cancellableProperty = new SimpleBooleanProperty(true);
      this.chartLinkProperty = new SimpleObjectProperty();
      // Fires on ladder table changes; only with price scaling on and an active chart graph does
      // it repaint the chart, and then only when the noted range is visible.
      this.tableListener = (table) -> {
         if (this.scalePriceProperty.get()) {
            CompositeGraph graph = this.parentChart == null ? null : this.parentChart.getActiveGraph();
            if (graph != null) {
               this.redrawNoteIfNeeded(graph);
            }
         }

      };
      // Runs on the FX thread. The stored align is compared with the new one before being
      // overwritten, so the parent chart is relaid out only when the alignment really changed; the
      // TIF is then reset from the new defaults.
      this.settingsChanged = () -> {
         UIUtil.runOnFxThread(() -> {
            this.lockProperty.set(this.settings.isLocked());
            this.rebuildLayout();
            if (this.parentChart != null && this.align != this.settings.getAlign()) {
               this.parentChart.relayout();
            }

            this.align = this.settings.getAlign();
            this.tifProperty.set(this.defaultTif());
         });
      };
      this.clearingMarkers = false;
      // Receives P&L pushes for the subscribed instrument and account; the price movement is
      // recomputed from the quote ticker at the same time.
      this.plListener = (inst, accountId, pl) -> {
         this.plProperty.set(pl);
         this.priceMovementProperty.set(Positions.getPriceMovement(this.getQuoteTicker(), this.getAccount()));
      };
      // A new account needs a fresh P&L subscription, since the subscription is keyed by account
      // id.
      this.accountListener = (obs, oldVal, newVal) -> {
         this.resubscribePL();
         this.fireContextChanged();
      };
      // A null old value means the first assignment; skipping it keeps a restored quantity instead
      // of replacing it with the contract's default quantity.
      this.contractListener = (obs, oldVal, newVal) -> {
         this.resubscribePL();
         if (oldVal != null) {
            this.quantityProperty.set(this.getDefaultQuantity());
         }

         this.fireContextChanged();
      };
      this.updateRunnable = () -> {
         this.fireContextChanged();
      };
      this.drawingNotes = false;
      this.markerListener = new DomDrawListener(this);
      // Attached to the replay source's replay-mode property, not to a ticker; it passes the mode
      // on to the model.
      this.tickerListener = (obs, oldVal, newVal) -> {
         this.domModel.setReplayMode((ReplayMode)newVal);
      };
      // Docked only: a new active graph may need its price guides repainted.
      this.chartGraphListener = (obs, oldGraph, newGraph) -> {
         this.onChartGraph(obs, (CompositeGraph)oldGraph, (CompositeGraph)newGraph);
      };
      this.scrolling = false;
      this.setMinWidth(300.0);
      // Docked panels share the chart's replay source, so both resolve the same ticker objects.
      this.tickerRegistry = chart == null ? new ReplaySource() : chart.getSyncState();
      if (chart != null) {
         this.setPrefWidth(478.0);
      }

      this.parentChart = chart;
      this.table = new DataTable();
      // The model gets the same settings object as the panel and is installed as the table's
      // model.
      this.domModel = new DomTable(this.settings, this.table);
      this.table.setModel(this.domModel);
      // Escape closes the notes chooser popup when it is open and consumes the key, so it does not
      // reach other handlers.
      this.setOnKeyPressed((event) -> {
         if (event.getCode() == KeyCode.ESCAPE && this.notesPanel.showingProperty().get()) {
            this.notesPanel.showingProperty().set(false);
            event.consume();
         }

      });
      this.accountSelector = new AccountComboBox();
      this.accountSelector.instrumentProperty().bind(this.instrumentProperty);
      ObservableList accounts;
      // Docked, the field is swapped for the chart's own account property before any binding, so
      // panel and chart share one selection; standalone, the first listed account is picked when
      // there is one.
      if (chart != null) {
         this.accountProperty = chart.accountProperty();
      } else {
         accounts = this.accountSelector.getItems();
         if (accounts.size() > 0) {
            this.accountProperty.set((Account)accounts.get(0));
         }
      }

      // Bound both ways so picks in the combo and changes from outside reach each other; the
      // explicit setAccount then pushes the current value into the combo.
      this.accountSelector.accountProperty().bindBidirectional(this.accountProperty);
      if (this.accountProperty.get() != null) {
         this.accountSelector.setAccount((Account)this.accountProperty.get());
      }

      this.accountSelector.accountProperty().addListener(this.accountListener);
      // Both quantity controls write the same quantity and manual-quantity properties, so they
      // stay in step.
      this.quantityField = new QuantityBox(this.instrumentProperty, this.quantityProperty, this.manualQuantity);
      this.quickSubmitBar = new QuantitySelector(this.instrumentProperty, this.quantityProperty, this.manualQuantity);
      // Chart links only apply to standalone panels; the registration is undone in destroy.
      if (chart == null) {
         this.linkSelector = new ChartLinkButton(this.chartLinkProperty, true);
         ChartLinkable.register(this);
      }

      String buttonStyle = "-fx-padding: 0.333333em;";
      // Cancel-all and flatten-all act at once, while flatten, reverse and break-even go through
      // confirmAndRun first.
      this.cancelAllButton = this.createOrderButton("BTN_CANCEL_ALL", (event) -> OrderUtil.cancelAll2(this.getTradeInstrument(), this.getAccount(), this));
      this.cancelAllButton.setMinWidth(80.0);
      this.cancelAllButton.setStyle(buttonStyle);
      this.flattenButton = this.createPositionButton("BTN_FLATTEN", (event) -> this.confirmAndRun(() -> {
         AccountService.flatten(this.getAccount(), this.getTradeInstrument(), true, this);
      }));
      this.flattenButton.setMinWidth(65.0);
      this.flattenButton.setStyle(buttonStyle);
      this.flattenAllButton = this.createOrderButton("BTN_FLATTEN_ALL", (event) -> OrderUtil.cancelAndFlattenAll2(this.getTradeInstrument(), this.getAccount(), this));
      this.flattenAllButton.setMinWidth(75.0);
      this.flattenAllButton.setStyle(buttonStyle);
      this.reverseButton = this.createPositionButton("BTN_REVERSE", (event) -> this.confirmAndRun(() -> {
         AccountService.reverse(this.getAccount(), this.getTradeInstrument(), this);
      }));
      this.reverseButton.setMinWidth(70.0);
      this.reverseButton.setStyle(buttonStyle);
      // Market and bid/ask entries price off the quote ticker, and read the quantity from the
      // quantity box at click time rather than from the stored property.
      this.buyMarketButton = this.createBuyButton("BTN_BUY_MKT", (event) -> AccountService.buyMarket(this.getQuoteTicker(), this.getAccount(), this.quantityField.getQuantity(), this.getTif(), this.getExitStrategy(), this));
      this.buyMarketButton.setMinWidth(75.0);
      this.buyMarketButton.setStyle(buttonStyle);
      this.sellMarketButton = this.createSellButton("BTN_SELL_MKT", (event) -> AccountService.sellMarket(this.getQuoteTicker(), this.getAccount(), this.quantityField.getQuantity(), this.getTif(), this.getExitStrategy(), this));
      this.sellMarketButton.setMinWidth(70.0);
      this.sellMarketButton.setStyle(buttonStyle);
      this.buyBidButton = this.createBuyButton("BTN_BUY_BID", (event) -> AccountService.buyAtBid(this.getQuoteTicker(), this.getAccount(), this.quantityField.getQuantity(), this.getTif(), 0, this.getExitStrategy(), this));
      this.buyBidButton.setMinWidth(75.0);
      this.buyBidButton.setStyle(buttonStyle);
      this.sellAskButton = this.createSellButton("BTN_SELL_ASK", (event) -> AccountService.sellAtAsk(this.getQuoteTicker(), this.getAccount(), this.quantityField.getQuantity(), this.getTif(), 0, this.getExitStrategy(), this));
      this.sellAskButton.setMinWidth(70.0);
      this.sellAskButton.setStyle(buttonStyle);
      this.breakEvenButton = this.createPositionButton("BTN_BREAK_EVEN", (event) -> {
         this.confirmAndRun(() -> {
            AccountService.breakEven(this.getAccount(), this.getTradeInstrument(), 0, this);
         });
      });
      this.breakEvenButton.setMinWidth(65.0);
      this.breakEvenButton.setStyle(buttonStyle);
      this.notesPanel = new OcoChooser(this.accountProperty);
      // Toolbar order: spacer, instrument chooser (standalone), quantity, scale toggle (docked),
      // separator, link button (standalone), notes chooser, then the action icons.
      ArrayList toolbarItems = new ArrayList();
      toolbarItems.add(this.createSpacer(2));
      if (chart == null) {
         this.confirmDialog = new InstrumentChooser(this.instrumentProperty, false);
         toolbarItems.add(this.confirmDialog);
         toolbarItems.add(this.createSpacer(2));
      }

      toolbarItems.add(this.quantityField);
      // The scale-price toggle exists only when docked, since it aligns the ladder with the chart.
      if (chart != null) {
         this.scalePriceProperty.bindBidirectional(chart.scalePriceProperty());
         toolbarItems.add(this.createToggleButton(Enums.Icon.LINK_DOCK, "SCALE_PRICE_DOM", this.scalePriceProperty));
      }

      toolbarItems.add(this.createSeparator());
      if (chart == null) {
         toolbarItems.add(this.linkSelector);
      }

      toolbarItems.add(this.notesPanel);
      // After the user confirms, refreshNotes clears the model's orders and prunes the chart
      // guides.
      toolbarItems.add(this.createIconButton(Enums.Icon.ERASER_TOOL, "CLEAR_NOTES", (event) -> this.getOwnerWindow().confirm("TITLE_CLEAR_NOTES", "MSG_CLEAR_NOTES", (confirmEvent) -> {
            this.refreshNotes();
        })));
      toolbarItems.add(this.createIconButton(Enums.Icon.REFRESH_DATA, "RESET_AT_BID_ASK_COLUMNS", (event) -> {
         this.domModel.resetMaxVolumes();
      }));
      // With linked centering on, every panel returned by getDomPanels for a null instrument is
      // re-centered, this one included; otherwise only this panel.
      toolbarItems.add(this.createIconButton(Enums.Icon.CENTER, "CENTER_DOM", (event) -> {
         if (this.settings.isLinkedCentering()) {
            Iterator panelIterator = PlatformUiUtil.getDomPanels((MWInstrument)null).iterator();

            while(panelIterator.hasNext()) {
               DomPanel panel = (DomPanel)panelIterator.next();
               panel.refreshDom();
            }
         } else {
            this.refreshDom();
         }

      }));
      toolbarItems.add(this.createIconToggle(Enums.Icon.LOCK, Enums.Icon.UNLOCK, "LOCK_DOM", this.lockProperty));
      toolbarItems.add(new SettingsWidget(this));
      toolbarItems.add(this.createIconButton(Enums.Icon.PREFERENCES, "DOM_PREFERENCES", (event) -> {
         this.showSettings();
      }));
      // Docked only: closing hides the DOM through the chart rather than destroying the panel
      // here.
      if (chart != null) {
         toolbarItems.add(this.createIconButton(Enums.Icon.CLOSE, "CLOSE_PANEL", (event) -> {
            chart.setDomVisible(false);
         }));
      }

      this.toolBar.getItems().setAll((Collection)toolbarItems);
      // Writes "tb" and notifies before updateTop and rebuildBottom run, because those read the
      // settings, not this property.
      this.toolBarVisible.addListener((obs, oldVal, visible) -> {
         this.settings.set("tb", visible);
         this.settings.notifyUpdated();
         this.updateTop();
         this.rebuildBottom();
      });
      if (chart == null) {
         // Standalone: the ticker lookup runs off the FX thread through TaskScheduler; the result
         // is set and the instrument linked back on the FX thread.
         this.instrumentProperty.addListener((obs, oldVal, newInstrument) -> {
            TaskScheduler.runAsync(() -> {
               Ticker newTicker = this.tickerRegistry.getTicker((MWInstrument)newInstrument);
               UIUtil.runLater((Runnable)(() -> {
                  this.tickerProperty.set(newTicker);
                  PlatformUiUtil.linkInstrument(this, (MWInstrument)newInstrument);
               }));
            });
         });
      }

      // The cached ticker and the contract are updated first; the model gets the ticker only while
      // trading, inside a begin/endUpdate pair that the finally closes even if setTicker throws.
      this.tickerProperty.addListener((obs, oldVal, newTicker) -> {
         this.ticker = (Ticker)newTicker;
         this.updateContract();
         if (this.isTrading()) {
            try {
               AccountService.beginUpdate();
               this.domModel.setTicker((Ticker)newTicker);
            } finally {
               AccountService.endUpdate();
            }

            this.scheduleRefresh();
         }
      });
      // Nothing happens until a ticker has supplied an instrument. Switching off repaints the
      // chart notes, detaches the ticker from the model and prunes the guides; switching on
      // re-attaches it and schedules a position refresh.
      this.tradingEnabled.addListener((obs, oldVal, enabled) -> {
         if (this.getInstrument5() != null) {
            if (!enabled) {
               this.refreshChartNotes();
            }

            if (this.ticker != null) {
               try {
                  AccountService.beginUpdate();
                  if (enabled) {
                     this.domModel.setTicker(this.ticker);
                  } else {
                     this.domModel.setTicker((Ticker)null);
                  }
               } finally {
                  AccountService.endUpdate();
               }
            }

            if (!enabled) {
               this.pruneFigures();
            } else {
               this.scheduleRefresh();
            }
         }
      });
      // Docked: instrument, ticker and contract follow the chart's properties, so updateContract
      // does nothing in this mode.
      if (chart != null) {
         this.instrumentProperty.bind(chart.chartInstrumentProperty());
         this.tickerProperty.bind(chart.tickerProperty());
         this.contractProperty.bind(chart.instrumentProperty());
      } else {
         // Standalone: this fires the instrument listener above, which loads the ticker
         // asynchronously.
         this.setInstrument(instrument);
      }

      // Persists the quick-submit flag and rebuilds the top area on the FX thread.
      this.quickSubmitProperty.addListener((obs, oldVal, quickSubmit) -> {
         this.settings.set("qs", quickSubmit);
         UIUtil.runOnFxThread(() -> {
            this.updateTop();
         });
      });
      // First P&L subscription; later account or contract changes go through resubscribePL.
      if (this.getAccount() != null) {
         Positions.addPLListener(this.getTradeInstrument(), this.getAccountId(), this.plListener);
      }

      // Stores only the strategy id (null when cleared), pushes the choice to the chart when
      // docked, then notifies the context.
      this.exitStrategyProperty.addListener((obs, oldVal, strategy) -> {
         this.settings.set("exitStrategy", strategy == null ? null : ((ExitStrategy)strategy).getId());
         if (chart != null) {
            chart.exitStrategyProperty().set(strategy);
         }

         this.fireContextChanged();
      });
      this.lockProperty.set(this.settings.isLocked());
      this.cursorProperty.addListener((obs, oldVal, cursorProvider) -> {
         if (cursorProvider == null) {
            this.table.setCursor((Cursor)null);
         } else {
            this.table.setCursor(((CursorProvider)cursorProvider).getCursor());
         }

      });
      // Set before its listener is attached, so the computed default is not written back into the
      // settings as a user choice.
      this.tifProperty.set(this.defaultTif());
      this.tifProperty.addListener((obs, oldVal, tif) -> {
         this.settings.setTif((TIF)tif);
      });
      this.quantityProperty.addListener((obs, oldVal, quantity) -> {
         this.settings.set("quantity", quantity);
      });
      // Docked only: turning scaling on repaints the active graph if the notes are in view;
      // turning it off ends manual scaling on all graphs.
      this.scalePriceProperty.addListener((obs, oldVal, scaled) -> {
         if (chart != null) {
            if (scaled) {
               UIUtil.runOnFxThread(() -> {
                  this.redrawNoteIfNeeded(chart.getActiveGraph());
               });
            } else {
               this.refreshChartNotes();
            }

         }
      });
      if (chart != null) {
         chart.activeGraphProperty().addListener(this.chartGraphListener);
      }

      // Added after the docked binding, so the initial contract value does not reset the quantity
      // or fire a context change.
      this.contractProperty.addListener(this.contractListener);
      ExitStrategy.addListener(this.updateRunnable);
      this.setCenter(this.table);
      this.rebuildBottom();
      this.updateTop();
      this.settings.addListener(this.settingsChanged);
      if (chart != null) {
         // Docked: once the panel is placed in a scene its coordinates exist, so the visible-note
         // check can run.
         this.sceneProperty().addListener((obs, oldScene, scene) -> {
            if (scene != null) {
               UIUtil.runOnFxThread(() -> {
                  this.redrawNoteIfNeeded(chart.getActiveGraph());
               });
            }

         });
      }

      // Attached after the value is loaded from settings, so only user toggles are written back.
      this.lockProperty.addListener((obs, oldVal, locked) -> {
         this.settings.setLocked(locked);
      });
      this.domModel.setAccountContext(this);
      this.domModel.addTableListener(this.tableListener);
      this.align = this.settings.getAlign();
      // Toggling cross trade recomputes the contract, which fires the contract listener when the
      // value changes.
      this.crossTrade.addListener((obs, oldVal, newVal) -> {
         this.updateContract();
      });
      // Global registrations, removed again in destroy.
      Positions.addListener(this.refreshPositionTask);
      OrderDirectory.addListener(this.updateLaterTask);
      this.tickerRegistry.replayModeProperty().addListener(this.tickerListener);
      this.domModel.setReplayMode(this.tickerRegistry.getReplayMode());
      // First position and button update, 100 ms later.
      this.scheduleRefresh();
      // Only a positive width is saved, so the zero width before layout is not stored.
      this.widthProperty().addListener((obs, oldWidth, width) -> {
         if (width != null && width.doubleValue() > 0.0) {
            this.settings.setPanelWidth(width.doubleValue());
         }

      });
   }

   @Override
   public ReplaySource getSyncState() {
      return this.tickerRegistry;
   }

   @Override
   public void setAccount(Account account) {
      this.accountProperty.set(account);
   }

   public void showSettings() {
      new DomPreferences(this.settings, this).show();
   }

   /**
    * Safe to call before the model exists; the refresh is scheduled by the model itself.
    */
   public void refreshDom() {
      if (this.domModel != null) {
         this.domModel.scheduleRefresh();
      }
   }

   OcoChooser getNotesPanel() {
      return this.notesPanel;
   }

   boolean hasParentChart() {
      return this.parentChart != null;
   }

   /**
    * A default TIF in settings wins; otherwise the instrument's default, or GTC when no ticker has
    * supplied an instrument yet.
    */
   private TIF defaultTif() {
      MWInstrument instrument = this.getInstrument5();
      TIF tif = this.settings.getDefaultTif();
      if (tif == null) {
         tif = instrument == null ? TIF.GTC : instrument.getDefaultTIF();
      }

      return tif;
   }

   /**
    * Standalone only: with cross trade on and a cross instrument available the contract becomes
    * that cross instrument; in every other case the chosen instrument.
    */
   private void updateContract() {
      if (this.parentChart == null) {
         MWInstrument instrument = this.getInstrument5();
         if (this.isCrossTrade() && SymbolUtil.hasCrossInstrument(instrument)) {
            MWInstrument crossInstrument = SymbolUtil.getCrossInstrument(instrument);
            if (crossInstrument != null) {
               this.contractProperty.set(crossInstrument);
               return;
            }
         }

         this.contractProperty.set(instrument);
      }
   }

   @Override
   public Ticker getTicker() {
      return this.ticker;
   }

   /**
    * Falls back to the first listed account when the combo has no selection; null if there are
    * none or the panel is destroyed.
    */
   @Override
   public Account getAccount() {
      if (this.destroyed) {
         return null;
      } else {
         Account account = this.accountSelector.getAccount();
         if (account != null) {
            return account;
         } else {
            ObservableList accounts = this.accountSelector.getItems();
            if (accounts.size() > 0) {
               account = (Account)accounts.get(0);
            }

            return account;
         }
      }
   }

   /**
    * The lead account of the current account, or null when there is no account.
    */
   private Account leadAccount() {
      Account account = this.getAccount();
      return account == null ? null : account.getLeadAccount();
   }

   /**
    * A graph that is not ready yet is retried through GraphRedrawTask after 500 ms instead of
    * being measured now.
    */
   private void onChartGraph(Object obs, CompositeGraph oldGraph, CompositeGraph newGraph) {
      if (newGraph != null) {
         if (newGraph.isReady()) {
            UIUtil.runOnFxThread(() -> {
               this.redrawNoteIfNeeded(newGraph);
            });
         } else {
            UIUtil.runDelayed(new GraphRedrawTask(this, newGraph), 500L);
         }

      }
   }

   @Override
   public ChartLink getChartLink() {
      return (ChartLink)this.chartLinkProperty.get();
   }

   @Override
   public void setChartLink(ChartLink link) {
      this.chartLinkProperty.set(link);
   }

   public ObjectProperty chartLinkProperty() {
      return this.chartLinkProperty;
   }

   /**
    * A node that is already listed is not added again, so it is disposed only once.
    */
   @Override
   public void attachNode(Node node) {
      if (!this.managedNodes.contains(node)) {
         this.managedNodes.add(node);
      }

   }

   @Override
   public AccountPanel getOrderService() {
      return this.parentChart;
   }

   @Override
   public float getQuantity() {
      return this.quantityProperty.get();
   }

   @Override
   public TIF getTif() {
      return (TIF)this.tifProperty.get();
   }

   @Override
   public ExitStrategy getExitStrategy() {
      return (ExitStrategy)this.exitStrategyProperty.get();
   }

   @Override
   public ObjectProperty exitStrategyProperty() {
      return this.exitStrategyProperty;
   }

   @Override
   public FloatProperty quantityProperty() {
      return this.quantityProperty;
   }

   /**
    * Several TradeContext property getters hand out this panel's own fields; for example
    * offsetProperty returns priceProperty and riskAmountProperty returns plProperty, which
    * plListener and updatePositions write.
    */
   @Override
   public FloatProperty offsetProperty() {
      return this.priceProperty;
   }

   @Override
   public BooleanProperty riskQtyValidProperty() {
      return this.manualQuantity;
   }

   @Override
   public ObjectProperty tifProperty() {
      return this.tifProperty;
   }

   @Override
   public ObjectProperty expiryDateProperty() {
      return this.orderProperty;
   }

   @Override
   public FloatProperty stopPriceProperty() {
      return this.positionProperty;
   }

   @Override
   public BooleanProperty riskEnabledProperty() {
      return this.cancellableProperty;
   }

   @Override
   public FloatProperty limitPriceProperty() {
      return this.avgPriceProperty;
   }

   @Override
   public DoubleProperty riskAmountProperty() {
      return this.plProperty;
   }

   @Override
   public FloatProperty getAvailableLinks() {
      return this.priceMovementProperty;
   }

   @Override
   public ObjectProperty tickerProperty() {
      return this.tickerProperty;
   }

   public ObjectProperty instrumentProperty2() {
      return this.instrumentProperty;
   }

   @Override
   public ObjectProperty instrumentProperty() {
      return this.contractProperty;
   }

   /**
    * Docked, the chart supplies it. Standalone, when the contract's active contract has a key
    * other than the cached ticker's, that contract's ticker is fetched from the replay source;
    * e.g. ticker key A with an active contract of key B yields B's ticker.
    */
   @Override
   public Ticker getQuoteTicker() {
      if (this.parentChart != null) {
         return this.parentChart.getQuoteTicker();
      } else {
         Ticker ticker = this.getTicker();
         if (ticker == null) {
            return ticker;
         } else {
            MWInstrument contract = (MWInstrument)this.contractProperty.get();
            if (contract != null) {
               contract = contract.getActiveContract();
            }

            if (contract != null && !CommonUtil.isEqual(ticker.getKey(), contract.getKey())) {
               ticker = this.tickerRegistry.getTicker(contract);
            }

            return ticker;
         }
      }
   }

   @Override
   public ExitAttach getExitAttach() {
      return this.settings.getExitAttach();
   }

   @Override
   public boolean isActive() {
      return this.settings.isActive();
   }

   public Align getAlign() {
      return this.settings.getAlign();
   }

   @Override
   public ObjectProperty accountProperty() {
      return this.accountProperty;
   }

   /**
    * Zero when no trade instrument is known.
    */
   private float getDefaultQuantity() {
      MWInstrument instrument = this.getTradeInstrument();
      return instrument == null ? 0.0F : instrument.getDefaultQuantity();
   }

   /**
    * Docked only. DOM guides are first gathered into a list and then removed in one call, so the
    * figure collection is not changed while it is being iterated.
    */
   private void pruneFigures() {
      if (this.parentChart != null) {
         try {
            this.clearingMarkers = true;
            Iterator graphIter = this.parentChart.getGraphs().iterator();

            while(graphIter.hasNext()) {
               CompositeGraph graph = (CompositeGraph)graphIter.next();
               PriceGraph priceGraph = graph.getPriceGraph();
               if (priceGraph != null) {
                  ArrayList domGuides = new ArrayList();
                  Iterator figureIter = priceGraph.getFigures().iterator();

                  while(figureIter.hasNext()) {
                     BaseFigure figure = (BaseFigure)figureIter.next();
                     if (figure instanceof PriceGuideComponent) {
                        PriceGuideComponent guide = (PriceGuideComponent)figure;
                        if (guide.isDomGuide()) {
                           domGuides.add(guide);
                        }
                     }
                  }

                  priceGraph.removeFigures((BaseFigure[])domGuides.toArray(new BaseFigure[0]));
               }
            }
         } finally {
            this.clearingMarkers = false;
         }

      }
   }

   /**
    * Runs only docked and while trading; old guides are pruned first. The note map is keyed by
    * integer prices, converted with priceFromIntD, and only the first cell per price with its line
    * enabled gets a price guide.
    */
   public void drawNotes() {
      if (this.parentChart != null && this.isTrading()) {
         this.pruneFigures();

         try {
            this.drawingNotes = true;
            Iterator graphIter = this.parentChart.getGraphs().iterator();

            while(graphIter.hasNext()) {
               CompositeGraph graph = (CompositeGraph)graphIter.next();
               PriceGraph priceGraph = graph.getPriceGraph();
               if (priceGraph != null) {
                  Map noteMap = this.domModel.getNoteMap();
                  MWInstrument instrument = this.getInstrument5();
                  ArrayList figures = new ArrayList();
                  Iterator priceIter = noteMap.keySet().iterator();

                  while(priceIter.hasNext()) {
                     Integer price = (Integer)priceIter.next();
                     DomCellSettings cell = (DomCellSettings)CommonUtil.firstOf((List)noteMap.get(price));
                     if (cell != null && cell.getLine().isEnabled()) {
                        ComponentInstance component = ActionRegistry.createComponent("price_guide", priceGraph);
                        PriceGuideComponent.saveSettings(priceGraph, component, cell, instrument.priceFromIntD(price), this.settings);
                        PointGroupDrawing figure = component.createFigure(priceGraph);
                        figure.addPoint(null, figure.getChartData());
                        figures.add(figure);
                     }
                  }

                  priceGraph.addFigures(figures);
                  priceGraph.addFigureListener(this.markerListener);
                  priceGraph.refresh();
                  graph.repaint(true, false);
               }
            }
         } finally {
            this.drawingNotes = false;
         }

      }
   }

   /**
    * Clears the model's orders and the chart guides that were drawn from them.
    */
   public void refreshNotes() {
      this.domModel.resetOrders();
      this.pruneFigures();
   }

   /**
    * Guarded by the destroyed flag, so a second call does nothing. It undoes the global and chart
    * listeners, bindings and widgets set up in the constructor and rebuildBottom.
    */
   @Override
   public void destroy() {
      if (!this.destroyed) {
         this.destroyed = true;
         ChartLinkable.unregister(this);
         OrderDirectory.removeListener(this.updateLaterTask);
         this.settings.removeListener(this.settingsChanged);
         Positions.removeListener(this.refreshPositionTask);
         Iterator nodeIter = this.managedNodes.iterator();

         while(nodeIter.hasNext()) {
            Node node = (Node)nodeIter.next();
            UIUtil.disposeNode(node);
         }

         ExitStrategy.removeListener(this.updateRunnable);
         if (this.domModel != null) {
            this.domModel.destroy();
         }

         this.unregisterNode(this);
         this.notesPanel.destroy();
         this.contractProperty.removeListener(this.contractListener);
         this.instrumentProperty.unbind();
         this.contractProperty.unbind();
         if (this.confirmDialog != null) {
            this.confirmDialog.destroy();
         }

         this.accountSelector.accountProperty().unbindBidirectional(this.accountProperty);
         this.accountSelector.accountProperty().removeListener(this.accountListener);
         this.accountSelector.destroy();
         Positions.removePLListener(this.plListener);
         this.quickSubmitBar.destroy();
         this.quantityField.destroy();
         this.cursorProperty.unbind();
         this.quickSubmitProperty.unbind();
         this.tickerProperty.unbind();
         this.toolBarVisible.unbind();
         this.lockProperty.unbind();
         this.scalePriceProperty.unbind();
         this.chartLinkProperty.unbind();
         if (this.parentChart != null) {
            this.parentChart.activeGraphProperty().removeListener(this.chartGraphListener);
            Iterator graphIter = this.parentChart.getGraphs().iterator();

            while(graphIter.hasNext()) {
               CompositeGraph graph = (CompositeGraph)graphIter.next();
               PriceGraph priceGraph = graph.getPriceGraph();
               if (priceGraph != null) {
                  priceGraph.removeFigureListener(this.markerListener);
               }
            }
         }

         this.notesPanel.destroy();
         this.parentChart = null;
         if (this.positionsWidget != null) {
            this.positionsWidget.destroy();
         }

         this.positionsWidget = null;
         if (this.pnlWidget != null) {
            this.pnlWidget.destroy();
         }

         this.pnlWidget = null;
         if (this.ordersWidget != null) {
            this.ordersWidget.destroy();
         }

         this.ordersWidget = null;
         this.tickerRegistry.replayModeProperty().removeListener(this.tickerListener);
      }
   }

   /**
    * Read from settings, so it changes with the saved DOM preferences.
    */
   @Override
   public OrderExpiry getOrderExpiry() {
      return (OrderExpiry)this.settings.getEnum("orderExpiry");
   }

   /**
    * Docked panels save only the settings. Standalone adds the account id (not for replay
    * accounts) and the link name; the crossTrade key is removed and written back only when it is
    * true.
    */
   @Override
   public String toJSON() {
      Map json = this.settings.toJson();
      if (this.parentChart == null) {
         Account account = this.getAccount();
         if (account != null && !account.isReplay()) {
            json.put("accountID", account.getAccountID());
         }

         if (this.chartLinkProperty.get() != null) {
            json.put("link", ((ChartLink)this.chartLinkProperty.get()).name());
         }

         json.remove("crossTrade");
         if (this.isCrossTrade()) {
            json.put("crossTrade", true);
         }
      }

      return JsonSerializable.setProperties(json);
   }

   @Override
   public void fromJSON(JSONObject json) {
      this.applySettings(json.toMap());
   }

   /**
    * A "version" key marks the current format; without it the map is read as old-format settings,
    * copied across and announced with notifyUpdated.
    */
   public void applySettings(Map map) {
      if (map != null) {
         MapReader reader = new MapReader(map);
         if (reader.has("version")) {
            this.settings.fromJson(map);
         } else {
            DOMSettingsOld oldSettings = new DOMSettingsOld();
            oldSettings.fromJSON(new JSONObject(map));
            oldSettings.copyTo(this.settings);
            this.settings.notifyUpdated();
         }

         // With no ticker yet the saved account is restored; with a replay ticker it is kept as
         // is.
         boolean notReplay = this.ticker == null ? true : !this.ticker.isReplay();
         String text;
         if (notReplay) {
            text = reader.getString("accountID");
            if (!CommonUtil.isBlank(text) && AccountService.findAccount(text) != null) {
               this.accountSelector.setAccount(AccountService.findAccount(text));
            }
         }

         // An unknown link name throws inside valueOf; the error is printed and the current link
         // is kept.
         if (reader.has("link")) {
            try {
               this.chartLinkProperty.set(ChartLink.valueOf(reader.getString("link")));
            } catch (Exception e) {
               e.printStackTrace();
            }
         }

         MWInstrument instrument = this.getInstrument5();
         this.tifProperty.set(this.defaultTif());
         text = "quantity";
         // Quantity rules: default 1.0 when unset, 0 means the instrument's default, and anything
         // below the instrument minimum is raised to it; e.g. stored 0, default 2, minimum 1 gives
         // 2.
         float quantity = (float)this.settings.getDouble(text, 1.0D);
         if (quantity == 0.0F) {
            quantity = this.getDefaultQuantity();
         }

         if (instrument != null && quantity < instrument.getMinQuantity()) {
            quantity = instrument.getMinQuantity();
         }

         System.err.println("updating quantity: " + quantity);
         this.quantityProperty.set(quantity);
         if (this.settings.has("exitStrategy")) {
            this.exitStrategyProperty.set(ExitStrategy.getById((String)this.settings.get("exitStrategy")));
         }

         if (reader.has("crossTrade")) {
            this.crossTrade.set(reader.getBoolean("crossTrade"));
         }

         // Layout, notes, align and width are applied after every property is restored, so they
         // see the final values.
         this.rebuildLayout();
         this.drawNotes();
         this.align = this.settings.getAlign();
         double width = this.settings.getPanelWidth();
         if (width > 0.0D) {
            this.setWidth(width);
         }

      }
   }

   /**
    * Runs on the FX thread because it replaces nodes in the scene graph.
    */
   void rebuildLayout() {
      UIUtil.runOnFxThread(() -> {
         this.updateTop();
         this.rebuildBottom();
      });
   }

   /**
    * An empty map when there is no chart or active graph.
    */
   Map getChartLevels() {
      CompositeGraph graph = this.parentChart == null ? null : this.parentChart.getActiveGraph();
      return graph == null ? Collections.emptyMap() : graph.getLevels();
   }

   /**
    * A width is applied before the settings so the chart or the owning DomWindow can be resized to
    * it; any parse error is printed and the rest skipped.
    */
   public void fromJsonString(String text) {
      try {
         JSONObject json = new JSONObject(text);
         if (json.has("width")) {
            this.setWidth(json.getDouble("width"));
            if (this.parentChart != null) {
               this.parentChart.relayout();
            } else if (this.getOwnerWindow() instanceof DomWindow) {
               this.getOwnerWindow().setWidth(json.getDouble("width"));
            }
         }

         this.fromJSON(json);
         if (this.parentChart != null) {
            this.parentChart.relayout();
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   @Override
   public GenericTemplate.ObjectType getObjectType() {
      return GenericTemplate.ObjectType.DOM;
   }

   /**
    * Same steps as fromJsonString, but starting from a property map.
    */
   @Override
   public void setProperties(Map properties) {
      try {
         MapReader reader = new MapReader(properties);
         if (reader.has("width")) {
            this.setWidth(reader.getDouble("width"));
            if (this.parentChart != null) {
               this.parentChart.relayout();
            } else if (this.getOwnerWindow() instanceof DomWindow) {
               this.getOwnerWindow().setWidth(reader.getDouble("width"));
            }
         }

         this.applySettings(properties);
         if (this.parentChart != null) {
            this.parentChart.relayout();
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   public BooleanProperty lockFlagProperty() {
      return this.lockProperty;
   }

   public boolean isCrossTrade() {
      return this.crossTrade.get();
   }

   public void setCrossTrade(boolean enabled) {
      this.crossTrade.set(enabled);
   }

   /**
    * Derived from the cached ticker, so it is null until a ticker arrives, which when standalone
    * happens asynchronously.
    */
   @Override
   public MWInstrument getInstrument5() {
      return this.ticker == null ? null : this.ticker.getInstrument();
   }

   @Override
   public void setInstrument(MWInstrument instrument) {
      this.instrumentProperty.set(instrument);
   }

   public DomSettings getSettingsModel() {
      return this.settings;
   }

   @Override
   public Map getProperties() {
      return this.settings.toJson();
   }

   /**
    * Uses the default account for the instrument when no account is selected, and returns the lead
    * account's id; null if either is missing.
    */
   public String getAccountId() {
      Account account = this.getAccount();
      if (account == null) {
         account = AccountService.getDefaultAccount(this.getInstrument5());
      }

      if (account == null) {
         return null;
      } else {
         account = account.getLeadAccount();
         return account == null ? null : account.getAccountID();
      }
   }

   public BooleanProperty toolBarVisibleProperty() {
      return this.toolBarVisible;
   }

   public BooleanProperty quickSubmitFlagProperty() {
      return this.quickSubmitProperty;
   }

   public boolean isTrading() {
      return this.tradingEnabled.get();
   }

   public void setTrading(boolean enabled) {
      this.tradingEnabled.set(enabled);
   }

   public BooleanProperty tradingProperty() {
      return this.tradingEnabled;
   }

   /**
    * The 100 ms delay lets a burst of changes settle before the refresh runs.
    */
   private void scheduleRefresh() {
      TaskScheduler.schedule(this.refreshPositionTask, 100L);
   }

   public void refreshData() {
      this.domModel.refresh();
   }

   public void redraw() {
      this.domModel.refresh();
   }

   public void resetScroll() {
      this.domModel.resetMaxVolumes();
   }

   AccountSelector levelAt(float price) {
      CompositeGraph graph = this.parentChart == null ? null : this.parentChart.getActiveGraph();
      return graph == null ? null : graph.getLevelAt(price);
   }

   /**
    * Copies the per-instrument settings stored under the current ticker's key to the given
    * instrument's key, replacing any entry there; an empty or missing map is not copied.
    */
   public void transferSettings(MWInstrument instrument) {
      Ticker ticker = this.ticker;
      if (ticker != null) {
         Map instrumentSettings = (Map)this.settings.getInstrumentSettings().get(ticker.getKey());
         if (!CommonUtil.isEmptyMap(instrumentSettings)) {
            this.settings.getInstrumentSettings().put(instrument.getKey(), CommonUtil.copyMap(instrumentSettings));
         }
      }
   }

   /**
    * The scene cursor is changed synchronously through runAndWait; the table cursor follows later
    * through cursorProperty.
    */
   @Override
   public void setWaitCursor(boolean wait) {
      UIUtil.runAndWait(() -> {
         if (this.getScene() != null) {
            this.getScene().setCursor(wait ? Cursor.WAIT : null);
         }

      });
      UIUtil.runLater(() -> {
         this.cursorProperty.set(wait ? com.melsanex.platform.common.Enums.Cursor.WAIT : null);
      });
   }

   /**
    * Falls back to the id itself when no button matches it.
    */
   String buttonText(String id) {
      Button button = this.getButton(id);
      return button == null ? id : button.getText();
   }

   /**
    * Maps the ids used by other DOM classes to this panel's buttons; any other id gives null.
    */
   Button getButton(String id) {
      switch(id) {
      case "cancelAll":
         return this.cancelAllButton;
      case "flatten":
         return this.flattenButton;
      case "flattenAll":
         return this.flattenAllButton;
      case "reverse":
         return this.reverseButton;
      case "buyMkt":
         return this.buyMarketButton;
      case "sellMkt":
         return this.sellMarketButton;
      case "buyBid":
         return this.buyBidButton;
      case "sellAsk":
         return this.sellAskButton;
      case "breakEven":
         return this.breakEvenButton;
      default:
         return null;
      }
   }

   /**
    * Four cases: toolbar only, quick-submit bar only, both stacked in a VBox, or nothing on top.
    */
   private void updateTop() {
      boolean toolBarShown = this.settings.isToolBarVisible();
      boolean quickSubmitShown = this.settings.is("qs");
      if (toolBarShown && !quickSubmitShown) {
         this.setTop(this.toolBar);
      } else if (quickSubmitShown && !toolBarShown) {
         this.setTop(this.quickSubmitBar);
      } else if (toolBarShown && quickSubmitShown) {
         this.setTop(new VBox(new Node[]{this.toolBar, this.quickSubmitBar}));
      } else {
         this.setTop((Node)null);
      }

   }

   /**
    * When the bottom panel is hidden, an empty VBox is set and the old widget nodes are kept. When
    * shown, old nodes are disposed and each layout widget builds a new node. Without an
    * exit-strategy widget the stored strategy and the manual-quantity flag are cleared.
    */
   private void rebuildBottom() {
      prinora.BottomSettings layout = this.settings.getBottomLayout();
      VBox box = new VBox();
      boolean hasExitStrategy = false;
      Iterator iter;
      if (this.settings.isBottomPanelVisible()) {
         iter = this.managedNodes.iterator();

         while(iter.hasNext()) {
            Node node = (Node)iter.next();
            UIUtil.disposeNode(node);
         }

         this.managedNodes.clear();
         iter = layout.getWidgets().iterator();

         while(iter.hasNext()) {
            prinora.BottomWidget widget = (prinora.BottomWidget)iter.next();
            if (widget.isType(TPWidget.EXIT_STRATEGY)) {
               hasExitStrategy = true;
            }

            Node widgetNode = widget.createNode(this);
            if (widgetNode != null) {
               box.getChildren().add(widgetNode);
            }
         }

         BorderPane.setMargin(box, this.insets(0, 0, 2, 0));
      }

      if (!hasExitStrategy) {
         this.settings.set("exitStrategy", (Object)null);
         this.exitStrategyProperty.set((Object)null);
         this.manualQuantity.set(false);
      }

      this.setBottom(box);
      this.updateButtons();
   }

   /**
    * The old subscription is removed first so the listener is never registered twice; a new one is
    * made only when both account id and instrument are known.
    */
   private void resubscribePL() {
      Positions.removePLListener(this.plListener);
      String accountId = this.getAccountId();
      MWInstrument instrument = this.getTradeInstrument();
      if (!CommonUtil.isBlank(accountId) && instrument != null) {
         Positions.addPLListener(instrument, accountId, this.plListener);
      }

      this.scheduleRefresh();
   }

   /**
    * Docked only: each price graph leaves manual scaling and is repainted.
    */
   private void refreshChartNotes() {
      if (this.parentChart != null) {
         Iterator graphIter = this.parentChart.getGraphs().iterator();

         while(graphIter.hasNext()) {
            CompositeGraph graph = (CompositeGraph)graphIter.next();
            if (graph.getPriceGraph() != null) {
               graph.getPriceGraph().endManualScale();
               graph.repaint(true, true);
            }
         }

      }
   }

   /**
    * Repaints only when the noted range is in view, which avoids repainting for every ladder
    * change.
    */
   private void redrawNoteIfNeeded(CompositeGraph graph) {
      if (graph != null) {
         if (this.isNoteVisible(graph)) {
            graph.repaint(true, false);
         }
      }
   }

   /**
    * Finds the ladder's top in the chart's coordinates and scrolls the ladder to the chart price
    * at that height; e.g. graph table top at 40 and ladder top at 60 gives the price 20 px into
    * the graph. Requires scaling on and a graph table.
    */
   public void scrollToNote(CompositeGraph graph) {
      if (this.scalePriceProperty.get() && graph != null) {
         PriceGraph priceGraph = graph.getPriceGraph();
         DataTable graphTable = graph.getTable();
         if (graphTable == null) {
            return;
         }

         try {
            this.scrolling = true;
            double graphTop = UIUtil.localToAncestor(0.0D, 0.0D, graphTable, this.parentChart == null ? graphTable : this.parentChart.getCenter()).getY();
            double domTop = UIUtil.localToAncestor(0.0D, 0.0D, this.table, this).getY();
            double price = priceGraph.getPriceAt(domTop - graphTop);
            this.domModel.scrollToPrice(price);
         } finally {
            this.scrolling = false;
         }

      }
   }

   /**
    * False with scaling off, no graph, while scrolling, or with no graph table, price graph or
    * viewport.
    */
   public boolean isNoteVisible(CompositeGraph graph) {
      if (this.scalePriceProperty.get() && graph != null && !this.scrolling) {
         PriceGraph priceGraph = graph.getPriceGraph();
         DataTable graphTable = graph.getTable();
         if (priceGraph != null && graphTable != null) {
            if (this.domModel.getViewport() == null) {
               return false;
            } else {
               // The plot's top and bottom edges are shifted into ladder coordinates and turned
               // into prices; e.g. plot top 40, height 300, ladder top 60 asks the ladder for
               // prices at -20 and 280.
               double plotTop = UIUtil.localToAncestor(0.0D, 0.0D, graphTable, this.parentChart == null ? graphTable : this.parentChart.getCenter()).getY();
               double plotBottom = plotTop + priceGraph.getPlotArea().getHeight();
               double domTop = UIUtil.localToAncestor(0.0D, 0.0D, this.table, this).getY();
               double topPrice = this.domModel.priceAtY(plotTop - domTop);
               double bottomPrice = this.domModel.priceAtY(plotBottom - domTop);
               return priceGraph.isRangeVisible(bottomPrice, topPrice);
            }
         } else {
            return false;
         }
      } else {
         return false;
      }
   }

   /**
    * Standalone only; confirmDialog is checked again when the deferred call runs.
    */
   public void showConfirm() {
      if (this.confirmDialog != null) {
         UIUtil.runLater(() -> {
            if (this.confirmDialog != null) {
               this.confirmDialog.show();
            }
         });
      }
   }

   /**
    * Does nothing once destroyed. Cancel-all needs open orders, flatten needs positions, reverse a
    * non-zero position, and flatten-all positions or orders; e.g. flat with one open order leaves
    * flatten-all enabled and flatten disabled.
    */
   @Override
   public void updateButtons() {
      if (!this.destroyed) {
         boolean tradingAllowed = BuildEdition.isTradingAllowed();
         this.buyMarketButton.setDisable(!tradingAllowed);
         this.breakEvenButton.setDisable(!tradingAllowed);
         this.sellMarketButton.setDisable(!tradingAllowed);
         boolean noOpenOrders = CommonUtil.isEmpty((Collection)OrderUtil.getOpenOrders(this.getTradeInstrument(), this.leadAccount()));
         this.cancelAllButton.setDisable(!tradingAllowed || noOpenOrders);
         float position = Positions.getPosition(this.getTradeInstrument(), this.getAccount());
         boolean hasPositions = Positions.hasOpenPositions(this.getTradeInstrument(), this.getAccount());
         this.flattenButton.setDisable(!tradingAllowed || !hasPositions);
         this.flattenAllButton.setDisable(!tradingAllowed || !hasPositions && noOpenOrders);
         this.reverseButton.setDisable(!tradingAllowed || position == 0.0F);
         boolean disabled = this.isDisable();
         MWOrder selectedOrder = (MWOrder)this.orderProperty.get();
         List cancellable = null;
         boolean hasCancellable = false;
         // Cancellable orders are looked up for the trade instrument; with no instrument
         // hasCancellable stays false.
         MWInstrument instrument = this.getTradeInstrument();
         if (instrument != null) {
            cancellable = OrderDirectory.getCancellableOrders(instrument);
            Account account = this.leadAccount();
            // For a replay lead account, orders from other accounts are dropped. The loop walks a
            // copy so it can remove entries from cancellable while iterating.
            if (account != null && account.isReplay()) {
               Iterator orderIter = (new ArrayList(cancellable)).iterator();

               while(orderIter.hasNext()) {
                  MWOrder order = (MWOrder)orderIter.next();
                  if (order.getAccount() != account) {
                     cancellable.remove(order);
                  }
               }
            }

            hasCancellable = !CommonUtil.isEmpty((Collection)cancellable);
         }

         // For each managed node: a disabled panel disables it; otherwise its DISABLE_ACTION
         // handler decides, or a disabled node is re-enabled.
         Iterator nodeIter = this.managedNodes.iterator();

         while(true) {
            while(true) {
               label93:
               while(true) {
                  if (!nodeIter.hasNext()) {
                     return;
                  }

                  Node node = (Node)nodeIter.next();
                  if (disabled) {
                     node.setDisable(true);
                  } else {
                     ObservableMap props = node.getProperties();
                     DisableHandler disableHandler = (DisableHandler)props.get("DISABLE_ACTION");
                     if (disableHandler != null) {
                        disableHandler.onDisable(node, this, selectedOrder, position, hasCancellable);
                     } else {
                        try {
                           if (node.isDisable()) {
                              TPWidget widgetType = (TPWidget)props.get("WIDGET_TYPE");
                              // Entry buttons follow the risk flag of their stored trade context
                              // instead of being re-enabled; the labelled continue skips the
                              // generic re-enable.
                              if (widgetType != null && widgetType.isEntryButton()) {
                                 TradeContext tradeContext = (TradeContext)props.get("TRADE_CONTEXT");
                                 node.setDisable(!tradeContext.riskEnabledProperty().get());
                                 continue label93;
                              }

                              node.setDisable(false);
                           }
                        } catch (Exception e) {
                           // Exceptions whose message starts with "Spinner.disable" are ignored
                           // silently; others are printed along with the node's class name.
                           if (!e.getMessage().startsWith("Spinner.disable")) {
                              System.err.println(node.getClass().getName());
                              e.printStackTrace();
                           }
                        }
                     }
                  }
               }
            }
         }
      }
   }

   /**
    * Position, average price (rounded by the instrument) and P&L come from the lead account;
    * without an instrument or account nothing changes.
    */
   private void updatePositions() {
      if (this.destroyed) {
         return;
      }

      MWInstrument instrument = this.getTradeInstrument();
      Account account = this.getAccount();
      if (instrument != null && account != null) {
         account = account.getLeadAccount();
         this.avgPriceProperty.set(instrument.round(Positions.getAvgPrice(instrument, account)));
         this.positionProperty.set(Positions.getPosition(instrument, account));
         this.plProperty.set(Positions.getPL(instrument, account));
         this.priceMovementProperty.set(Positions.getPriceMovement(this.getQuoteTicker(), account));
         this.domModel.refresh();
      }
   }
}
