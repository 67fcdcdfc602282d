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
   private Runnable updateLaterTask;
   private Runnable refreshPositionTask;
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
   private List<Node> managedNodes;
   private BooleanProperty scalePriceProperty;
   private BooleanProperty lockProperty;
   private BooleanProperty toolBarVisible;
   private BooleanProperty quickSubmitProperty;
   private BooleanProperty tradingEnabled;
   private BooleanProperty crossTrade;
   private boolean destroyed;
   private ReplaySource tickerRegistry;
   private AccountPanel parentChart;
   private ObjectProperty cursorProperty;
   private ObjectProperty instrumentProperty;
   private ObjectProperty contractProperty;
   private ObjectProperty accountProperty;
   private ObjectProperty tickerProperty;
   private Ticker ticker;
   private ObjectProperty exitStrategyProperty;
   private ObjectProperty tifProperty;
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
   boolean clearingMarkers;
   private positions.PLListener plListener;
   private ChangeListener accountListener;
   private ChangeListener contractListener;
   private UpdateListener updateRunnable;
   boolean drawingNotes;
   private FigureListener markerListener;
   private ChangeListener tickerListener;
   private boolean scrolling;

   /**
    * Standalone panel, not attached to a chart.
    */
   public DomPanel(MWInstrument var1) {
      this((AccountPanel)null, var1);
   }

   /**
    * With a chart (var1 not null), account, instrument, ticker, contract and price scaling come
    * from the chart. Without a chart, the panel owns its own replay source, instrument chooser and
    * chart link.
    */
   public DomPanel(AccountPanel var1, MWInstrument var2) {
      // Listener callbacks may arrive off the FX thread, so button and position updates are posted
      // to it.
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
      this.toolBar = this.createToolBar();
      this.settings = PlatformSettings.getInstance().getDomSettings();
      this.managedNodes = new ArrayList();
      this.scalePriceProperty = new SimpleBooleanProperty(false);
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
      // Table changes only repaint the chart when price scaling is linked to the chart.
      this.tableListener = (var1x) -> {
         if (this.scalePriceProperty.get()) {
            CompositeGraph var4 = this.parentChart == null ? null : this.parentChart.getActiveGraph();
            if (var4 != null) {
               this.redrawNoteIfNeeded(var4);
            }
         }

      };
      // Alignment is compared before it is overwritten, so the chart relayouts only when the
      // alignment actually changed.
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
      this.plListener = (var1x, var2x, var3) -> {
         this.plProperty.set(var3);
         this.priceMovementProperty.set(Positions.getPriceMovement(this.getQuoteTicker(), this.getAccount()));
      };
      this.accountListener = (var1x, var2x, var3) -> {
         this.resubscribePL();
         this.fireContextChanged();
      };
      this.contractListener = (var1x, var2x, var3) -> {
         this.resubscribePL();
         // The quantity resets to the instrument default only when switching from an earlier
         // contract. The first contract assignment keeps a restored quantity.
         if (var2x != null) {
            this.quantityProperty.set(this.getDefaultQuantity());
         }

         this.fireContextChanged();
      };
      this.updateRunnable = () -> {
         this.fireContextChanged();
      };
      this.drawingNotes = false;
      this.markerListener = new DomDrawListener(this);
      this.tickerListener = (var1x, var2x, var3) -> {
         this.domModel.setReplayMode((ReplayMode)var3);
      };
      this.chartGraphListener = (var1x, var2x, var3) -> {
         this.onChartGraph(var1x, (CompositeGraph)var2x, (CompositeGraph)var3);
      };
      this.scrolling = false;
      this.setMinWidth(300.0);
      // Standalone panels create their own ReplaySource. Chart panels share the chart's sync
      // state.
      this.tickerRegistry = var1 == null ? new ReplaySource() : var1.getSyncState();
      if (var1 != null) {
         this.setPrefWidth(478.0);
      }

      this.parentChart = var1;
      this.table = new DataTable();
      this.domModel = new DomTable(this.settings, this.table);
      this.table.setModel(this.domModel);
      this.setOnKeyPressed((var1x) -> {
         if (var1x.getCode() == KeyCode.ESCAPE && this.notesPanel.showingProperty().get()) {
            this.notesPanel.showingProperty().set(false);
            var1x.consume();
         }

      });
      this.accountSelector = new AccountComboBox();
      this.accountSelector.instrumentProperty().bind(this.instrumentProperty);
      ObservableList var3;
      if (var1 != null) {
         // Shares the chart's account property object, so the panel and chart select the same
         // account.
         this.accountProperty = var1.accountProperty();
      } else {
         var3 = this.accountSelector.getItems();
         // With no chart, the first available account is preselected. No accounts leaves it null.
         if (var3.size() > 0) {
            this.accountProperty.set((Account)var3.get(0));
         }
      }

      this.accountSelector.accountProperty().bindBidirectional(this.accountProperty);
      if (this.accountProperty.get() != null) {
         this.accountSelector.setAccount((Account)this.accountProperty.get());
      }

      this.accountSelector.accountProperty().addListener(this.accountListener);
      this.quantityField = new QuantityBox(this.instrumentProperty, this.quantityProperty, this.manualQuantity);
      this.quickSubmitBar = new QuantitySelector(this.instrumentProperty, this.quantityProperty, this.manualQuantity);
      if (var1 == null) {
         this.linkSelector = new ChartLinkButton(this.chartLinkProperty, true);
         ChartLinkable.register(this);
      }

      String var9 = "-fx-padding: 0.333333em;";
      this.cancelAllButton = this.createOrderButton("BTN_CANCEL_ALL", (var1x) -> OrderUtil.cancelAll2(this.getTradeInstrument(), this.getAccount(), this));
      this.cancelAllButton.setMinWidth(80.0);
      this.cancelAllButton.setStyle(var9);
      this.flattenButton = this.createPositionButton("BTN_FLATTEN", (var1x) -> this.confirmAndRun(() -> {
         AccountService.flatten(this.getAccount(), this.getTradeInstrument(), true, this);
      }));
      this.flattenButton.setMinWidth(65.0);
      this.flattenButton.setStyle(var9);
      this.flattenAllButton = this.createOrderButton("BTN_FLATTEN_ALL", (var1x) -> OrderUtil.cancelAndFlattenAll2(this.getTradeInstrument(), this.getAccount(), this));
      this.flattenAllButton.setMinWidth(75.0);
      this.flattenAllButton.setStyle(var9);
      this.reverseButton = this.createPositionButton("BTN_REVERSE", (var1x) -> this.confirmAndRun(() -> {
         AccountService.reverse(this.getAccount(), this.getTradeInstrument(), this);
      }));
      this.reverseButton.setMinWidth(70.0);
      this.reverseButton.setStyle(var9);
      this.buyMarketButton = this.createBuyButton("BTN_BUY_MKT", (var1x) -> AccountService.buyMarket(this.getQuoteTicker(), this.getAccount(), this.quantityField.getQuantity(), this.getTif(), this.getExitStrategy(), this));
      this.buyMarketButton.setMinWidth(75.0);
      this.buyMarketButton.setStyle(var9);
      this.sellMarketButton = this.createSellButton("BTN_SELL_MKT", (var1x) -> AccountService.sellMarket(this.getQuoteTicker(), this.getAccount(), this.quantityField.getQuantity(), this.getTif(), this.getExitStrategy(), this));
      this.sellMarketButton.setMinWidth(70.0);
      this.sellMarketButton.setStyle(var9);
      this.buyBidButton = this.createBuyButton("BTN_BUY_BID", (var1x) -> AccountService.buyAtBid(this.getQuoteTicker(), this.getAccount(), this.quantityField.getQuantity(), this.getTif(), 0, this.getExitStrategy(), this));
      this.buyBidButton.setMinWidth(75.0);
      this.buyBidButton.setStyle(var9);
      this.sellAskButton = this.createSellButton("BTN_SELL_ASK", (var1x) -> AccountService.sellAtAsk(this.getQuoteTicker(), this.getAccount(), this.quantityField.getQuantity(), this.getTif(), 0, this.getExitStrategy(), this));
      this.sellAskButton.setMinWidth(70.0);
      this.sellAskButton.setStyle(var9);
      this.breakEvenButton = this.createPositionButton("BTN_BREAK_EVEN", (var1x) -> {
         this.confirmAndRun(() -> {
            AccountService.breakEven(this.getAccount(), this.getTradeInstrument(), 0, this);
         });
      });
      this.breakEvenButton.setMinWidth(65.0);
      this.breakEvenButton.setStyle(var9);
      this.notesPanel = new OcoChooser(this.accountProperty);
      ArrayList var4 = new ArrayList();
      var4.add(this.createSpacer(2));
      if (var1 == null) {
         this.confirmDialog = new InstrumentChooser(this.instrumentProperty, false);
         var4.add(this.confirmDialog);
         var4.add(this.createSpacer(2));
      }

      var4.add(this.quantityField);
      if (var1 != null) {
         this.scalePriceProperty.bindBidirectional(var1.scalePriceProperty());
         var4.add(this.createToggleButton(Enums.Icon.LINK_DOCK, "SCALE_PRICE_DOM", this.scalePriceProperty));
      }

      var4.add(this.createSeparator());
      if (var1 == null) {
         var4.add(this.linkSelector);
      }

      var4.add(this.notesPanel);
      var4.add(this.createIconButton(Enums.Icon.ERASER_TOOL, "CLEAR_NOTES", (var1x) -> this.getOwnerWindow().confirm("TITLE_CLEAR_NOTES", "MSG_CLEAR_NOTES", (var2x) -> {
            this.refreshNotes();
        })));
      var4.add(this.createIconButton(Enums.Icon.REFRESH_DATA, "RESET_AT_BID_ASK_COLUMNS", (var1x) -> {
         this.domModel.resetMaxVolumes();
      }));
      var4.add(this.createIconButton(Enums.Icon.CENTER, "CENTER_DOM", (var1x) -> {
         if (this.settings.isLinkedCentering()) {
            Iterator var2x = PlatformUiUtil.getDomPanels((MWInstrument)null).iterator();

            while(var2x.hasNext()) {
               DomPanel var3x = (DomPanel)var2x.next();
               var3x.refreshDom();
            }
         } else {
            this.refreshDom();
         }

      }));
      var4.add(this.createIconToggle(Enums.Icon.LOCK, Enums.Icon.UNLOCK, "LOCK_DOM", this.lockProperty));
      var4.add(new SettingsWidget(this));
      var4.add(this.createIconButton(Enums.Icon.PREFERENCES, "DOM_PREFERENCES", (var1x) -> {
         this.showSettings();
      }));
      if (var1 != null) {
         var4.add(this.createIconButton(Enums.Icon.CLOSE, "CLOSE_PANEL", (var1x) -> {
            var1.setDomVisible(false);
         }));
      }

      this.toolBar.getItems().setAll((Collection)var4);
      this.toolBarVisible.addListener((var1x, var2x, var3x) -> {
         this.settings.set("tb", var3x);
         this.settings.notifyUpdated();
         this.updateTop();
         this.rebuildBottom();
      });
      if (var1 == null) {
         // Ticker lookup for a new instrument runs asynchronously, off the FX thread.
         this.instrumentProperty.addListener((var1x, var2x, var3x) -> {
            TaskScheduler.runAsync(() -> {
               Ticker var4x = this.tickerRegistry.getTicker((MWInstrument)var3x);
               UIUtil.runLater((Runnable)(() -> {
                  this.tickerProperty.set(var4x);
                  PlatformUiUtil.linkInstrument(this, (MWInstrument)var3x);
               }));
            });
         });
      }

      // The ticker is always recorded, but the DOM model only receives it while trading. The
      // beginUpdate and endUpdate calls are paired in finally.
      this.tickerProperty.addListener((var1x, var2x, var3x) -> {
         this.ticker = (Ticker)var3x;
         this.updateContract();
         if (this.isTrading()) {
            try {
               AccountService.beginUpdate();
               this.domModel.setTicker((Ticker)var3x);
            } finally {
               AccountService.endUpdate();
            }

            this.scheduleRefresh();
         }
      });
      // Enabling trading feeds the stored ticker to the model and refreshes. Disabling clears the
      // model's ticker, restores chart scaling and removes the DOM guides. Nothing happens without
      // an instrument.
      this.tradingEnabled.addListener((var1x, var2x, var3x) -> {
         if (this.getInstrument5() != null) {
            if (!var3x) {
               this.refreshChartNotes();
            }

            if (this.ticker != null) {
               try {
                  AccountService.beginUpdate();
                  if (var3x) {
                     this.domModel.setTicker(this.ticker);
                  } else {
                     this.domModel.setTicker((Ticker)null);
                  }
               } finally {
                  AccountService.endUpdate();
               }
            }

            if (!var3x) {
               this.pruneFigures();
            } else {
               this.scheduleRefresh();
            }
         }
      });
      // These bindings make the chart the single source. setInstrument must not be called on a
      // chart panel, since instrumentProperty is bound.
      if (var1 != null) {
         this.instrumentProperty.bind(var1.chartInstrumentProperty());
         this.tickerProperty.bind(var1.tickerProperty());
         this.contractProperty.bind(var1.instrumentProperty());
      } else {
         this.setInstrument(var2);
      }

      this.quickSubmitProperty.addListener((var1x, var2x, var3x) -> {
         this.settings.set("qs", var3x);
         UIUtil.runOnFxThread(() -> {
            this.updateTop();
         });
      });
      // Initial P/L subscription. Later account or contract changes go through resubscribePL.
      if (this.getAccount() != null) {
         Positions.addPLListener(this.getTradeInstrument(), this.getAccountId(), this.plListener);
      }

      this.exitStrategyProperty.addListener((var1x, var2x, var3x) -> {
         this.settings.set("exitStrategy", var3x == null ? null : ((ExitStrategy)var3x).getId());
         if (var1 != null) {
            var1.exitStrategyProperty().set(var3x);
         }

         this.fireContextChanged();
      });
      this.lockProperty.set(this.settings.isLocked());
      this.cursorProperty.addListener((var1x, var2x, var3x) -> {
         if (var3x == null) {
            this.table.setCursor((Cursor)null);
         } else {
            this.table.setCursor(((CursorProvider)var3x).getCursor());
         }

      });
      this.tifProperty.set(this.defaultTif());
      this.tifProperty.addListener((var1x, var2x, var3x) -> {
         this.settings.setTif((TIF)var3x);
      });
      this.quantityProperty.addListener((var1x, var2x, var3x) -> {
         this.settings.set("quantity", var3x);
      });
      this.scalePriceProperty.addListener((var2x, var3x, var4x) -> {
         if (var1 != null) {
            if (var4x) {
               UIUtil.runOnFxThread(() -> {
                  this.redrawNoteIfNeeded(var1.getActiveGraph());
               });
            } else {
               this.refreshChartNotes();
            }

         }
      });
      if (var1 != null) {
         var1.activeGraphProperty().addListener(this.chartGraphListener);
      }

      this.contractProperty.addListener(this.contractListener);
      ExitStrategy.addListener(this.updateRunnable);
      this.setCenter(this.table);
      this.rebuildBottom();
      this.updateTop();
      this.settings.addListener(this.settingsChanged);
      if (var1 != null) {
         this.sceneProperty().addListener((var2x, var3x, var4x) -> {
            if (var4x != null) {
               UIUtil.runOnFxThread(() -> {
                  this.redrawNoteIfNeeded(var1.getActiveGraph());
               });
            }

         });
      }

      this.lockProperty.addListener((var1x, var2x, var3x) -> {
         this.settings.setLocked(var3x);
      });
      this.domModel.setAccountContext(this);
      this.domModel.addTableListener(this.tableListener);
      this.align = this.settings.getAlign();
      this.crossTrade.addListener((var1x, var2x, var3x) -> {
         this.updateContract();
      });
      Positions.addListener(this.refreshPositionTask);
      OrderDirectory.addListener(this.updateLaterTask);
      this.tickerRegistry.replayModeProperty().addListener(this.tickerListener);
      this.domModel.setReplayMode(this.tickerRegistry.getReplayMode());
      this.scheduleRefresh();
      // Only positive widths are saved, so a zero width during layout does not overwrite the
      // stored width.
      this.widthProperty().addListener((var1x, var2x, var3x) -> {
         if (var3x != null && var3x.doubleValue() > 0.0) {
            this.settings.setPanelWidth(var3x.doubleValue());
         }

      });
   }

   @Override
   public ReplaySource getSyncState() {
      return this.tickerRegistry;
   }

   @Override
   public void setAccount(Account var1) {
      this.accountProperty.set(var1);
   }

   public void showSettings() {
      new DomPreferences(this.settings, this).show();
   }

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
    * Order of precedence: the TIF saved in settings, then the instrument's default TIF, then GTC
    * when there is no instrument.
    */
   private TIF defaultTif() {
      MWInstrument var1 = this.getInstrument5();
      TIF var2 = this.settings.getDefaultTif();
      if (var2 == null) {
         var2 = var1 == null ? TIF.GTC : var1.getDefaultTIF();
      }

      return var2;
   }

   /**
    * Only for standalone panels, since a chart binds contractProperty. In cross-trade mode the
    * cross instrument is traded when one exists. Otherwise the displayed instrument is traded.
    */
   private void updateContract() {
      if (this.parentChart == null) {
         MWInstrument var1 = this.getInstrument5();
         if (this.isCrossTrade() && SymbolUtil.hasCrossInstrument(var1)) {
            MWInstrument var2 = SymbolUtil.getCrossInstrument(var1);
            if (var2 != null) {
               this.contractProperty.set(var2);
               return;
            }
         }

         this.contractProperty.set(var1);
      }
   }

   @Override
   public Ticker getTicker() {
      return this.ticker;
   }

   /**
    * Returns null once destroyed. With no selection, the first listed account is used. An empty
    * list gives null.
    */
   @Override
   public Account getAccount() {
      if (this.destroyed) {
         return null;
      } else {
         Account var1 = this.accountSelector.getAccount();
         if (var1 != null) {
            return var1;
         } else {
            ObservableList var2 = this.accountSelector.getItems();
            if (var2.size() > 0) {
               var1 = (Account)var2.get(0);
            }

            return var1;
         }
      }
   }

   /**
    * Open orders are looked up against the lead account, not the selected sub-account.
    */
   private Account leadAccount() {
      Account var1 = this.getAccount();
      return var1 == null ? null : var1.getLeadAccount();
   }

   /**
    * A graph that is not ready yet is retried once after 500 ms by a GraphRedrawTask. A null new
    * graph is ignored.
    */
   private void onChartGraph(Object var1, CompositeGraph var2, CompositeGraph var3) {
      if (var3 != null) {
         if (var3.isReady()) {
            UIUtil.runOnFxThread(() -> {
               this.redrawNoteIfNeeded(var3);
            });
         } else {
            UIUtil.runDelayed(new GraphRedrawTask(this, var3), 500L);
         }

      }
   }

   @Override
   public ChartLink getChartLink() {
      return (ChartLink)this.chartLinkProperty.get();
   }

   @Override
   public void setChartLink(ChartLink var1) {
      this.chartLinkProperty.set(var1);
   }

   public ObjectProperty chartLinkProperty() {
      return this.chartLinkProperty;
   }

   @Override
   public void attachNode(Node var1) {
      if (!this.managedNodes.contains(var1)) {
         this.managedNodes.add(var1);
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
    * In a chart, the chart's quote ticker is used. Standalone, when the contract's active contract
    * has a different key than the current ticker, the ticker for the active contract is looked up
    * instead. A null ticker is returned as is.
    */
   @Override
   public Ticker getQuoteTicker() {
      if (this.parentChart != null) {
         return this.parentChart.getQuoteTicker();
      } else {
         Ticker var1 = this.getTicker();
         if (var1 == null) {
            return var1;
         } else {
            MWInstrument var2 = (MWInstrument)this.contractProperty.get();
            if (var2 != null) {
               var2 = var2.getActiveContract();
            }

            if (var2 != null && !CommonUtil.isEqual(var1.getKey(), var2.getKey())) {
               var1 = this.tickerRegistry.getTicker(var2);
            }

            return var1;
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

   private float getDefaultQuantity() {
      MWInstrument var1 = this.getTradeInstrument();
      return var1 == null ? 0.0F : var1.getDefaultQuantity();
   }

   /**
    * Removes only the DOM price guides from every price graph and leaves other figures alone.
    * Figures are collected first and then removed in one call, so the figure list is not changed
    * while it is being iterated.
    */
   private void pruneFigures() {
      if (this.parentChart != null) {
         try {
            // clearingMarkers is true only for the duration of the removal and is reset in finally
            // even if removal throws.
            this.clearingMarkers = true;
            Iterator var1 = this.parentChart.getGraphs().iterator();

            while(var1.hasNext()) {
               CompositeGraph var2 = (CompositeGraph)var1.next();
               PriceGraph var3 = var2.getPriceGraph();
               if (var3 != null) {
                  ArrayList var4 = new ArrayList();
                  Iterator var5 = var3.getFigures().iterator();

                  while(var5.hasNext()) {
                     BaseFigure var6 = (BaseFigure)var5.next();
                     if (var6 instanceof PriceGuideComponent) {
                        PriceGuideComponent var7 = (PriceGuideComponent)var6;
                        if (var7.isDomGuide()) {
                           var4.add(var7);
                        }
                     }
                  }

                  var3.removeFigures((BaseFigure[])var4.toArray(new BaseFigure[0]));
               }
            }
         } finally {
            this.clearingMarkers = false;
         }

      }
   }

   /**
    * Redraws the price-guide lines for DOM notes on every chart graph. It runs only when attached
    * to a chart and trading. Existing DOM guides are pruned first, so repeated calls do not stack
    * duplicate lines.
    */
   public void drawNotes() {
      if (this.parentChart != null && this.isTrading()) {
         this.pruneFigures();

         try {
            this.drawingNotes = true;
            Iterator var1 = this.parentChart.getGraphs().iterator();

            while(var1.hasNext()) {
               CompositeGraph var2 = (CompositeGraph)var1.next();
               PriceGraph var3 = var2.getPriceGraph();
               if (var3 != null) {
                  Map var4 = this.domModel.getNoteMap();
                  MWInstrument var5 = this.getInstrument5();
                  ArrayList var6 = new ArrayList();
                  Iterator var7 = var4.keySet().iterator();

                  while(var7.hasNext()) {
                     Integer var8 = (Integer)var7.next();
                     // Only the first cell setting stored at a price key is drawn, and only if its
                     // line is enabled.
                     DomCellSettings var9 = (DomCellSettings)CommonUtil.firstOf((List)var4.get(var8));
                     if (var9 != null && var9.getLine().isEnabled()) {
                        ComponentInstance var10 = ActionRegistry.createComponent("price_guide", var3);
                        // Note keys are integer price indices that priceFromIntD converts back to
                        // a price.
                        PriceGuideComponent.saveSettings(var3, var10, var9, var5.priceFromIntD(var8), this.settings);
                        PointGroupDrawing var11 = var10.createFigure(var3);
                        var11.addPoint(null, var11.getChartData());
                        var6.add(var11);
                     }
                  }

                  var3.addFigures(var6);
                  var3.addFigureListener(this.markerListener);
                  var3.refresh();
                  var2.repaint(true, false);
               }
            }
         } finally {
            this.drawingNotes = false;
         }

      }
   }

   public void refreshNotes() {
      this.domModel.resetOrders();
      this.pruneFigures();
   }

   /**
    * Idempotent. The destroyed flag stops repeated teardown, and getAccount() and updateButtons()
    * read it.
    */
   @Override
   public void destroy() {
      if (!this.destroyed) {
         this.destroyed = true;
         ChartLinkable.unregister(this);
         OrderDirectory.removeListener(this.updateLaterTask);
         this.settings.removeListener(this.settingsChanged);
         Positions.removeListener(this.refreshPositionTask);
         Iterator var1 = this.managedNodes.iterator();

         while(var1.hasNext()) {
            Node var2 = (Node)var1.next();
            UIUtil.disposeNode(var2);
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
            Iterator var4 = this.parentChart.getGraphs().iterator();

            while(var4.hasNext()) {
               CompositeGraph var3 = (CompositeGraph)var4.next();
               PriceGraph var5 = var3.getPriceGraph();
               if (var5 != null) {
                  var5.removeFigureListener(this.markerListener);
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

   @Override
   public OrderExpiry getOrderExpiry() {
      return (OrderExpiry)this.settings.getEnum("orderExpiry");
   }

   /**
    * The account id, chart link and cross-trade flag are only written for a standalone panel. A
    * replay account is never written. crossTrade is removed first and added back only when true,
    * so a false flag never appears in the output.
    */
   @Override
   public String toJSON() {
      Map var1 = this.settings.toJson();
      if (this.parentChart == null) {
         Account var2 = this.getAccount();
         if (var2 != null && !var2.isReplay()) {
            var1.put("accountID", var2.getAccountID());
         }

         if (this.chartLinkProperty.get() != null) {
            var1.put("link", ((ChartLink)this.chartLinkProperty.get()).name());
         }

         var1.remove("crossTrade");
         if (this.isCrossTrade()) {
            var1.put("crossTrade", true);
         }
      }

      return JsonSerializable.setProperties(var1);
   }

   @Override
   public void fromJSON(JSONObject var1) {
      this.applySettings(var1.toMap());
   }

   public void applySettings(Map var1) {
      if (var1 != null) {
         MapReader var2 = new MapReader(var1);
         // A "version" key marks the current settings format. A map without it is read through
         // DOMSettingsOld, copied into settings, and listeners are then notified.
         if (var2.has("version")) {
            this.settings.fromJson(var1);
         } else {
            DOMSettingsOld var3 = new DOMSettingsOld();
            var3.fromJSON(new JSONObject(var1));
            var3.copyTo(this.settings);
            this.settings.notifyUpdated();
         }

         // With no ticker yet, or a live ticker, the saved account is restored. For a replay
         // ticker the saved accountID is ignored, so a replay panel keeps its replay account.
         boolean var8 = this.ticker == null ? true : !this.ticker.isReplay();
         String var4;
         if (var8) {
            var4 = var2.getString("accountID");
            if (!CommonUtil.isBlank(var4) && AccountService.findAccount(var4) != null) {
               this.accountSelector.setAccount(AccountService.findAccount(var4));
            }
         }

         if (var2.has("link")) {
            try {
               // An unknown link name throws from valueOf. The error is printed, and the link
               // keeps its previous value.
               this.chartLinkProperty.set(ChartLink.valueOf(var2.getString("link")));
            } catch (Exception var7) {
               var7.printStackTrace();
            }
         }

         MWInstrument var9 = this.getInstrument5();
         this.tifProperty.set(this.defaultTif());
         var4 = "quantity";
         // Quantity restore. A missing value reads as 1. A stored 0 falls back to the instrument
         // default, and the result is raised to the instrument minimum. For example, stored 0 with
         // default 2 gives 2, and stored 0.5 with minimum 1 gives 1.
         float var5 = (float)this.settings.getDouble(var4, 1.0D);
         if (var5 == 0.0F) {
            var5 = this.getDefaultQuantity();
         }

         // A null instrument skips the minimum clamp.
         if (var9 != null && var5 < var9.getMinQuantity()) {
            var5 = var9.getMinQuantity();
         }

         System.err.println("updating quantity: " + var5);
         this.quantityProperty.set(var5);
         if (this.settings.has("exitStrategy")) {
            this.exitStrategyProperty.set(ExitStrategy.getById((String)this.settings.get("exitStrategy")));
         }

         if (var2.has("crossTrade")) {
            this.crossTrade.set(var2.getBoolean("crossTrade"));
         }

         // Layout and chart notes are rebuilt after all settings are applied, so they see the
         // final values. The panel width is only applied when the stored value is positive.
         this.rebuildLayout();
         this.drawNotes();
         this.align = this.settings.getAlign();
         double var6 = this.settings.getPanelWidth();
         if (var6 > 0.0D) {
            this.setWidth(var6);
         }

      }
   }

   void rebuildLayout() {
      UIUtil.runOnFxThread(() -> {
         this.updateTop();
         this.rebuildBottom();
      });
   }

   Map getChartLevels() {
      CompositeGraph var1 = this.parentChart == null ? null : this.parentChart.getActiveGraph();
      return var1 == null ? Collections.emptyMap() : var1.getLevels();
   }

   /**
    * Width is applied before the settings so the owner can lay out at the new size. The chart is
    * relaid out again afterwards in case the settings changed the alignment. Any parse failure is
    * printed and swallowed.
    */
   public void fromJsonString(String var1) {
      try {
         JSONObject var2 = new JSONObject(var1);
         if (var2.has("width")) {
            this.setWidth(var2.getDouble("width"));
            if (this.parentChart != null) {
               this.parentChart.relayout();
            } else if (this.getOwnerWindow() instanceof DomWindow) {
               this.getOwnerWindow().setWidth(var2.getDouble("width"));
            }
         }

         this.fromJSON(var2);
         if (this.parentChart != null) {
            this.parentChart.relayout();
         }
      } catch (Exception var3) {
         var3.printStackTrace();
      }

   }

   @Override
   public GenericTemplate.ObjectType getObjectType() {
      return GenericTemplate.ObjectType.DOM;
   }

   /**
    * Same order as fromJsonString: width first, then settings, then chart relayout. Exceptions are
    * printed, not rethrown.
    */
   @Override
   public void setProperties(Map var1) {
      try {
         MapReader var2 = new MapReader(var1);
         if (var2.has("width")) {
            this.setWidth(var2.getDouble("width"));
            if (this.parentChart != null) {
               this.parentChart.relayout();
            } else if (this.getOwnerWindow() instanceof DomWindow) {
               this.getOwnerWindow().setWidth(var2.getDouble("width"));
            }
         }

         this.applySettings(var1);
         if (this.parentChart != null) {
            this.parentChart.relayout();
         }
      } catch (Exception var3) {
         var3.printStackTrace();
      }

   }

   public BooleanProperty lockFlagProperty() {
      return this.lockProperty;
   }

   public boolean isCrossTrade() {
      return this.crossTrade.get();
   }

   public void setCrossTrade(boolean var1) {
      this.crossTrade.set(var1);
   }

   @Override
   public MWInstrument getInstrument5() {
      return this.ticker == null ? null : this.ticker.getInstrument();
   }

   @Override
   public void setInstrument(MWInstrument var1) {
      this.instrumentProperty.set(var1);
   }

   public DomSettings getSettingsModel() {
      return this.settings;
   }

   @Override
   public Map getProperties() {
      return this.settings.toJson();
   }

   /**
    * Falls back to the platform default account for the instrument. The id returned is always that
    * of the lead account.
    */
   public String getAccountId() {
      Account var1 = this.getAccount();
      if (var1 == null) {
         var1 = AccountService.getDefaultAccount(this.getInstrument5());
      }

      if (var1 == null) {
         return null;
      } else {
         var1 = var1.getLeadAccount();
         return var1 == null ? null : var1.getAccountID();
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

   public void setTrading(boolean var1) {
      this.tradingEnabled.set(var1);
   }

   public BooleanProperty tradingProperty() {
      return this.tradingEnabled;
   }

   /**
    * Position refresh runs 100 ms later through the scheduler, then hops to the FX thread inside
    * refreshPositionTask.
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

   AccountSelector levelAt(float var1) {
      CompositeGraph var2 = this.parentChart == null ? null : this.parentChart.getActiveGraph();
      return var2 == null ? null : var2.getLevelAt(var1);
   }

   /**
    * Copies the current ticker's per-instrument settings to the target instrument's key. Nothing
    * is copied with no ticker or an empty map. Existing settings for the target key are replaced.
    */
   public void transferSettings(MWInstrument var1) {
      Ticker var2 = this.ticker;
      if (var2 != null) {
         Map var3 = (Map)this.settings.getInstrumentSettings().get(var2.getKey());
         if (!CommonUtil.isEmptyMap(var3)) {
            this.settings.getInstrumentSettings().put(var1.getKey(), CommonUtil.copyMap(var3));
         }
      }
   }

   @Override
   public void setWaitCursor(boolean var1) {
      // The scene cursor is set synchronously on the FX thread. The table cursor property is
      // updated later on the FX thread. A null scene only skips the scene cursor.
      UIUtil.runAndWait(() -> {
         if (this.getScene() != null) {
            this.getScene().setCursor(var1 ? Cursor.WAIT : null);
         }

      });
      UIUtil.runLater(() -> {
         this.cursorProperty.set(var1 ? com.melsanex.platform.common.Enums.Cursor.WAIT : null);
      });
   }

   /**
    * Unknown keys return the key itself as the label.
    */
   String buttonText(String var1) {
      Button var2 = this.getButton(var1);
      return var2 == null ? var1 : var2.getText();
   }

   Button getButton(String var1) {
      switch(var1) {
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
    * Four cases: toolbar only, quick-submit bar only, both stacked toolbar over quick-submit, or
    * nothing at the top.
    */
   private void updateTop() {
      boolean var1 = this.settings.isToolBarVisible();
      boolean var2 = this.settings.is("qs");
      if (var1 && !var2) {
         this.setTop(this.toolBar);
      } else if (var2 && !var1) {
         this.setTop(this.quickSubmitBar);
      } else if (var1 && var2) {
         this.setTop(new VBox(new Node[]{this.toolBar, this.quickSubmitBar}));
      } else {
         this.setTop((Node)null);
      }

   }

   /**
    * Rebuilds the bottom widgets from the layout settings. The old managed nodes are disposed and
    * cleared first, and each widget's createNode is expected to register the new node again
    * through attachNode.
    */
   private void rebuildBottom() {
      prinora.BottomSettings var1 = this.settings.getBottomLayout();
      VBox var2 = new VBox();
      boolean var3 = false;
      Iterator var4;
      if (this.settings.isBottomPanelVisible()) {
         var4 = this.managedNodes.iterator();

         while(var4.hasNext()) {
            Node var5 = (Node)var4.next();
            UIUtil.disposeNode(var5);
         }

         this.managedNodes.clear();
         var4 = var1.getWidgets().iterator();

         while(var4.hasNext()) {
            prinora.BottomWidget var6 = (prinora.BottomWidget)var4.next();
            if (var6.isType(TPWidget.EXIT_STRATEGY)) {
               var3 = true;
            }

            Node var7 = var6.createNode(this);
            if (var7 != null) {
               var2.getChildren().add(var7);
            }
         }

         BorderPane.setMargin(var2, this.insets(0, 0, 2, 0));
      }

      // With no exit-strategy widget shown, or the bottom panel hidden, the stored exit strategy
      // and manual quantity are cleared. This stops orders from carrying a strategy the user
      // cannot see.
      if (!var3) {
         this.settings.set("exitStrategy", (Object)null);
         this.exitStrategyProperty.set((Object)null);
         this.manualQuantity.set(false);
      }

      // A fresh, possibly empty VBox is always set, so a hidden bottom panel leaves an empty area
      // rather than the old widgets.
      this.setBottom(var2);
      this.updateButtons();
   }

   /**
    * The old listener is removed before re-adding, so at most one P/L subscription exists. No new
    * subscription is made without both an account id and a trade instrument.
    */
   private void resubscribePL() {
      Positions.removePLListener(this.plListener);
      String var1 = this.getAccountId();
      MWInstrument var2 = this.getTradeInstrument();
      if (!CommonUtil.isBlank(var1) && var2 != null) {
         Positions.addPLListener(var2, var1, this.plListener);
      }

      this.scheduleRefresh();
   }

   private void refreshChartNotes() {
      if (this.parentChart != null) {
         Iterator var1 = this.parentChart.getGraphs().iterator();

         while(var1.hasNext()) {
            CompositeGraph var2 = (CompositeGraph)var1.next();
            if (var2.getPriceGraph() != null) {
               var2.getPriceGraph().endManualScale();
               var2.repaint(true, true);
            }
         }

      }
   }

   private void redrawNoteIfNeeded(CompositeGraph var1) {
      if (var1 != null) {
         if (this.isNoteVisible(var1)) {
            var1.repaint(true, false);
         }
      }
   }

   public void scrollToNote(CompositeGraph var1) {
      if (this.scalePriceProperty.get() && var1 != null) {
         PriceGraph var2 = var1.getPriceGraph();
         DataTable var3 = var1.getTable();
         if (var3 == null) {
            return;
         }

         // scrolling is held true only during the scroll and reset in finally. While it is set,
         // isNoteVisible reports false.
         try {
            this.scrolling = true;
            // The offset between the top of the chart table and the top of the DOM table is
            // converted into the chart price at the DOM's top row. The DOM then scrolls to that
            // price, lining the two up.
            double var4 = UIUtil.localToAncestor(0.0D, 0.0D, var3, this.parentChart == null ? var3 : this.parentChart.getCenter()).getY();
            double var6 = UIUtil.localToAncestor(0.0D, 0.0D, this.table, this).getY();
            double var8 = var2.getPriceAt(var6 - var4);
            this.domModel.scrollToPrice(var8);
         } finally {
            this.scrolling = false;
         }

      }
   }

   /**
    * True only when price scaling is linked, a viewport exists, and the chart's plot range
    * overlaps the DOM's visible price range. The DOM range is taken at the chart plot's top and
    * bottom edges, measured relative to the DOM table.
    */
   public boolean isNoteVisible(CompositeGraph var1) {
      if (this.scalePriceProperty.get() && var1 != null && !this.scrolling) {
         PriceGraph var2 = var1.getPriceGraph();
         DataTable var3 = var1.getTable();
         if (var2 != null && var3 != null) {
            if (this.domModel.getViewport() == null) {
               return false;
            } else {
               double var4 = UIUtil.localToAncestor(0.0D, 0.0D, var3, this.parentChart == null ? var3 : this.parentChart.getCenter()).getY();
               double var6 = var4 + var2.getPlotArea().getHeight();
               double var8 = UIUtil.localToAncestor(0.0D, 0.0D, this.table, this).getY();
               // The top y gives the higher price, so isRangeVisible receives (low, high).
               double var10 = this.domModel.priceAtY(var4 - var8);
               double var12 = this.domModel.priceAtY(var6 - var8);
               return var2.isRangeVisible(var12, var10);
            }
         } else {
            return false;
         }
      } else {
         return false;
      }
   }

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
    * Enables the order buttons from the current position, open orders and edition, then walks the
    * bottom widgets. The whole pass is skipped once the panel is destroyed, because getAccount()
    * returns null by then.
    */
   @Override
   public void updateButtons() {
      if (!this.destroyed) {
         boolean var1 = BuildEdition.isTradingAllowed();
         this.buyMarketButton.setDisable(!var1);
         this.breakEvenButton.setDisable(!var1);
         this.sellMarketButton.setDisable(!var1);
         boolean var2 = CommonUtil.isEmpty((Collection)OrderUtil.getOpenOrders(this.getTradeInstrument(), this.leadAccount()));
         this.cancelAllButton.setDisable(!var1 || var2);
         float var3 = Positions.getPosition(this.getTradeInstrument(), this.getAccount());
         boolean var4 = Positions.hasOpenPositions(this.getTradeInstrument(), this.getAccount());
         this.flattenButton.setDisable(!var1 || !var4);
         // Flatten All stays enabled while there is either an open position or an open order. It
         // is disabled only when both are absent, or when trading is not allowed.
         this.flattenAllButton.setDisable(!var1 || !var4 && var2);
         // Reverse needs a non-zero net position. A position of -2 or 3 enables it, and 0 disables
         // it.
         this.reverseButton.setDisable(!var1 || var3 == 0.0F);
         boolean var5 = this.isDisable();
         MWOrder var6 = (MWOrder)this.orderProperty.get();
         List var7 = null;
         boolean var8 = false;
         MWInstrument var9 = this.getTradeInstrument();
         if (var9 != null) {
            var7 = OrderDirectory.getCancellableOrders(var9);
            Account var10 = this.leadAccount();
            // For a replay lead account, orders from other accounts are dropped. The loop walks a
            // copy so it can remove entries from var7 while iterating.
            if (var10 != null && var10.isReplay()) {
               Iterator var11 = (new ArrayList(var7)).iterator();

               while(var11.hasNext()) {
                  MWOrder var12 = (MWOrder)var11.next();
                  if (var12.getAccount() != var10) {
                     var7.remove(var12);
                  }
               }
            }

            var8 = !CommonUtil.isEmpty((Collection)var7);
         }

         // Per-widget rule. When the whole panel is disabled, every widget is disabled. Otherwise
         // a widget's own DisableHandler decides. A widget with no handler that is currently
         // disabled is re-enabled, except entry buttons, which follow the risk-enabled flag of
         // their trade context.
         Iterator var13 = this.managedNodes.iterator();

         while(true) {
            while(true) {
               label93:
               while(true) {
                  if (!var13.hasNext()) {
                     return;
                  }

                  Node var14 = (Node)var13.next();
                  if (var5) {
                     var14.setDisable(true);
                  } else {
                     ObservableMap var15 = var14.getProperties();
                     DisableHandler var16 = (DisableHandler)var15.get("DISABLE_ACTION");
                     if (var16 != null) {
                        var16.onDisable(var14, this, var6, var3, var8);
                     } else {
                        try {
                           if (var14.isDisable()) {
                              TPWidget var17 = (TPWidget)var15.get("WIDGET_TYPE");
                              if (var17 != null && var17.isEntryButton()) {
                                 TradeContext var18 = (TradeContext)var15.get("TRADE_CONTEXT");
                                 var14.setDisable(!var18.riskEnabledProperty().get());
                                 // Skips the unconditional re-enable below, so an entry button
                                 // keeps the state set from its trade context.
                                 continue label93;
                              }

                              var14.setDisable(false);
                           }
                        } catch (Exception var19) {
                           // Failures whose message starts with "Spinner.disable" are ignored
                           // silently. Any other failure logs the widget class and its stack
                           // trace, and the loop carries on with the next widget.
                           if (!var19.getMessage().startsWith("Spinner.disable")) {
                              System.err.println(var14.getClass().getName());
                              var19.printStackTrace();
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
    * Skipped after destroy, or with no trade instrument or account. Positions are read for the
    * lead account. The average price is rounded to the instrument's tick.
    */
   private void updatePositions() {
      if (this.destroyed) {
         return;
      }

      MWInstrument var1 = this.getTradeInstrument();
      Account var2 = this.getAccount();
      if (var1 != null && var2 != null) {
         var2 = var2.getLeadAccount();
         this.avgPriceProperty.set(var1.round(Positions.getAvgPrice(var1, var2)));
         this.positionProperty.set(Positions.getPosition(var1, var2));
         this.plProperty.set(Positions.getPL(var1, var2));
         this.priceMovementProperty.set(Positions.getPriceMovement(this.getQuoteTicker(), var2));
         this.domModel.refresh();
      }
   }
}
