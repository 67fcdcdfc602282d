/*
 * Replaces the search dialog's option row with one row holding the search string field, the
 * exchange combo and the search button.
 */
package evvetia;

import app.search.InstrumentSearchDialog;

import com.melsanex.platform.service.history.ServiceEvent;

public class EvvetiaSearchPanel extends InstrumentSearchDialog
{
  public EvvetiaSearchPanel(ServiceEvent e) { super(e); }
      
  @Override
  protected void addExtraControls() {
    symbolField.setPrefWidth(300);
    // setAll drops any controls already in the box.
    optionsBox.getChildren().setAll(createRow(createLabel("LBL_SEARCH_STRING"), symbolField, createLabel("LBL_EXCHANGE"), exchangeCombo, searchButton));
  }
}
