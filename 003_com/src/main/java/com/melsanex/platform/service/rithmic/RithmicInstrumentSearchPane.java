/*
 * Search panel for this service's instruments, built on the shared entry panel: it fixes the
 * result table's columns and places the inherited search controls in one of two layouts chosen by
 * the current instrument type.
 */
package com.melsanex.platform.service.rithmic;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.Columns;
import com.melsanex.platform.databean.TableConfig;
import com.melsanex.platform.service.services.Service;

import app.instrument.InstrumentEntryPanel;
import javafx.geometry.Pos;
import javafx.scene.layout.GridPane;

public class RithmicInstrumentSearchPane extends InstrumentEntryPanel
{
  public RithmicInstrumentSearchPane(Service svc) { super(svc, "MSG_SEARCH_RITHMIC_INSTRUMENTS"); }

  @Override
  protected TableConfig createTableConfig(Enums.InstrumentType type)
  {
    // Same six columns for every instrument type; the type argument is not read.
    return new TableConfig(Columns.Instrument.UNDERLYING, Columns.Instrument.SYMBOL, Columns.Instrument.EXPIRY_DATE, Columns.Instrument.EXCHANGE, Columns.Instrument.TYPE, Columns.Instrument.SEARCH_DESC);
  }

  @Override
  protected void layoutControls()
  {
    Enums.InstrumentType type = getInstrumentType();
    // setAll replaces earlier children, so a later call switches layouts instead of appending; a
    // null type gets the single row, and the expiration, strike and option-type controls appear
    // only for option types.
    if (type == null || !type.isOption())
      controlBox.getChildren().setAll(createRow(createLabel("LBL_SYMBOL"), symbolField, createLabel("LBL_TYPE"), typeCombo, createLabel("LBL_EXCHANGE"), exchangeCombo, searchButton));
    else
    {
      GridPane gridPane = createGridPane();
      gridPane.setAlignment(Pos.CENTER_LEFT);
      controlBox.getChildren().setAll(gridPane);
      // Row 0 fills columns 0 to 5 with symbol, type and exchange pairs; col resets to 0 for row
      // 1, whose three pairs end with the search button in column 6.
      int col = 0, row = 0;
      gridPane.add(createLabel("LBL_PRODUCT_CODE"), col++, row);
      gridPane.add(symbolField, col++, row);
      gridPane.add(createLabel("LBL_TYPE"), col++, row);
      gridPane.add(typeCombo, col++, row);
      gridPane.add(createLabel("LBL_EXCHANGE"), col++, row);
      gridPane.add(exchangeCombo, col++, row);
      row++;
      col = 0;
      gridPane.add(createLabel("LBL_EXPIRATION"), col++, row);
      gridPane.add(expirationCombo, col++, row);
      gridPane.add(createLabel("LBL_STRIKE"), col++, row);
      gridPane.add(strikeCombo, col++, row);
      gridPane.add(createLabel("LBL_CALL"), col++, row);
      gridPane.add(optionTypeCombo, col++, row);
      gridPane.add(searchButton, col++, row);
    }
  }
}
