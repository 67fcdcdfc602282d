/*
 * A JavaFX panel for setting up, activating, entering, closing and deactivating a chart strategy,
 * which also shows the strategy's position and profit figures. The constructor builds the toolbar
 * and action buttons and wires them to the strategy. It registers the panel as a listener on the
 * study, the chart ticker, the global Positions and the strategy's position tracker, and destroy
 * removes those registrations again. Slow strategy calls run through TaskScheduler, and the UI
 * work that follows them is posted back with UIUtil.runLater. rebuildGrids picks which buttons and
 * value rows appear, updateControls syncs enabled and selected states, and a floating panel can be
 * dragged and remembers its edge-anchored location per strategy.
 */
package com.melsanex.platform.ui.draw.graph;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums.Icon;
import com.melsanex.common.TaskScheduler;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.TimeFormat;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.Positions;
import com.melsanex.platform.databean.StrategyPanelSettings;
import com.melsanex.platform.databean.StudyInfo;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;
import com.melsanex.platform.ui.component.MessagePane;
import com.melsanex.platform.ui.draw.graph.ChartActions.ChartTransform;
import com.melsanex.platform.ui.draw.graph.Strategies.ChartStrategy;
import com.melsanex.platform.ui.draw.graph.Strategies.StudyModel;
import com.melsanex.platform.ui.draw.graph.Strategies.StudySettingsDialog;
import com.melsanex.platform.ui.draw.graph.TradingControls.AccountComboBox;
import com.melsanex.platform.ui.util.Refreshable;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.WeakHashMap;
import java.util.concurrent.ScheduledFuture;

import javafx.beans.value.ChangeListener;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.HPos;
import javafx.geometry.Point2D;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.Label;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.ToggleGroup;
import javafx.scene.control.ToolBar;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;

public class StrategyPanel extends BorderPane implements ChartTransform, Refreshable, PropertyChangeListener
{
  /**
   * Maps each strategy to its last panel location as a java.awt Point2D, where negative
   * coordinates mean the panel is anchored to the right or bottom edge. The map is static, so a
   * panel rebuilt for the same strategy restores the spot, for example after popping in or out.
   * The keys are weak, so an entry can go once its strategy is no longer referenced.
   */
  private static WeakHashMap panelLocations = new WeakHashMap();
  
  private ToggleButton longButton, shortButton, autoEntryButton;
  private Button enterNowButton, closeNowButton, activateButton, cancelButton, deactivateButton;
  private AccountComboBox instrumentSelector;
  private GridPane actionGrid, infoGrid;
  private Label positionLabel, entryPriceLabel, currentPnLLabel, targetPnLLabel, stopPnLLabel, totalPnLLabel, riskRatioLabel, realizedPnLLabel, unrealizedPnLLabel;
  protected ToolBar toolBar;
  HBox header;
  private Point2D dragOffset;
  /**
   * Records whether the blink task is running. setHighlighted compares against it, so repeated
   * calls with the same value never start a second repeating task.
   */
  boolean highlighted = false;

  /**
   * Handle of the repeating blink task. destroy and setHighlighted(false) cancel it and set it to
   * null.
   */
  ScheduledFuture blinkTask;
  
  private ChartStrategy strategy;
  /**
   * Set once by destroy and checked by isInactive and updateInstruments, so callbacks that arrive
   * late do nothing.
   */
  private boolean destroyed = false;
  /**
   * Kept as a field because the same instance is added to both Positions and the position tracker
   * and must be passed unchanged to removeListener in destroy.
   */
  private Runnable positionsListener = () -> updateValues();
  

  /**
   * Pushes the account chosen in the combo box to the strategy. A null account is ignored, so the
   * strategy keeps its previous account id.
   */
  private ChangeListener accountListener = (val, oldVal, newVal) -> 
  {
    Account account = (Account)newVal;
    if (account != null)
      strategy.setAccountId(account.getAccountID());
  };


