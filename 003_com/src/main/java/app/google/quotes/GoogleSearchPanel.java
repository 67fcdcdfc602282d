/*
 * Panel for searching instruments by free text. It supplies the base panel with a text field and a
 * search button, and shows results with symbol, exchange and description columns. The base reads
 * the query through getSearchText. The button is enabled only while the controls are enabled and
 * the trimmed text is non-empty.
 */
package app.google.quotes;

import com.melsanex.common.CommonUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.Columns;
import com.melsanex.platform.databean.TableConfig;
import com.melsanex.platform.service.services.Service;
import app.instrument.InstrumentPanelBase;

import javafx.scene.control.Button;
import javafx.scene.control.TextField;

public class GoogleSearchPanel extends InstrumentPanelBase
{
  private TextField searchField;
  private Button searchButton;

  public GoogleSearchPanel(Service service)
  {
    super(service, "MSG_GOOGLE_SEARCH_INSTRUMENTS");
  }
  
  @Override
  public void focusDefault()
  {
    searchField.requestFocus();
  }

  @Override
  protected void createControls()
  {
    searchField = new TextField();
    searchField.setPrefWidth(375);
    addInputControl(searchField);
    searchButton = createSearchButton();
   
    setDefaultFocus(searchField);
  }

  @Override
  protected void layoutControls()
  {
    contentPane.getChildren().setAll(createRow(createLabel("LBL_SEARCH_TEXT"), searchField, searchButton));
  }

  @Override
  protected String getSearchText()
  {
    // Returns the raw text; trimming is applied only to the enable check.
    return searchField.getText();
  }

  @Override
  protected TableConfig getTableConfig(Enums.InstrumentType type)
  {
    // The instrument type is ignored, so every type gets the same three columns.
    return new TableConfig(Columns.Instrument.SYMBOL, Columns.Instrument.EXCHANGE, Columns.Instrument.SEARCH_DESC2);
  }

  @Override
  public void updateSearchState()
  {
    // Whitespace-only text counts as empty and disables the button.
    searchButton.setDisable(CommonUtil.isEmpty(CommonUtil.trim(searchField.getText())));
  }

  @Override
  protected void setControlsEnabled(boolean flag)
  {
    searchField.setDisable(!flag);
    // Disabling forces the button off; enabling re-applies the non-blank text rule, so blank text
    // keeps it disabled.
    if(!flag)
      searchButton.setDisable(true);
    else
      updateSearchState();
  }
}
