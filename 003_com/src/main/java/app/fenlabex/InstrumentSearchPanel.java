/*
 * Specialises the instrument entry panel into a search panel whose symbol and description fields
 * trigger searches from the keyboard and clear each other when typed in. It also picks the result
 * table columns and default sort column for an instrument type, choosing a type from the
 * connection when none is given.
 */
package app.fenlabex;

import static com.melsanex.platform.databean.Columns.Instrument.*;

import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.TimeFormat;
import com.melsanex.platform.databean.TableConfig;
import com.melsanex.platform.service.services.Service;
import com.melsanex.platform.service.services.ServiceConnection;

import app.instrument.InstrumentEntryPanel;

import javafx.scene.input.KeyCode;

public class InstrumentSearchPanel extends InstrumentEntryPanel {

  public InstrumentSearchPanel(Service service) {
    super(service, "MSG_SEARCH_IQ_INSTRUMENTS");
  }

  @Override
  protected void buildControls() {
    super.buildControls();

    // Each key release refreshes the search button, ENTER searches, DOWN moves focus to the first
    // result, and printable input clears the description so only one criterion is used.
    symbolField.setOnKeyReleased(evt -> {
      updateSearchButton();
      if (evt.getCode().equals(KeyCode.ENTER)) {
        search();
      } else if (evt.getCode().equals(KeyCode.DOWN)) {
        // With no results the handler returns before consume, so the event is left unconsumed.
        if (resultsTable.getItems().size() == 0) return;
        resultsTable.getSelectionModel().clearAndSelect(0);
        resultsTable.requestFocus();
      } else if (TimeFormat.isPrintable(evt.getText())) {
        descriptionField.setText("");
      }
      evt.consume();
    });

    descriptionField.setOnKeyReleased(evt -> {
      updateSearchButton();
      if (evt.getCode().equals(KeyCode.ENTER)) {
        search();
      } else if (evt.getCode().equals(KeyCode.DOWN)) {
        if (resultsTable.getItems().size() == 0) return;
        resultsTable.getSelectionModel().clearAndSelect(0);
        resultsTable.requestFocus();
      } else if (TimeFormat.isPrintable(evt.getText())) {
        // Typing a description clears the symbol, mirroring the symbol field's handler.
        symbolField.setText("");
      }
      evt.consume();
    });

  }

  @Override
  protected TableConfig getTableConfig(InstrumentType type) {
    TableConfig config = new TableConfig();

    ServiceConnection conn = service.getConnection();
    if (type == null) {
      if (conn != null) {
        // Use STOCK if this connection supports it, otherwise its first supported type
        for (InstrumentType next : conn.getInstrumentTypes()) {
          if (type == null || next == InstrumentType.STOCK)
            type = next;
        }
      }
      // With no connection or no supported types, STOCK is the fallback.
      if (type == null) type = InstrumentType.STOCK;
    }

    switch (type) {
      case STOCK:
        config.add(SYMBOL, EXCHANGE, TYPE, SEARCH_DESC2);
        config.setDefaultSortColumn(0);
        break;
      case FUTURE:
        config.add(UNDERLYING, SYMBOL, EXPIRY_DATE, EXCHANGE, TYPE, DESCRIPTION);
        // Column indexes follow the add order: 2 is EXPIRY_DATE for futures, STRIKE_PRICE for
        // options and, in the default case, 1 is SYMBOL.
        config.setDefaultSortColumn(2);
        break;
      case CRYPTO_CURRENCY:
      case CRYPTO_SCFUT:
      case CRYPTO_MCFUT:
        config.add(SYMBOL, EXCHANGE, TYPE, SEARCH_DESC2);
        config.setDefaultSortColumn(0);
        break;
      case OPTION:
      case FUTURE_OPTION:
      case CURRENCY_OPTION:
      case INDEX_OPTION:
        config.add(UNDERLYING, OPTION_SYMBOL, STRIKE_PRICE, OPTION_TYPE, EXPIRY_DATE, EXCHANGE, TYPE);
        config.setDefaultSortColumn(2);
        break;
      default:
        config.add(UNDERLYING, SYMBOL, EXCHANGE, TYPE, SEARCH_DESC2);
        config.setDefaultSortColumn(1);
    }
    return config;
  }
}