  /**
   * The floating flag decides the width cap, the toolbar icon, whether dragging is enabled and the
   * header layout. Listeners are registered only after the controls and grids exist, because their
   * callbacks touch those fields.
   */
  public StrategyPanel(ChartStrategy strategy, boolean floating)
  { 
    // Captured once and used by the button handlers long after construction.
    ChartPanel chartPanel = strategy.getTabController().getChartPanel();
    this.strategy = strategy;
    Study s = this.strategy.getStudy();
    
    if (floating)
      setMaxWidth(400);
    
    toolBar = createToolBar();
    toolBar.setMinWidth(75);
    toolBar.getItems().add(createSpacer());
    // Reset is refused while the strategy is active. Enter and cancel are disabled before the
    // background reset so they can't be clicked meanwhile. Afterwards the direction currently
    // chosen in the toggles, if any, is applied again to the study before the controls and grids
    // are refreshed.
    toolBar.getItems().add(createIconButton(Icon.REFRESH_DATA, e -> {
      if (this.strategy.isActive())
      {
        showMessage("TITLE_ACTIVE_STRATEGY", "MSG_ACTIVE_STRATEGY");
        return;
      }
      enterNowButton.setDisable(true);
      cancelButton.setDisable(true);
      TaskScheduler.execute(() -> {
        this.strategy.reset();
        UIUtil.runLater(() -> {
          setHighlighted(false);
          if (longButton.isSelected() || shortButton.isSelected())
            this.strategy.getStudy().setLong(longButton.isSelected());
          updateControls();
          updateValues();
          rebuildGrids();
        });
      });
    }));
    // showAndWait blocks until the dialog closes, so the instrument list and grids are rebuilt
    // from whatever was saved. While the strategy is active, the dialog is frozen against edits.
    toolBar.getItems().add(createIconButton(Icon.PENCIL, e -> {
      StudySettingsDialog dialog = new StudySettingsDialog(this.strategy.getStudyDefinition());
      if (this.strategy.isActive())
        dialog.freezeEditing();
      dialog.showAndWait();
      updateInstruments();
      rebuildGrids();
    }));
    // Flips the stored floating flag to the opposite of how this panel was built and asks the
    // chart panel to rebuild the strategy panel in the new mode.
    toolBar.getItems().add(createIconButton((floating ? Icon.POPIN : Icon.POPOUT2), e -> {
      strategy.getModel().getPanelSettings().setFloatingPanel(!floating);
      chartPanel.updateStrategyPanel(strategy);
    }));
    toolBar.getItems().add(createIconButton(Icon.CLOSE, e -> {
      if (this.strategy.isActive())
      {
        showMessage("TITLE_ACTIVE_STRATEGY", "MSG_ACTIVE_STRATEGY");
      }
      else if (confirm("TITLE_CLOSE_STRATEGY_CONFIRM", "MSG_CLOSE_STRATEGY_CONFIRM"))
      {
        chartPanel.removeStrategy(this.strategy);
      }
    }));
    
    // The toggle has already changed its own selection when this runs, so while the strategy is
    // active both toggles are reset from the study, which undoes the click.
    longButton = createToggleButton("BTN_LONG", e -> {
      if (this.strategy.isActive())
      {
        longButton.setSelected(s.isLong());
        shortButton.setSelected(s.isShort());
        updateControls();
        return;
      }
      s.setLong(true);
      updateControls();
    });
    shortButton = createPairedToggleButton("BTN_SHORT", e -> {
      if (this.strategy.isActive())
      {
        longButton.setSelected(s.isLong());
        shortButton.setSelected(s.isShort());
        updateControls();
        return;
      }
      s.setLong(false);
      updateControls();
    });
    // The group keeps at most one direction selected, but it still allows neither, which the
    // activate check handles.
    ToggleGroup group = new ToggleGroup();
    longButton.setToggleGroup(group);
    shortButton.setToggleGroup(group);

    // As with the direction toggles, a click while active is undone by restoring the stored
    // auto-entry flag.
    autoEntryButton = createOptionToggleButton("BTN_AUTO_ENTRY", e -> {
      if (this.strategy.isActive())
      {
        longButton.setSelected(s.isLong());
        shortButton.setSelected(s.isShort());
        autoEntryButton.setSelected(this.strategy.getModel().getSettings().isAutoEntry());
        updateControls();
        return;
      }
      this.strategy.getModel().getSettings().setAutoEntry(autoEntryButton.isSelected());
      updateControls();
    });
    autoEntryButton.setSelected(this.strategy.getModel().getSettings().isAutoEntry());

    activateButton = createButton("BTN_ACTIVATE", e -> {
      if (this.strategy.getModel() == null)
        return;
      // longShort is false only when auto entry is both selected and supported. Example: auto
      // entry is selected but the study doesn't support it, so longShort is true and a direction
      // is still required if the study supports long/short.
      boolean longShort = autoEntryButton.isSelected() && this.strategy.getModel().getStudyInfo().isSupportsAutoEntry() ? false : true;
      boolean supports = this.strategy.getModel().getStudyInfo().isSupportsLongShort();
      BarSize bs = chartPanel.getChart().getBarSize();
      // Studies limited to range or renko bars can't be activated on any other bar type, and the
      // hybrid and NT renko variants are also accepted.
      if (s.getRuntimeDescriptor().isRangeOrRenkoOnly() && !bs.isRange() && !bs.isRenko() && bs.getType() != Enums.BarSizeType.NT_RENKO && !bs.isHybridRenko())
      {
        showMessage("TITLE_RANGE_RENKO_REQD", "MSG_RANGE_RENKO_REQD");
        return;
      }
      else if (longShort && supports && (!longButton.isSelected() && !shortButton.isSelected()))
      {
        showMessage("TITLE_CHOOSE_LONG_SHORT", "MSG_CHOOSE_LONG_SHORT");
        return;
      }
      // When the strategy is already active, only the grids and controls are refreshed.
      if (this.strategy.isActive())
      {
        CommonUtil.log.warning("StrategyPanel::Activate() Strategy is active!");
        rebuildGrids();
        updateControls();
        return;
      }
      // With auto entry off, the direction comes from the toggles. With it on, the study's
      // direction is left as it is.
      if (!s.getSettings().isAutoEntry())
        s.setLong(longButton.isSelected());
      TaskScheduler.execute(() -> {
        this.strategy.activate();
        UIUtil.runLater(() -> {
          updateControls();
          setHighlighted(true);
          chartPanel.getTradingPanel().setExpanded(true);
        });
      });
    });
    deactivateButton = createButton("BTN_DEACTIVATE", e -> {
      // The veto is cleared on each click, so a "No" from an earlier deactivation doesn't carry
      // over.
      this.strategy.getStudy().setVetoCloseOnDeactivate(false);
      String details = "";
      // Builds a comma-separated list with one entry per ticker that holds a nonzero position,
      // made of the formatted quantity and the display symbol.
      for (Ticker t : this.strategy.getTickers())
      {
        float pos = this.strategy.getPositionTracker().getPositionAsFloat(t);
        if (pos != 0)
        {
          if (!CommonUtil.isEmpty(details))
            details += ",";
          details += TimeFormat.format(pos)+" "+t.getSymbolDisplay(); 
        }
      }
      // The prompt appears only when close-on-deactivate is set and a position is open. No keeps
      // positions by setting the veto, Cancel aborts the deactivation, and any other answer goes
      // ahead with the close.
      if (this.strategy.getModel().getSettings().isCloseOnDeactivate() && !CommonUtil.isEmpty(details))
      {
        MessagePane p = new MessagePane(MessagePane.Type.CONFIRM_CANCEL, "TITLE_CONFIRM_CLOSE_DEACTIVATE", getString("MSG_CONFIRM_CLOSE_DEACTIVATE", details), 550);
        getAppFrame().showDialog(p);
        if (p.isNo())
          this.strategy.getStudy().setVetoCloseOnDeactivate(true);
        else if (p.isCancel())
          return;
      }
      enterNowButton.setDisable(true);
      cancelButton.setDisable(true);
      TaskScheduler.execute(() -> {
        this.strategy.deactivate();
        UIUtil.runLater(() -> {
          setHighlighted(false);
          updateControls();
          rebuildGrids();
        });
      });
    });
    
    // Disables both entry buttons right away, then rebuilds the grid after the background cancel,
    // which re-enables whichever buttons still apply.
    cancelButton = createSecondaryButton("BTN_CANCEL", e -> {
      enterNowButton.setDisable(true);
      cancelButton.setDisable(true);
      TaskScheduler.execute(() -> {
        this.strategy.cancelEntry();
        UIUtil.runLater(() -> {
          setHighlighted(false);
          updateControls();
          rebuildGrids();
        });
      });
    });
    
    // No refresh is queued here, because the resulting entry-state change reaches propertyChange,
    // which rebuilds the grids.
    enterNowButton = createButton("BTN_ENTER_NOW", e -> {
      enterNowButton.setDisable(true);
      cancelButton.setDisable(false);
      TaskScheduler.execute(() -> this.strategy.enterNow());
    });

    // The highlight is dropped before the close is sent, and the grids are rebuilt once it
    // returns.
    closeNowButton = createButton("BTN_CLOSE_NOW", e -> {
      setHighlighted(false);
      TaskScheduler.execute(() -> {
        this.strategy.closePosition();
        UIUtil.runLater(() -> {
          updateControls();
          rebuildGrids();
        });
      });
    });

    instrumentSelector = new AccountComboBox();
    // The bidirectional binding makes choosing an account here change the trading panel's active
    // account, and the reverse. The listener is added after setAccount, so the initial value
    // doesn't fire it, and the account id is set explicitly further down instead.
    instrumentSelector.accountProperty().bindBidirectional(chartPanel.getTradingPanel().activeAccountProperty());
    instrumentSelector.setAccount(chartPanel.getTradingPanel().getActiveAccount());
    instrumentSelector.accountProperty().addListener(accountListener);
    
    updateInstruments();
    
    positionLabel = createValueLabel();
    entryPriceLabel = createValueLabel();
    currentPnLLabel = createValueLabel();
    targetPnLLabel = createValueLabel();
    stopPnLLabel = createValueLabel();
    totalPnLLabel = createValueLabel();
    riskRatioLabel = createValueLabel();
    realizedPnLLabel = createValueLabel();
    unrealizedPnLLabel = createValueLabel();
    
    actionGrid = createGridPane();
    actionGrid.setAlignment(Pos.TOP_CENTER);
    actionGrid.setPadding(insets(5,5,5,5));
    
    infoGrid = createGridPane();
    infoGrid.setVgap(3);
    infoGrid.setPadding(insets(0,10,20,10));
    infoGrid.setMaxWidth(Double.MAX_VALUE);
    
    applyLabelStyle(activateButton, deactivateButton);
    styleButtons(longButton, shortButton, cancelButton, closeNowButton, enterNowButton);
    
    UIUtil.setHalignment(HPos.RIGHT, longButton, cancelButton);
    UIUtil.setHalignment(HPos.CENTER, activateButton, deactivateButton, closeNowButton, instrumentSelector);
    UIUtil.setHalignment(HPos.LEFT, shortButton, enterNowButton);

    // Both grids are filled once before display. Later changes come through propertyChange, the
    // toolbar actions and the refresh methods.
    rebuildGrids();
    updateControls();
    // Study events drive state and value updates, ticker bid/ask events drive profit updates, and
    // position events refresh the values. destroy must remove each of these.
    this.strategy.getStudy().addPropertyChangeListener(this);
    Positions.addListener(positionsListener);
    Ticker t = chartPanel.getChart().getTicker();
    if (t != null)
      t.addPropertyChangeListener(this);
    Account a = chartPanel.getTradingPanel().getActiveAccount();
    this.strategy.setAccountId(a == null ? null : a.getAccountID());
    this.strategy.getPositionTracker().addListener(positionsListener);
    
    HBox.setHgrow(toolBar, Priority.ALWAYS);
    // In floating mode the drag filters sit on both the toolbar and the title label, so the panel
    // can be dragged by its header.
    if (floating)
    {
      getStyleClass().add("floating-panel");
      this.setPickOnBounds(true);
      
      toolBar.addEventFilter(MouseEvent.ANY, dragHandler);
      Label lbl = createTextLabel(strategy.getStudy().getLabel());
      lbl.addEventFilter(MouseEvent.ANY, dragHandler);
      header = createHBox(createStrut(5), lbl, createStrut(5), toolBar);
      setCenter(createVBox(header, actionGrid, infoGrid));
    }
    else
    {
      header = createHBox(toolBar);
      setCenter(createVBox(header, actionGrid, infoGrid));
    }
    // Restore the last location stored for this strategy
    java.awt.geom.Point2D loc = (java.awt.geom.Point2D)panelLocations.get(this.strategy);
    // With no stored location, (-20, -20) anchors the panel to the bottom-right corner.
    if (loc != null)
      setPanelLocation(loc.getX(), loc.getY());
    else
      setPanelLocation(-20, -20);
    // A panel built for an already active strategy starts blinking at once.
    if (this.strategy.isActive())
      setHighlighted(true);
    updateValues();
    updatePnL();
  }

