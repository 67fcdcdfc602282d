/*
 * Lays out the instrument search controls inherited from InstrumentEntryPanel as a two-row grid
 * placed in contentPane.
 */
package app.feed2;

import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.service.services.Service;

import app.instrument.InstrumentEntryPanel;

import javafx.geometry.Pos;
import javafx.scene.layout.GridPane;

/**
 * A search panel for instruments
 */
public class InstrumentPanel extends InstrumentEntryPanel {

	public InstrumentPanel(Service service) {
		super(service);
	}

	/**
	 * The first row pairs labels with the symbol field and the type, exchange and currency combos,
	 * labelling the symbol as the underlying for futures.
	 */
	@Override
	protected void layoutControls() {
		InstrumentType type = this.getInstrumentType();
		GridPane pane = createLayoutPane();
		pane.setAlignment(Pos.CENTER_LEFT);
		contentPane.getChildren().setAll(pane);

		int y=0;
		int x=0;

		pane.add(label(type == InstrumentType.FUTURE ? "LBL_UNDERLYING" : "LBL_SYMBOL"), x++, y);
		pane.add(symbolField, x++, y);
		pane.add(label("LBL_TYPE"), x++, y);
		pane.add(typeCombo, x++, y);
		pane.add(label("LBL_EXCHANGE"), x++, y);
		pane.add(exchangeCombo, x++, y);
		pane.add(label("LBL_CURRENCY"), x++, y);
		pane.add(currencyCombo, x++, y);		
		
		
		y++;
		// Second row
		x=0;
		pane.add(label("LBL_DESCRIPTION"), x++, y);
		GridPane.setColumnSpan(descriptionField, 3);
		pane.add(descriptionField, x++, y);
		// The description sits at column 1 spanning three columns, so x goes from 2 to 4 and the
		// search button lands after the span.
		x++; x++;
		pane.add(searchButton, x, y);
	}

	
}
