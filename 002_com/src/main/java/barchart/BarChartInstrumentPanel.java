/*
 * Lays out the search dialog's inherited input controls for this service in a two-row grid that
 * takes the place of whatever the options box held before.
 */
package barchart;

import app.search.InstrumentSearchDialog;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.service.history.ServiceEvent;

import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.layout.GridPane;

public class BarChartInstrumentPanel extends InstrumentSearchDialog
{
  public BarChartInstrumentPanel(ServiceEvent event)
  {
    super(event);
  }

  @Override
  protected void addExtraControls()
  {
    // two rows: symbol, type, exchange and currency, then description and the search button
    Enums.InstrumentType type = getInstrumentType();
    GridPane pane = createGridPane();
    pane.setAlignment(Pos.CENTER_LEFT);
    // setAll replaces any previous children, so calling this again swaps in a new grid rather than
    // stacking grids.
    optionsBox.getChildren().setAll(new Node[] {pane});
    int row=0;
    int col=0;
    // For futures the first label reads LBL_UNDERLYING instead of LBL_SYMBOL; the same symbolField
    // is used either way.
    pane.add(createLabel(type == Enums.InstrumentType.FUTURE  ? "LBL_UNDERLYING" : "LBL_SYMBOL"), col++, row);
    pane.add(symbolField, col++, row);
    pane.add(createLabel("LBL_TYPE"), col++, row);
    pane.add(typeCombo, col++, row);
    pane.add(createLabel("LBL_EXCHANGE"), col++, row);
    pane.add(exchangeCombo, col++, row);
    pane.add(createLabel("LBL_CURRENCY"), col++, row);
    pane.add(currencyCombo, col++, row);
    row++;
    col=0;
    pane.add(createLabel("LBL_DESCRIPTION"), col++, row);
    // The description field spans columns 1 to 3, so col is stepped from 2 to 4 below and the
    // search button lands in column 4, just past the span.
    GridPane.setColumnSpan(descriptionField, 3);
    pane.add(descriptionField, col++, row);
    col++;
    col++;
    pane.add(searchButton, col, row);
  }
}