  // Moves the floating panel, anchoring it to the edges nearest to its center
  EventHandler dragHandler = e -> {
    MouseEvent me = (MouseEvent)e;
    if (MouseEvent.DRAG_DETECTED.equals(me.getEventType()))
    {
      // dragOffset is the pointer position inside the panel when the drag starts. Subtracting it
      // keeps the panel from jumping so its corner sits under the pointer.
      dragOffset = screenToLocal(me.getScreenX(), me.getScreenY());
    }
    else if (MouseEvent.MOUSE_DRAGGED.equals(me.getEventType()))
    {
      // Covers a drag whose DRAG_DETECTED event was not seen, using the current pointer as the
      // grab point.
      if (dragOffset == null)
        dragOffset = screenToLocal(me.getScreenX(), me.getScreenY());
      
      AnchorPane anchor = (AnchorPane)UIUtil.findAncestor(StrategyPanel.this, AnchorPane.class);
      Point2D p = anchor.screenToLocal(me.getScreenX(), me.getScreenY());
      double anchorWidth = anchor.getWidth();
      double anchorHeight = anchor.getHeight();
      double x = getBoundsInParent().getMinX();
      double y = getBoundsInParent().getMinY();
      double xCenter = x+(getWidth()/2.0);
      double yCenter = y+((double)getHeight()/2.0);
      double offsetX = 0;
      double offsetY = 0;
      
      // A panel whose center is in the upper half is anchored to the top with a non-negative
      // offset. Otherwise it is anchored to the bottom with a negative value. Example: anchor
      // height 600, panel height 200, pointer y 350, grab y 50 gives -(600-300-200) = -100, i.e.
      // 100 from the bottom. A result of zero or more is forced to -1, because 0 would make
      // setPanelLocation pick top anchoring.
      if (yCenter < (double)anchorHeight/2.0)
      {
        offsetY = p.getY() - dragOffset.getY();
        if (offsetY < 0)
          offsetY = 0;
      }
      else
      {
        offsetY = -(anchorHeight - (p.getY() - dragOffset.getY()) - getHeight());
        if (offsetY >= 0)
          offsetY = -1;
      }
      // The same rule applies horizontally: the left edge when the center is in the left half,
      // otherwise a negative right-edge offset, clamped to -1 rather than 0.
      if (xCenter < (double)anchorWidth/2.0)
      {
        offsetX = p.getX() - dragOffset.getX();
        if (offsetX < 0)
          offsetX = 0;
      }
      else
      {
        offsetX = -(anchorWidth - (p.getX() - dragOffset.getX()) - getWidth());
        if (offsetX >= 0)
          offsetX = -1;
      }
      setPanelLocation(offsetX, offsetY);
    }
    else if (MouseEvent.MOUSE_RELEASED.equals(me.getEventType()))
    {
      // Cleared so the next drag measures a new grab point.
      dragOffset = null;
    }
  };
  
