/*
 * Extends an instrument search dialog with keyboard handling on its symbol and description fields,
 * and picks the result-table columns by instrument type. Typing a printable character in one field
 * clears the other, so only the field typed in last keeps its text. Enter runs the search, and
 * Down moves focus to the first result row. When no type is given, the column layout follows the
 * instrument types of the current service.
 */
package fenlabex;

import app.search.InstrumentSearchDialog;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.databean.TableConfig;
import com.melsanex.platform.service.history.AbstractService;
import com.melsanex.platform.service.history.ServiceEvent;

import javafx.scene.input.KeyCode;

import static com.melsanex.platform.common.Enums.InstrumentType.STOCK;
import static com.melsanex.platform.databean.Columns.Instrument.*;

public class InstrumentSearchPanel extends InstrumentSearchDialog
{
  public InstrumentSearchPanel(ServiceEvent ev)
  {
    super(ev, "MSG_SEARCH_IQ_INSTRUMENTS");
  }

  @Override
  protected void addFilterControls()
  {
    super.addFilterControls();

    symbolField.setOnKeyReleased(e -> {
      updateSearchButton();
      if (e.getCode().equals(KeyCode.ENTER))
        search();
      else if (e.getCode().equals(KeyCode.DOWN))
      {
        // With no results there is nothing to select, so focus stays in the field and the event is
        // returned without being consumed.
        if (table.getItems().size() == 0) return;
        table.getSelectionModel().clearAndSelect(0);
        table.requestFocus();
      }
      else if (ChartUtil.isPrintable(e.getText()))
        descriptionField.setText("");
      e.consume();
    });

    descriptionField.setOnKeyReleased(e -> {
      updateSearchButton();
      if (e.getCode().equals(KeyCode.ENTER))
        search();
      else if (e.getCode().equals(KeyCode.DOWN))
      {
        if (table.getItems().size() == 0) return;
        table.getSelectionModel().clearAndSelect(0);
        table.requestFocus();
      }
      else if (ChartUtil.isPrintable(e.getText()))
        symbolField.setText("");
      // Mirrors the symbol field's handler with the two fields swapped, so each field clears the
      // other.
      e.consume();
    });
  }

  @Override
  protected TableConfig createTableConfig(InstrumentType type)
  {
    TableConfig config = new TableConfig();
    AbstractService service = searchService.getSettings();

    if (type == null)
    {
      // take the service's first instrument type, preferring stocks
      if (service != null)
      {
        for (InstrumentType t : service.getInstrumentTypes())
        {
          // The first type is kept unless STOCK appears later. For example, {CRYPTO_SCFUT,
          // CRYPTO_MCFUT} gives CRYPTO_SCFUT, while {FUTURE, STOCK} gives STOCK.
          if (type == null || t == STOCK)
            type = t;
        }
      }
      // With no service, or a service listing no types, STOCK is used, so the switch below never
      // receives null.
      if (type == null)
        type = STOCK;
    }
    // The sort column is an index into the columns just added, counted from 0. Index 0 is SYMBOL,
    // index 2 is EXPIRY_DATE for futures and STRIKE_PRICE for options, and index 1 is SYMBOL in
    // the default layout.
    switch(type)
    {
      case STOCK:
        config.add(SYMBOL, EXCHANGE, TYPE, SEARCH_DESC2);
        config.setDefaultSortColumn(0);
        break;
      case FUTURE:
        config.add(UNDERLYING, SYMBOL, EXPIRY_DATE, EXCHANGE, TYPE, DESCRIPTION);
        config.setDefaultSortColumn(2);
        break;
      // Crypto types share the stock layout, with SYMBOL as the sort column.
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
        break;
    }

    return config;
  }
}
