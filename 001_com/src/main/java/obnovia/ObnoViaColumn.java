/*
 * Renders one table cell from a row. It first fills the background when the row's text style has a
 * background colour. It then paints the text that the row's ObnoViaRow data holds for this
 * column's property, using the column's alignment.
 */
package obnovia;

import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.databean.TableColumnInfo;
import com.melsanex.platform.sdk.common.TextStyle;
import com.melsanex.platform.ui.table.TableColumn2;
import com.melsanex.platform.ui.table.TableRow;

class ObnoViaColumn extends TableColumn2 {
  ObnoViaColumn(TableColumnInfo info) {
    super(info.getProperty(), info.getLabel(), info.getWidth(), info.getAlignEnum(), null);
    // Every instance gets the same padding of 8, whatever the column info says.
    this.padding = 8;
  }

  @Override
  public void paint(FXGraphics2D g, TableRow tr) {
    TextStyle style = tr.getTextStyle();
    // The fill happens only when the row style supplies a colour, and it runs before the text so
    // the text is painted on top of it.
    if (style != null && style.getBgColor() != null) {
      g.setColor(style.getBgColor());
      g.fillRect(0, 0, getWidth(), getTableWidth());
    }
    ObnoViaRow r = (ObnoViaRow)tr.getData();
    // The row data is expected to be a ObnoViaRow; any other type causes a ClassCastException.
    paintValue(g, r.getText(this.getProperty()), tr.getX(), tr.getY(), this.getAlign(), style, null);    
  }
}