  /**
   * Maps the current anchors back to the signed form that setPanelLocation takes: a right or
   * bottom anchor is returned negated. If either axis has no anchor, the default (-20, -20) is
   * returned.
   */
  public java.awt.geom.Point2D getPanelLocation()
  {
    Double top = AnchorPane.getTopAnchor(StrategyPanel.this);
    Double bottom = AnchorPane.getBottomAnchor(StrategyPanel.this);
    Double left = AnchorPane.getLeftAnchor(StrategyPanel.this);
    Double right = AnchorPane.getRightAnchor(StrategyPanel.this);
    if ((top == null && bottom == null) || (left == null && right == null))
      return createPoint(-20, -20);
    return createPoint(left == null ? -right : left, top == null ? -bottom : top);
  }
  
  // Negative values anchor the panel to the right or bottom edge
  public void setPanelLocation(double x, double y)
  {
    // The opposite anchor is cleared first, because AnchorPane stretches a node that has both top
    // and bottom (or left and right) anchors.
    if (y < 0)
    {
      AnchorPane.setTopAnchor(StrategyPanel.this, null);
      AnchorPane.setBottomAnchor(StrategyPanel.this, toAnchorOffset(y));
    }
    else
    {
      AnchorPane.setBottomAnchor(StrategyPanel.this, null);
      AnchorPane.setTopAnchor(StrategyPanel.this, y);
    }
    if (x < 0)
    {
      AnchorPane.setLeftAnchor(StrategyPanel.this, null);
      AnchorPane.setRightAnchor(StrategyPanel.this, toAnchorOffset(x));
    }
    else
    {
      AnchorPane.setRightAnchor(StrategyPanel.this, null);
      AnchorPane.setLeftAnchor(StrategyPanel.this, x);
    }
    // The signed values are stored as passed in, so the next panel for this strategy restores the
    // same edge choice.
    panelLocations.put(strategy, createPoint(x, y));
  }
  
