package app.dom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.awt.Color;
import java.awt.Shape;
import java.util.ArrayList;
import java.util.List;

import javafx.application.Platform;
import javafx.scene.canvas.Canvas;

import org.junit.jupiter.api.Test;

import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.Enums.Align;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.profile.VolumeRow;
import com.melsanex.platform.ui.table.CellSize;
import com.melsanex.platform.ui.table.TableCanvasPane;

class VolumeColumnTest {

  private static VolumeColumn column(DomTable table, String key) {
    return (VolumeColumn) table.getColumns().stream().filter(c -> key.equals(c.getDataKey())).findFirst().get();
  }

  @Test
  void theSplitBarFillsTheAskShareWithTheAskColourAndTheRestWithTheBidColour() {
    assumeTrue(System.getenv("DISPLAY") != null, "no display for the FX toolkit");
    try {
      Platform.startup(() -> {});
    } catch (IllegalStateException alreadyStarted) {
    }
    ComponentLayoutOptions settings = new ComponentLayoutOptions();
    settings.set("showBidAskVol", true);
    settings.set("askColor", new ColorInfo(Color.RED, true));
    settings.set("bidColor", new ColorInfo(Color.BLUE, true));
    TableCanvasPane pane = new TableCanvasPane();
    DomTable table = new DomTable(settings, pane);
    pane.setModel(table);
    MWInstrument ins = new MWInstrument("DOMV", InstrumentType.FUTURE, "CME", "USD");
    ins.setMinTick(0.25);
    table.ticker = LiveTicker.get(ins);
    PriceLevel level = new PriceLevel(table, 100f, 0);
    // Ask 30 and bid 90 at the row's price.
    VolumeRow row = new VolumeRow(null, 100f, 100.25f) {
      @Override
      public double getVolume() { return 120; }

      @Override
      public double getAskVolume() { return 30; }
    };
    List<Object[]> fills = new ArrayList<>();
    FXGraphics2D g = new FXGraphics2D(new Canvas(40, 20).getGraphicsContext2D()) {
      @Override
      public void fill(Shape s) {
        fills.add(new Object[] { getColor(), s.getBounds2D().getWidth() });
      }
    };
    // Volume 120 of max 120 fills the 40 px cell: 10 px for the ask share, 30 px for the bid.
    column(table, "volume").drawVolumeBar(g, level, new CellSize(40, 20), row, 120, 120, Align.LEFT, Align.LEFT, Color.GRAY, null, 1);
    assertEquals(2, fills.size());
    assertEquals(Color.BLUE, fills.get(0)[0]);
    assertEquals(30.0, fills.get(0)[1]);
    assertEquals(Color.RED, fills.get(1)[0]);
    assertEquals(10.0, fills.get(1)[1]);
  }
}
