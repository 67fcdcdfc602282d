/*
 * Instrument search dialog that uses one fixed six-column result table whatever type is chosen. It
 * arranges the inherited input controls according to the selected type: option types get a two-row
 * grid, and every other type, null included, gets a single wrapped row.
 */
package com.melsanex.platform.service.rithmic;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.Columns;
import com.melsanex.platform.databean.TableConfig;
import com.melsanex.platform.service.history.ServiceEvent;

import app.search.InstrumentSearchDialog;
import javafx.geometry.Pos;
import javafx.scene.layout.GridPane;

public class RithmicInstrumentSearch extends InstrumentSearchDialog {
  public RithmicInstrumentSearch(ServiceEvent service) {
    super(service, "MSG_SEARCH_RITHMIC_INSTRUMENTS");
  }

  @Override
  protected TableConfig createTableConfig(Enums.InstrumentType type) {
    return new TableConfig(Columns.Instrument.UNDERLYING, Columns.Instrument.SYMBOL, Columns.Instrument.EXPIRY_DATE,
        Columns.Instrument.EXCHANGE, Columns.Instrument.TYPE, Columns.Instrument.SEARCH_DESC);
  }

  @Override
  protected void addExtraControls() {
    Enums.InstrumentType type = getInstrumentType();
    if (type != null && type.isOption()) {
      GridPane grid = createGridPane();
      grid.setAlignment(Pos.CENTER_LEFT);
      // setAll replaces whatever the box held, so calling this again after a type change swaps the
      // layout instead of adding a second one.
      optionsBox.getChildren().setAll(grid);
      // Each col++ places a node and then moves one column right, so the first row fills columns 0
      // to 5.
      int row = 0, col = 0;

      grid.add(createLabel("LBL_PRODUCT_CODE"), col++, row);
      grid.add(symbolField, col++, row);
      grid.add(createLabel("LBL_TYPE"), col++, row);
      grid.add(typeCombo, col++, row);
      grid.add(createLabel("LBL_EXCHANGE"), col++, row);
      grid.add(exchangeCombo, col++, row);
      row++;
      // The second row starts again at column 0 and ends with the search button in column 6.
      col = 0;

      grid.add(createLabel("LBL_EXPIRATION"), col++, row);
      grid.add(expirationCombo, col++, row);
      grid.add(createLabel("LBL_STRIKE"), col++, row);
      grid.add(strikeCombo, col++, row);
      grid.add(createLabel("LBL_CALL"), col++, row);
      grid.add(optionTypeCombo, col++, row);
      grid.add(searchButton, col++, row);
    }
    else {
      // The same symbol field is labelled as a symbol here and as a product code in the option
      // grid.
      optionsBox.getChildren().setAll(wrapNodes(createLabel("LBL_SYMBOL"), symbolField, createLabel("LBL_TYPE"), typeCombo, createLabel("LBL_EXCHANGE"), exchangeCombo, searchButton));
    }
  }
}