  public String getStudyLabel()
  {
    return strategy.getStudy().getLabel();
  }
  
  /**
   * Both refresh entry points post the rebuild to the UI thread, so they can be called from any
   * thread.
   */
  public void refreshGridsOnStudy()
  {
    UIUtil.runLater(() -> rebuildGrids());
  }
  
  public void refreshGridsOnUpdate()
  {
    UIUtil.runLater(() -> rebuildGrids());
  }
  
  @Override
  public void destroy()
  {
    // destroy is idempotent. Each listener added in the constructor is removed, and the chart-side
    // removals are guarded because the tab controller, chart panel or trading panel may already be
    // gone.
    if (destroyed)
      return;
    destroyed = true;
    if (blinkTask != null)
      blinkTask.cancel(true);
    blinkTask = null;
    if (strategy.getTabController() != null)
    {
      ChartPanel chartPanel = strategy.getTabController().getChartPanel();
      if (chartPanel != null)
      {
        Ticker t = chartPanel.getChart().getTicker();
        if (t != null)
          t.removePropertyChangeListener(this);
        if (chartPanel.getTradingPanel() != null)
          instrumentSelector.accountProperty().unbindBidirectional(chartPanel.getTradingPanel().activeAccountProperty());
      }
    }
    strategy.getPositionTracker().removeListener(positionsListener);
    if (strategy.getStudy() != null)
      strategy.getStudy().removePropertyChangeListener(this);
    Positions.removeListener(positionsListener);
    instrumentSelector.accountProperty().removeListener(accountListener);
    instrumentSelector.instrumentProperty().unbind();
    instrumentSelector.destroy();
    // Cleared last. A null strategy makes isInactive true, so any refresh still queued returns
    // early.
    strategy = null;
  }

