/*
 * A fixed-size table canvas cell that holds one LabelStyle in an observable property and draws it
 * with a RatioCellRenderer. A change to the value or to the shared RatioSet causes a full redraw.
 * A click opens a RatioEditor bound to the same property, so edits in the popup repaint this cell
 * directly.
 */
package app.icons;

import app.core.CoordinateMapper;

import settings.LabelStyle;

import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.ui.table.TableCanvasPane;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.geometry.Point2D;

public class RatioCell extends TableCanvasPane implements CoordinateMapper {
  private ObjectProperty<LabelStyle> value = new SimpleObjectProperty<>();
  RatioSet ratios;
  Defaults defaults;

  public RatioCell(LabelStyle item, RatioSet ratios, Defaults defaults, RatioCallback onDelete) {
    this.ratios = ratios;
    this.defaults = defaults;
    setModel(new RatioCellRenderer(this));
    // The listener is added before the first set, so setting the initial item already triggers a
    // redraw.
    value.addListener((property, oldVal, newVal) -> requestRedraw(true));
    value.set(item);
    ratios.addPropertyChangeListener(event -> {
      ratios.onUpdated();
      requestRedraw(true);
    });
    setPrefSize(100, 32);
    setOnMouseClicked(event -> {
      // The editor gives press handlers to both the cell and its grandparent, so a press on either
      // one closes the popup.
      RatioEditor popup = new RatioEditor(this, getParent().getParent(), value, ratios);
      popup.setOnDelete(onDelete);
      // Anchors the popup at the cell's bottom-left corner, converted to screen coordinates.
      Point2D pt = localToScreen(0, getHeight());
      popup.showAt(pt.getX(), pt.getY());
      event.consume();
    });
  }
  
  public LabelStyle getValue() {
    return value.get();
  }
  
  public ObjectProperty<LabelStyle> valueProperty() {
    return value;
  }
}
