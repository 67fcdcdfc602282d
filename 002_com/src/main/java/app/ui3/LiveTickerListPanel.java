/*
 * Edits an ordered list of instruments for live tickers. Instruments are added by typing in a
 * selector, by searching or by importing, and the toolbar removes or reorders them. Every add path
 * skips instruments already listed. Each change to the items refreshes the total and then runs the
 * optional onChange callback. Live tickers go in as their instruments and come back out through
 * LiveTicker.get.
 */
package app.ui3;

import com.melsanex.platform.ui.util.Refreshable;
import com.melsanex.common.Enums;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.FeatureAccess;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.service.ServiceManager;

import app.dialogs.InstrumentImportDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.ToolBar;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

public class LiveTickerListPanel extends VBox implements Refreshable {
  private ListView<MWInstrument> list;
  private ToolBar toolBar;
  private Label totalLabel;
  private String labelText = getString("LBL_TOTAL_INSTRUMENTS1");
  private boolean showTotal = true;

  private InstrumentSelector instrumentSelector;
  private Button addButton;
  private Button importButton;
  private Button removeButton, moveUpButton, moveDownButton;
  private Runnable onChange;

  public LiveTickerListPanel() {
    setSpacing(5);
    instrumentSelector = new InstrumentSelector(false, false);

    instrumentSelector.instrumentProperty().addListener((v, o, n) -> {
      var t = n;
      // Setting the selector back to null fires this listener again, and this check ignores that
      // event. The reset also lets the same instrument be chosen again.
      if (t == null) return;
      if (!list.getItems().contains(t))
        list.getItems().add(t);
      instrumentSelector.setInstrument(null);
      // Deferred until the current change handling ends, so the text ends up selected and the next
      // typing replaces it.
      Platform.runLater(() -> instrumentSelector.getEditor().getEditor().selectAll());
    });

    addButton = createIconButton(Enums.Icon.SEARCH_ADD, e -> {
      var instruments = ChartUtil.searchInstruments();
      if (Util.isEmpty(instruments)) return;
      // Drops search results already in the list; remove takes out one match for each listed item.
      // If nothing new is left, the list is untouched.
      for (var t : list.getItems()) {
        instruments.remove(t);
      }
      if (Util.isEmpty(instruments)) return;
      list.getItems().addAll(instruments);
    });

    importButton = createToolButton(Enums.Icon.DATABASE_PLUS, "TIP_IMPORT_INSTRUMENTS", e -> {
      var dialog = new InstrumentImportDialog();
      dialog.showAndWait();
      if (dialog.isCancelled() || Util.isEmpty(dialog.getInstruments())) return;
      // Merges into a copy of the current items, keeping their order and appending new imports in
      // dialog order, then replaces everything in one setAll change.
      var tickers = getInstruments();
      for (var t : (List<MWInstrument>) dialog.getInstruments()) {
        if (!tickers.contains(t))
          tickers.add(t);
      }
      setInstruments(tickers);
    });

    removeButton = createToolButton(Enums.Icon.DELETE, "TIP_REMOVE_SELECTED_ITEMS", e -> removeSelected());
    moveUpButton = createToolButton(Enums.Icon.ARROW_UP, "TIP_MOVE_SELECTED_UP", e -> UIUtil.moveSelectedUp(list));
    moveDownButton = createToolButton(Enums.Icon.ARROW_DOWN, "TIP_MOVE_SELECTED_DOWN", e -> UIUtil.moveSelectedDown(list));

    var items = Util.list(instrumentSelector, addButton);
    if (ServiceManager.isImportEnabled() && FeatureAccess.hasFeature(com.melsanex.platform.common.Enums.Feature.DATA_IMPORT))
      items.add(importButton);
    Util.add(items, removeButton, moveUpButton, moveDownButton);
    toolBar = new ToolBar(items.toArray(new Node[0]));

    list = createListView(-1, -1, true, (e) -> {
      var instrument = e;
      var symbolDisplay = instrument.getSymbolDisplay();
      var text = symbolDisplay;
      // The exchange is appended unless it is empty or NONE in any letter case. For example,
      // symbol ABC on exchange xyz with title Alpha shows "ABC:xyz - Alpha". The title wins over
      // the description, as in InstrumentListCell.
      if (!Util.isEmpty(instrument.getExchange()) && !Util.in(instrument.getExchange().toUpperCase(), "NONE"))
        text += ":" + instrument.getExchange();
      if (!Util.isEmpty(instrument.getTitle()) && !Util.compare(instrument.getTitle(), symbolDisplay))
        text += " - " + instrument.getTitle();
      else if (!Util.isEmpty(instrument.getDescription()) && !Util.compare(instrument.getDescription(), symbolDisplay))
        text += " - " + instrument.getDescription();
      return text;
    });

    list.setOnKeyPressed(e -> {
      if (UIUtil.isDeleteKey(e))
        removeSelected();
    });
    // The total is updated before onChange is notified through onUpdate.
    addItemsListener(list, () -> {
      updateCount();
      onUpdate();
    });

    totalLabel = createLabel(labelText+": 0");

    VBox.setVgrow(list, Priority.ALWAYS);
    updateLayout();

    disableProperty().addListener((v, o, n) -> updateEnabled());
    updateEnabled();
  }