  /**
   * Reused Runnable instances that propertyChange hands to TaskScheduler.schedule with a 200
   * delay, each posting its label update to the UI thread.
   */
  private Runnable pnlRefresher = () -> UIUtil.runLater(() -> updatePnL());
  private Runnable valuesRefresher = () -> UIUtil.runLater(() -> updateValues());
  @Override
  public void propertyChange(PropertyChangeEvent evt)
  {    
    // Events from the study schedule a value refresh, and a state or entryState change also
    // rebuilds the grids and drops the highlight once inactive. From any other source, which here
    // is the chart ticker, only bid/ask changes while active trigger a profit refresh.
    if (isInactive())
      return;
    
    if (evt.getSource() == strategy.getStudy())
    {
      TaskScheduler.schedule(valuesRefresher, 200);
      
      if (CommonUtil.in(evt.getPropertyName(), "state", "entryState"))
        UIUtil.runLater(() -> {
          rebuildGrids();
          updateControls();
          if (!strategy.isActive())
            setHighlighted(false);
        });
    }
    else if (strategy.isActive() && CommonUtil.in(evt.getPropertyName(), "bidPrice", "askPrice"))
      TaskScheduler.schedule(pnlRefresher, 200);
  }
  
  public ChartStrategy getStrategy()
  {
    return strategy;
  }

  private void updateValues()
  {
    // Checked again inside the posted block, because destroy can null the strategy between posting
    // and running.
    if (isInactive())
      return;

    UIUtil.runLater(() -> {
      updatePnL();
      
      if (strategy == null)
        return;
      
      StudyModel model = strategy.getModel();
      if (model == null)
        return;

      StrategyPanelSettings settings = model.getPanelSettings();
      
      if (settings.isShowRealizedPnL())
        setAmount(realizedPnLLabel, strategy.getRealizedPnL());
      
      if (settings.isShowPosition())
      {
        float position = strategy.getPosition();
        // A flat position of 0 shows the N/A text instead of a number.
        positionLabel.setText(position == 0 ? getString("LBL_NA") : TimeFormat.format(position));
      }

      if (settings.isShowEntryPrice())
      {
        String entryPrice = strategy.getEntryPriceText();
        entryPriceLabel.setText(CommonUtil.isEmpty(entryPrice) ? getString("LBL_NA") : entryPrice);
      }
      
      if (settings.isShowTargetPnL() || settings.isShowStopPnL() || settings.isShowRiskRatio())
      {
        double target = strategy.getTargetPnL();
        double stop = strategy.getStopPnL();
        if (settings.isShowStopPnL())
          setAmount(stopPnLLabel, stop);
        if (settings.isShowTargetPnL())
          setAmount(targetPnLLabel, target);
        if (settings.isShowRiskRatio())
        {
          // The ratio is |target / stop|, for example target 300 and stop -100 give 3.00. If
          // either is zero the ratio stays 0 and shows N/A.
          double ratio = 0;
          if (target != 0 && stop != 0)
            ratio = Math.abs(target / stop);
          riskRatioLabel.setText((ratio == 0) ? getString("LBL_NA") : CommonUtil.format((double)ratio, 2));
        }
      }
    });
  }
  
  /**
   * Must run on the UI thread because it sets label text: updateValues calls it inside runLater,
   * and pnlRefresher posts it. Hidden figures are not computed, and a null settings object skips
   * everything.
   */
  private void updatePnL()
  {
    if (isInactive())
      return;
    
    StudyModel model = strategy.getModel();
    if (model == null)
      return;

    StrategyPanelSettings settings = model.getPanelSettings();
    if (settings != null && (settings.isShowCurrentPnL() || settings.isShowUnrealizedPnL() || settings.isShowTotalPnL()))
    {
      double unrealized = strategy.getUnrealizedPnL();
      if (settings.isShowUnrealizedPnL())
        setAmount(unrealizedPnLLabel, unrealized);
      if (settings.isShowCurrentPnL())
      {
        // Current P&L is realized plus unrealized, for example 120.5 + (-20.25) = 100.25, rounded
        // to 3 decimals. Total P&L uses the total realized figure in place of the realized one.
        double currentPL = strategy.getRealizedPnL() + unrealized;
        setAmount(currentPnLLabel, CommonUtil.round(currentPL, 3));
      }
      if (settings.isShowTotalPnL())
      {
        double totalPL = strategy.getTotalRealizedPnL() + unrealized;
        setAmount(totalPnLLabel, CommonUtil.round(totalPL, 3));
      }
    }
  }

