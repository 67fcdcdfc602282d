/*
 * Paints one time-and-sales cell: when the cell's text style has a background colour that is
 * filled first, then the text the row returns for this column's data key is drawn with the
 * column's alignment and that style.
 */
package app.obnovia;

import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.databean.TableColumnInfo;
import com.melsanex.platform.sdk.common.TextStyle;
import com.melsanex.platform.ui.table.CellEvent;
import com.melsanex.platform.ui.table.TableColumn2;

class ObnoViaColumn extends TableColumn2
{
  ObnoViaColumn(TableColumnInfo col)
  {
    // Property, label, width and alignment all come from the given column description.
    super(col.getProperty(), col.getLabel(), col.getWidth(), col.getAlignEnum(), null);
    padding = 8;
  }

  @Override
  public void paintCell(FXGraphics2D g, CellEvent cell)
  {
    TextStyle ts = cell.getTextStyle();
    boolean drawBg = ts != null && ts.getBgColor() != null;
    if (drawBg) {
      if (drawBg) {
        g.setColor(ts.getBgColor());
        g.fillRect(0,0, getWidth(), getTableWidth());
      }
    }
    // The cell value is the ObnoViaRow itself. The column's data key selects which of its values
    // is shown.
    drawText(g, ((ObnoViaRow) cell.getValue()).valueFor(getDataKey()), cell.getSize(), getAlign(), ts, null);
  }
}