  public void focusSelector() {
    // Deferred so the focus request runs after the current event handling ends.
    Platform.runLater(() -> focusNode(instrumentSelector.getEditor().getEditor()));
  }

  public void setLabelText(String text) {
    labelText = text;
    updateCount();
  }

  public void setShowTotal(boolean b) {
    showTotal = b;
    updateLayout();
  }

  /** Runs the action whenever the list's items change (added, removed, replaced or reordered). */
  private void addItemsListener(ListView<MWInstrument> view, Runnable action) {
    view.getItems().addListener((javafx.collections.ListChangeListener<MWInstrument>) c -> action.run());
  }

  private void updateCount() {
    // Counts rows only, since this list holds plain instruments.
    totalLabel.setText(labelText + ": " + list.getItems().size());
  }

  /**
   * Requires a non-null list, whereas setInstruments treats null as empty. The items are replaced
   * in one change.
   */
  public void setLiveTickers(List<LiveTicker> tickers) {
    ArrayList instruments = new ArrayList();
    for (var t : tickers)
      instruments.add(t.getInstrument());
    setInstruments(instruments);
  }

  public List<LiveTicker> getLiveTickers() {
    var tickers = new ArrayList<LiveTicker>();
    for (var instrument : list.getItems()) {
      // Instruments for which LiveTicker.get returns null are skipped, so the result can be
      // shorter than the list.
      var ticker = LiveTicker.get(instrument);
      if (ticker != null)
        tickers.add(ticker);
    }
    return tickers;
  }

  public void setInstruments(List<MWInstrument> instruments) {
    list.getItems().setAll(instruments == null ? Collections.emptyList() : instruments);
  }

  public List<MWInstrument> getInstruments() {
    // Returns a copy, so changing it does not alter the list; that is why the import merges into
    // it and then calls setInstruments.
    return new ArrayList<>(list.getItems());
  }

  private void removeSelected() {
    // Copies the selection first, since removing items changes the live selection list.
    var sel = new ArrayList<>(list.getSelectionModel().getSelectedItems());
    if (Util.isEmpty(sel)) return;
    list.getItems().removeAll(sel);
  }

  private void updateLayout() {
    if (showTotal)
      getChildren().setAll(toolBar, list, totalLabel);
    else
      getChildren().setAll(toolBar, list);
  }

  /**
   * Only one callback is kept: a later call replaces it, and null turns notification off.
   */
  public void setOnChange(Runnable run) {
    onChange = run;
  }

  @Override
  public void onUpdate() {
    if (onChange != null)
      onChange.run();
  }

  @Override
  public void updateEnabled() {
    instrumentSelector.setDisable(isDisable());
    addButton.setDisable(isDisable());
    importButton.setDisable(isDisable());
    // The non-short-circuit or keeps remove and move disabled while the panel is disabled or
    // nothing is selected.
    var en = isDisable() | Util.isEmpty(list.getSelectionModel().getSelectedItems());
    removeButton.setDisable(en);
    moveUpButton.setDisable(en);
    moveDownButton.setDisable(en);
  }
}