  /**
   * Both grids are cleared and refilled from scratch, so the caller only needs to change model or
   * study state and call this. Every single-control action row spans both columns.
   */
  private void rebuildGrids()
  {
    if (isInactive())
      return;

    StudyModel model = strategy.getModel();
    if (model == null)
      return;
    
    StudyInfo info = model.getStudyInfo();
    actionGrid.getChildren().clear();
    int rowCount = 0;
    
    if (info.isManualEntry())
    {
      if (info.isSupportsLongShort())
        actionGrid.addRow(rowCount++, longButton, shortButton);
      // When auto entry is unsupported, the hidden toggle is deselected so it can't keep the
      // direction toggles disabled in updateControls.
      if (info.isSupportsAutoEntry())
        actionGrid.add(autoEntryButton, 0, rowCount++, 2, 1);
      else
        autoEntryButton.setSelected(false);
    }

    Study s = strategy.getStudy();
    // Auto entry counts only when it is enabled in the settings and supported by the study.
    boolean autoEntry = strategy.getModel().getSettings().isAutoEntry() && info.isSupportsAutoEntry();
    // INACTIVE shows Activate. ACTIVE and DORMANT show Deactivate for non-manual or auto-entry
    // studies, Close Now when the entry is open, and otherwise Cancel and Enter Now, with Enter
    // Now disabled while WAITING_ENTRY. Any other state adds no action button.
    switch(s.getState())
    {
      case INACTIVE:
          actionGrid.add(activateButton, 0, rowCount++, 2, 1);
        break;

      case ACTIVE:
      case DORMANT:
        if (!info.isManualEntry() || autoEntry)
          actionGrid.add(deactivateButton, 0, rowCount++, 2, 1);
        else if (s.getEntryState() == Enums.EntryState.OPEN)
          actionGrid.add(closeNowButton, 0, rowCount++, 2, 1);
        else
        {
          if (!info.isManualEntry() || autoEntry)
          {
            cancelButton.setDisable(false);
            UIUtil.setHalignment(HPos.CENTER, cancelButton);
            actionGrid.add(cancelButton, 0, rowCount++, 2, 1);
          }
          else
          {
            enterNowButton.setDisable(s.getEntryState() == Enums.EntryState.WAITING_ENTRY);
            cancelButton.setDisable(false);
            UIUtil.setHalignment(HPos.RIGHT, cancelButton);
            actionGrid.addRow(rowCount++, cancelButton, enterNowButton);
          }
        }            
        break;
    }
    // The instrument/account selector always takes the last action row.
    actionGrid.add(instrumentSelector, 0, rowCount++, 2, 1);
    
    rowCount = 0;
    
    StrategyPanelSettings settings = model.getPanelSettings();
    StudyHeader header = strategy.getStudy().getHeader();
    
    // A value row appears only when the study header supports the figure and the panel settings
    // enable it, so rows are numbered densely in this fixed order.
    infoGrid.getChildren().clear();
    if (header.supportsPosition() && settings.isShowPosition())
      infoGrid.addRow(rowCount++, createCaptionLabel("LBL_POSITION"), createSpacer(), positionLabel);
    if (header.supportsEntryPrice() && settings.isShowEntryPrice())
      infoGrid.addRow(rowCount++, createCaptionLabel("LBL_ENTRY_PRICE"), createSpacer(), entryPriceLabel);
    
    if (header.supportsUnrealizedPL() && settings.isShowUnrealizedPnL())
      infoGrid.addRow(rowCount++, createCaptionLabel("LBL_UNREALIZED_PL"), createSpacer(), unrealizedPnLLabel);
    if (header.supportsCurrentPL() && settings.isShowCurrentPnL())
      infoGrid.addRow(rowCount++, createCaptionLabel("LBL_CURRENT_PL"), createSpacer(), currentPnLLabel);

    if (header.supportsTargetPL() && settings.isShowTargetPnL())
      infoGrid.addRow(rowCount++, createCaptionLabel("LBL_TARGET_PL"), createSpacer(), targetPnLLabel);
    if (header.supportsStopPL() && settings.isShowStopPnL())
      infoGrid.addRow(rowCount++, createCaptionLabel("LBL_STOP_PL"), createSpacer(), stopPnLLabel);
    if (header.supportsRiskRatio() && settings.isShowRiskRatio())
      infoGrid.addRow(rowCount++, createCaptionLabel("LBL_RISK_RATIO"), createSpacer(), riskRatioLabel);
    if (header.supportsRealizedPL() && settings.isShowRealizedPnL())
      infoGrid.addRow(rowCount++, createCaptionLabel("LBL_REALIZED_PL"), createSpacer(), realizedPnLLabel);
    if (header.supportsTotalPL() && settings.isShowTotalPnL())
      infoGrid.addRow(rowCount++, createCaptionLabel("LBL_TOTAL_PL"), createSpacer(), totalPnLLabel);
  }
  
