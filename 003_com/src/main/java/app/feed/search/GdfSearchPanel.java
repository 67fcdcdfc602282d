/*
 * Panel for searching instruments by free text within one exchange. It offers a text field, an
 * exchange combo filled from the connection's exchange choices, and a search button. Results show
 * in a table with symbol, exchange, type, expiry and description columns. The button is usable
 * only while inputs are enabled and the trimmed text is non-empty.
 */
package app.feed.search;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.ChoiceItem;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.Columns;
import com.melsanex.platform.databean.Exchange;
import com.melsanex.platform.databean.TableConfig;
import com.melsanex.platform.service.services.Service;
import app.instrument.InstrumentEntryPanel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class GdfSearchPanel extends InstrumentEntryPanel
{
  public GdfSearchPanel(Service service)
  {
    super(service, "MSG_GDF_SEARCH_INSTRUMENTS");
  }

  @Override
  public void requestInitialFocus()
  {
    searchField.requestFocus();
  }

  @Override
  protected void buildControls()
  {
    searchField = createTextField("", 300, true);
    searchButton = createSearchButton();
    List<Exchange> exchanges = new ArrayList<Exchange>();
    Collection<ChoiceItem> items = service.getConnection().getExchangeChoices();
    for(ChoiceItem item : items) {
      // A null choice value becomes an empty string before Exchange.get, so every choice yields an
      // entry.
      exchanges.add(Exchange.get(CommonUtil.emptyIfNull(item.getValue())));
    }
    // The first exchange is preselected, so at least one exchange choice is required; with none,
    // get(0) throws.
    exchangeCombo = createComboBox(exchanges, exchanges.get(0));
    setDefaultFocus(searchField);
  }

  @Override
  protected void layoutControls()
  {
    contentPane.getChildren().setAll(createRow(createLabel("LBL_SEARCH_TEXT"), searchField, exchangeCombo, searchButton));
  }

  @Override
  protected TableConfig getTableConfig(Enums.InstrumentType type)
  {
    // The instrument type is ignored, so every type gets the same five columns.
    return new TableConfig(Columns.Instrument.SYMBOL, Columns.Instrument.EXCHANGE, Columns.Instrument.TYPE, Columns.Instrument.EXPIRY_DATE, Columns.Instrument.SEARCH_DESC2);
  }

  @Override
  public void updateSearchButton()
  {
    searchButton.setDisable(CommonUtil.isEmpty(CommonUtil.trim(searchField.getText())));
  }

  @Override
  protected void setInputsEnabled(boolean flag)
  {
    searchField.setDisable(!flag);
    // Disabling forces the button off whatever the text is; enabling re-applies the non-blank text
    // rule, so blank text keeps it disabled.
    if(!flag)
      searchButton.setDisable(true);
    else
      updateSearchButton();
  }
}
