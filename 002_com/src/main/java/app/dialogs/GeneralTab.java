/*
 * Builds the general page of the trading hours dialog: the name, a list of exchange selectors and
 * the week-begins-on-Saturday option. All of them are read from and saved to the owner's
 * TradingHours. The refresher lambda rebuilds every grid row and runs again whenever any exchange
 * selector changes value, keeping a single empty selector at the end for adding another exchange.
 * On save, the name is written only for new hours, and the exchange list is replaced by the
 * symbols of the selectors that have an exchange.
 */
package app.dialogs;

import ui.panels.BasePage;
import ui.panels.PageContext;

import com.melsanex.common.Util;
import com.melsanex.platform.databean.Exchange;
import com.melsanex.platform.service.ServiceManager;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.value.ChangeListener;
import javafx.geometry.VPos;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.VBox;

/** The "general" settings for the dialog */
class GeneralTab extends BasePage {
  final TradingHoursDialog owner;
  /**
   * Assigned in buildContent before any exchange row exists; the row listeners call it on every
   * exchange change.
   */
  private Runnable refresher;

  public GeneralTab(TradingHoursDialog dlg, PageContext page) {
    super(page, "TITLE_GENERAL", "MSG_TRADING_HOURS_GENERAL");
    owner = dlg;
  }

  @Override
  protected void buildContent() {
    TextField name = createTextField(owner.tradingHours.getLabel(), 250, true);
    name.setPromptText(translate("LBL_ENTER_NAME"));

    List<ExchangeSelector> exchRows = new ArrayList<>();
    CheckBox satWeekBox = createCheckBox("LBL_WEEK_BEGIN_SATURDAY", owner.tradingHours.isWeekBeginSaturday());

    refresher = ()-> {  // (Re)Fresh the content
      clearRows();

      addRow(createLabel("LBL_NAME"),
             createHBox(name, createText("MSG_NAME_MUST_BE_UNIQUE")));

      if (ServiceManager.hasExchanges()) {
        // The list is never empty here, because buildContent always appends an empty row before
        // the first run.
        ExchangeSelector lastR = exchRows.get(exchRows.size()-1);
        if (lastR.getExchange() == null) { // Remove rows with none if think we have enough
          List<ExchangeSelector> copy = new ArrayList(exchRows);
          // Walks backward from the second-to-last row and drops any other empty selector, so [A,
          // none, none] becomes [A, none].
          for(int i=copy.size()-2;i>=0;i--) {
            ExchangeSelector exr = copy.get(i);
            if (exr.getExchange() == null) exchRows.remove(exr);
          }
        }
        else exchRows.add(createExchangeRow(null));

        VBox vbox = createVBox();
        for(ExchangeSelector r : exchRows) {
          // Only the first selector carries the note that it supplies the default trading hours.
          if (r == exchRows.get(0))
            vbox.getChildren().add(createHBox(r, createText("MSG_EXCHANGE_DEFAULT_TRADING_HOURS")));
          else
            vbox.getChildren().add(r);
        }

        Label lab = createLabel("LBL_EXCHANGES");
        GridPane.setValignment(lab, VPos.TOP);
        GridPane.setMargin(lab, createInsets(4, 0,0,0));
        addRow(lab, vbox);
      }

      addRow(createText(""), satWeekBox);
    };

    for(String ex : owner.tradingHours.getExchanges()) exchRows.add(createExchangeRow(ex));
    exchRows.add(createExchangeRow(null));

    // The page always reports itself modified, so its save action runs on every apply.
    setModifiedCheck(()-> true);
    setRefreshAction(()-> {
      // The name can be edited only for new hours; nameEmpty feeds the owner's hasChanges on each
      // refresh.
      name.setDisable(!owner.isNewHours);
      owner.nameEmpty = Util.isEmpty(Util.trim(name.getText()));
    });
    setSaveAction(()-> {
      if (owner.isNewHours) {
        owner.tradingHours.setName(name.getText().trim());
        owner.tradingHours.setLabel(name.getText().trim());
      }

      // The exchanges are cleared first and then refilled in row order, skipping empty selectors.
      owner.tradingHours.getExchanges().clear();
      for(ExchangeSelector r : exchRows)
        if (r.getExchange() != null) owner.tradingHours.addExchange(r.getExchange().getSymbol());
      owner.tradingHours.setWeekBeginSaturday(satWeekBox.isSelected());
    });

    refresher.run();
    name.requestFocus();
  }

  private ExchangeSelector createExchangeRow(String ex) {
    ExchangeSelector r = new ExchangeSelector(Exchange.get(ex));
    r.exchangeProperty().addListener((ChangeListener<Exchange>) (e, o, n) -> refresher.run());
    return r;
  }
}
