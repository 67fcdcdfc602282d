package app.dom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.awt.Shape;
import java.util.ArrayList;
import java.util.List;

import javafx.application.Platform;
import javafx.scene.canvas.Canvas;

import org.junit.jupiter.api.Test;

import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.service.TickType;
import com.melsanex.platform.ui.table.CellSize;
import com.melsanex.platform.ui.table.TableCanvasPane;

import settings.DoubleValueInfo;

class OrdersColumnTest {

  @Test
  void theRowAtPriceZeroOfALadderAcrossZeroHasNoOutline() {
    assumeTrue(System.getenv("DISPLAY") != null, "no display for the FX toolkit");
    try {
      Platform.startup(() -> {});
    } catch (IllegalStateException alreadyStarted) {
    }
    ComponentLayoutOptions settings = new ComponentLayoutOptions();
    settings.set("rows", new DoubleValueInfo(40));
    TableCanvasPane pane = new TableCanvasPane();
    DomTable table = new DomTable(settings, pane);
    pane.setModel(table);
    MWInstrument ins = new MWInstrument("DOMO", InstrumentType.STOCK, "NASDAQ", "USD");
    ins.setMinTick(0.01);
    LiveTicker t = LiveTicker.get(ins);
    t.update(TickType.BID_PRICE, 0.09f);
    t.update(TickType.ASK_PRICE, 0.11f);
    table.ticker = t;
    table.tickSize = 0.01f;
    // 40 rows of 0.01 from 0.30 down to -0.09.
    table.rebuildRows2();
    PriceLevel zero = table.getRowAt(0f);
    List<Shape> drawn = new ArrayList<>();
    FXGraphics2D g = new FXGraphics2D(new Canvas(100, 20).getGraphicsContext2D()) {
      @Override
      public void draw(Shape s) {
        drawn.add(s);
      }
    };
    OrdersColumn orders = (OrdersColumn) table.getColumns().stream().filter(c -> "orders".equals(c.getDataKey())).findFirst().get();
    orders.drawCell(g, zero, null, 0, new CellSize(100, 20));
    assertEquals(List.of(), drawn);
  }
}
