/*
 * Shows one ratio entry as a clickable table cell. It keeps the entry in an observable property
 * and repaints whenever that property or the shared ratio set changes. A click opens a popup
 * editor just below the cell, and the editor writes into this same property, so each edit repaints
 * the cell directly.
 */
package ratio;

import app.info.TextStyleInfo;
import chart.actions.Destroyable;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.ui.table.DataTable;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.geometry.Point2D;

public class RatioCell extends DataTable implements Destroyable {
	private ObjectProperty<TextStyleInfo> valueProperty = new SimpleObjectProperty<>();
	ExpiryComboBox ratioSet;
	Defaults defaults;

	public RatioCell(TextStyleInfo value, ExpiryComboBox ratioSet, Defaults defaults, RatioChangeListener onDelete) {
		this.ratioSet = ratioSet;
		this.defaults = defaults;
		setRenderer(new RatioLabelPainter(this));
		// The listener is attached before the first set, so storing the initial value already
		// triggers a repaint.
		valueProperty.addListener((ChangeListener<TextStyleInfo>) (ob, prev, val) -> {
			refresh(true);
		});
		valueProperty.set(value);
		ratioSet.addPropertyChangeListener(evt -> {
			ratioSet.onUpdated();
			refresh(true);
		});
		setPrefSize(100,32);
		setOnMouseClicked(e -> {
			// The editor gets this cell's own property rather than a copy, and delete requests go
			// to the caller's onDelete.
			RatioEditor editor = new RatioEditor(this, getParent().getParent(), valueProperty, ratioSet);
			editor.setOnDelete(onDelete);
			Point2D p = localToScreen(0, getHeight());
			editor.showAt(p.getX(), p.getY());
			e.consume();
		});
	}

	public TextStyleInfo getRatio() {
		return (TextStyleInfo)valueProperty.get();
	}

	public ObjectProperty valueProperty() {
		return valueProperty;
	}
}