  private void updateControls()
  {
    if (isInactive())
      return;
    
    // While the strategy is active, the auto-entry, direction and account controls are all locked.
    // The direction toggles are also locked when auto entry is selected, and the selected toggle
    // gets a circle icon.
    Study s = strategy.getStudy();
    autoEntryButton.setDisable(strategy.isActive());
    longButton.setDisable(strategy.isActive() || autoEntryButton.isSelected());
    shortButton.setDisable(strategy.isActive() || autoEntryButton.isSelected());
    longButton.setSelected(s.isLong());
    shortButton.setSelected(s.isShort());
    longButton.setGraphic(s.isLong() ? Icon.CIRCLE.getGraphic() : null);
    shortButton.setGraphic(s.isShort() ? Icon.CIRCLE.getGraphic() : null);
    instrumentSelector.setDisable(strategy.isActive());
  }
  
  private void updateInstruments()
  {
    // Only the destroyed flag is checked, so this runs while the model exists, and the constructor
    // calls it before any listener is registered.
    if (destroyed)
      return;
    // The keys are copied into a new list so that inserting the model's instrument doesn't change
    // the strategy's own collection.
    ArrayList<String> mktList = new ArrayList<>(strategy.getInstrumentKeys());
    // The strategy's own instrument is listed first
    MWInstrument instr = strategy.getModel().getInstrument();
    // Example: keys [B, C] with model instrument A gives [A, B, C]. If A is already present, the
    // order stays as it is.
    if (instr != null && !mktList.contains(instr.getKey()))
    {
      mktList.add(0, instr.getKey());
    }

    ArrayList<MWInstrument> instrments = new ArrayList<>();
    for(String key : mktList)
    {
      // Keys that don't resolve to an instrument are skipped.
      MWInstrument i = MWInstrument.byKey(key);
      if (i != null)
        instrments.add(i);
    }
    instrumentSelector.setInstruments(instrments);
  }

  private void applyLabelStyle(Node ... controls)
  {
    for(Node c : controls)
      c.setStyle(" -fx-padding: 0.5em 1em 0.5em 1em; -fx-font-weight: bold;");
  }
  /**
   * Gives the direction and entry buttons a uniform width of at least 95 and keeps them out of
   * focus traversal.
   */
  private void styleButtons(ButtonBase ... controls)
  {
    for(ButtonBase c : controls)
    {
      c.setStyle(" -fx-padding: 0.5em 0.5em 0.5em 0.5em; -fx-font-weight: bold;");
      c.setFocusTraversable(false);
      c.setMinWidth(95);
    }
  }
  private Label createValueLabel()
  {
    // Each value label starts as N/A until the first update fills it.
    Label lbl = createLabel("LBL_NA");
    lbl.setPadding(insets(1,4,1,8));
    return lbl;
  }
  
  private boolean isInactive()
  {
    // True after destroy, or while the strategy or its model is missing. Every refresh method
    // returns on it.
    return destroyed || strategy == null || strategy.getModel() == null;
  }
  
  private void setHighlighted(boolean h)
  {
   // Turning highlighting on starts a repeating HighlightBlinker with period 800. Turning it off
   // cancels that task and removes yellow-bg from the header on the UI thread, so the header ends
   // in its normal look.
   if (h == highlighted)
      return;
   
   this.highlighted = h;

   if (h)
   {
      blinkTask = TaskScheduler.scheduleRepeating(new HighlightBlinker(this), 800);
    }
    else
    {
      if (blinkTask != null)
        blinkTask.cancel(true);
      blinkTask = null;
      UIUtil.runLater(() -> header.getStyleClass().remove("yellow-bg"));
      blinkTask = null;
    }
  }
}
