/*
 * Search panel with one text field and a search button. The field's text is passed to the
 * inherited instrument search as its filter, and results show symbol, exchange and description
 * columns whatever the instrument type.
 */
package app.google;

import app.search.InstrumentSearchPanel;

import com.melsanex.common.Util;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.Columns;
import com.melsanex.platform.databean.TableConfig;
import com.melsanex.platform.service.history.ServiceEvent;

import javafx.scene.control.Button;
import javafx.scene.control.TextField;

public class GoogleSearchPanel extends InstrumentSearchPanel {

  private TextField searchField;
  private Button    searchButton;

  public GoogleSearchPanel(ServiceEvent se) {
    super(se, "MSG_GOOGLE_SEARCH_INSTRUMENTS");
  }

  @Override
  public void onActivate() {
    searchField.requestFocus();
  }

  @Override
  protected void addFilterControls() {
    searchField = new TextField();
    searchField.setPrefWidth(375);
    // The field is registered as required, and key handling is bound to it through the inherited
    // helper.
    requireField(searchField);
    searchButton = createSearchButton();
    bindKeyHandler(searchField);
  }

  @Override
  protected void addExtraControls() {
    // Relies on addFilterControls having already created the field and the button.
    optionsBox.getChildren().setAll(
        createRow(label("LBL_SEARCH_TEXT"), searchField, searchButton));
  }

  @Override
  protected String getUnderlyingFilter() {
    return searchField.getText();
  }

  @Override
  protected TableConfig createTableConfig(Enums.InstrumentType type) {
    return new TableConfig(
        Columns.Instrument.SYMBOL,
        Columns.Instrument.EXCHANGE,
        Columns.Instrument.SEARCH_DESC2);
  }

  @Override
  public void updateSearchButton() {
    // Blank or whitespace-only text disables the button.
    searchButton.setDisable(Util.isEmpty(Util.trim(searchField.getText())));
  }

  @Override
  protected void setSearching(boolean searching) {
    // With false, both the field and the button are disabled; with true, the field is enabled and
    // the button follows the current text.
    searchField.setDisable(!searching);
    if (!searching)
      searchButton.setDisable(true);
    else
      updateSearchButton();
  }

} /* END-CLASS */
