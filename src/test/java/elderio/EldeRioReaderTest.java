package elderio;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import app.bars.Bar2;
import com.melsanex.platform.sdk.common.BarSize;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EldeRioReaderTest {

  private static final long MIN = 60_000L;

  @TempDir
  Path dir;

  /** Little-endian writer of the database's fields. */
  private static class Out extends ByteArrayOutputStream {
    Out b(int v) { write(v); return this; }
    Out s(int v) { write(v & 0xff); write((v >> 8) & 0xff); return this; }
    Out i(int v) { s(v); s(v >>> 16); return this; }
    Out pad(int n) { for (int k = 0; k < n; k++) write(0); return this; }
    Out str(String text, int n) {
      byte[] a = text.getBytes(StandardCharsets.ISO_8859_1);
      write(a, 0, a.length);
      return pad(n - a.length);
    }
    /** A float in Microsoft Binary Format: exponent byte last, bias two above IEEE's. */
    Out f(float v) {
      if (v == 0) return i(0);
      int bits = Float.floatToIntBits(v);
      return i(((((bits >>> 23) & 0xff) + 2) << 24) | ((bits >>> 31) << 23) | (bits & 0x7fffff));
    }
  }

  private static void entry(Out m, int fileNo, int fields, String name, char frame, int interval, String symbol) {
    m.b(fileNo).s(0).pad(1).b(fields).pad(2).str(name, 16).pad(1).b(89).f(1240101).f(1241231)
        .b(frame).s(interval).str(symbol, 14).pad(1).b(42).pad(1);
  }

  /** Midnight in the program's default (exchange) time zone, as the database's dates are read. */
  private static long midnight(int y, int m, int d) {
    return LocalDate.of(y, m, d).atStartOfDay(com.melsanex.common.Util.DEFAULT_TIME_ZONE.toZoneId()).toInstant().toEpochMilli();
  }

  private void writeDatabase() throws Exception {
    Out master = new Out();
    master.b(3).pad(52);
    entry(master, 1, 7, "Abc Corp", 'D', 0, "ABC");
    entry(master, 2, 8, "Xyz Inc", 'I', 5, "XYZ");
    entry(master, 3, 8, "Odd Size", 'I', 15, "ODD");
    Files.write(dir.resolve("MASTER"), master.toByteArray());

    // Daily records (date, open, high, low, close, volume, open interest), newest first.
    Out daily = new Out();
    daily.s(0).s(3).pad(7 * 4 - 4);
    daily.f(1240305).f(11f).f(12.5f).f(10.5f).f(12f).f(2000f).f(7f);
    daily.f(1240304).f(10f).f(11.5f).f(9.5f).f(11f).f(1500f).f(6f);
    Files.write(dir.resolve("F1.DAT"), daily.toByteArray());

    // Intraday records (date, end time HHMMSS, open, high, low, close, volume, open interest).
    Out intraday = new Out();
    intraday.s(0).s(3).pad(8 * 4 - 4);
    intraday.f(1240304).f(93500f).f(50f).f(51f).f(49f).f(50.5f).f(300f).f(0f);
    intraday.f(1240304).f(94000f).f(50.5f).f(0f).f(50f).f(50.25f).f(200f).f(0f);
    Files.write(dir.resolve("f2.dat"), intraday.toByteArray());
  }

  @Test
  void databaseIsReadFileByFileOldestFirst() throws Exception {
    writeDatabase();
    List<EldeRioReader.DataFileInfo> infos = new ArrayList<>();
    List<List<Bar2>> read = new ArrayList<>();
    EldeRioReader.readFiles(null, dir.toFile(), (info, bars) -> { infos.add(info); read.add(bars); }, null);

    // The 15-minute entry is not one of the kept sizes.
    assertEquals(2, infos.size());
    assertEquals("ABC", infos.get(0).getSymbol());
    assertEquals("Abc Corp", infos.get(0).getDescription());
    assertEquals(1440, infos.get(0).getBarSizeMinutes());
    List<Bar2> daily = read.get(0);
    assertEquals(2, daily.size());
    assertEquals(midnight(2024, 3, 4), daily.get(0).getStartTime());
    assertEquals(10f, daily.get(0).getOpen());
    assertEquals(11.5f, daily.get(0).getHigh());
    assertEquals(9.5f, daily.get(0).getLow());
    assertEquals(11f, daily.get(0).getClose());
    assertEquals(1500f, daily.get(0).getVolumeAsFloat());
    assertEquals(6, daily.get(0).getOpenInterest());

    // Intraday times are bar ends: 09:35 is the bar from 09:30. The lower-case file name is found.
    assertEquals("XYZ", infos.get(1).getSymbol());
    assertEquals(5, infos.get(1).getBarSizeMinutes());
    List<Bar2> intraday = read.get(1);
    assertEquals(midnight(2024, 3, 4) + (9 * 60 + 30) * MIN, intraday.get(0).getStartTime());
    assertEquals(midnight(2024, 3, 4) + (9 * 60 + 35) * MIN, intraday.get(1).getStartTime());
    // A zero high falls back to the open.
    assertEquals(50.5f, intraday.get(1).getHigh());
  }

  @Test
  void symbolsAndBarSizesAreCollectedFromTheMasterFile() throws Exception {
    writeDatabase();
    List<EldeRioSymbol> symbols = new ArrayList<>();
    List<Integer> sizes = new ArrayList<>();
    EldeRioReader.collectSymbols(dir.toFile(), symbols, sizes);
    assertEquals(List.of(new EldeRioSymbol("ABC", null), new EldeRioSymbol("XYZ", null)), symbols);
    assertEquals(List.of(1440, 5), sizes);
  }

  @Test
  void oneDataFileIsReadAgainFromItsKeptLayout() throws Exception {
    writeDatabase();
    List<Bar2> bars = EldeRioReader.readDataFile(dir.resolve("F1.DAT").toFile(), BarSize.getBarSize(1440), 28, 7);
    assertEquals(2, bars.size());
    assertEquals(midnight(2024, 3, 5), bars.get(1).getStartTime());
    assertEquals(12f, bars.get(1).getClose());
  }
}
