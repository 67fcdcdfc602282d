package app.obnovia;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;

import org.junit.jupiter.api.Test;

import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.ui.table.ColumnInfo;
import com.melsanex.platform.ui.util.FileChooserField;

/** The columns of a time and sales window with the default settings ({}). */
class ObnoViaSettingsTest {

  private static List<String> keys(ObnoViaSettings settings) {
    return ((List<ColumnInfo>) settings.getColumnInfos()).stream().map(ColumnInfo::getKey).toList();
  }

  @Test
  void withNoColumnsTheWindowTakesTheTimeAndSalesColumnsAndKeepsAStoredLayout() {
    ObnoViaSettings settings = new ObnoViaSettings();
    // What ObnoViaTable.rebuildRows does while the settings have no columns (no service is
    // connected here, so no service names its columns).
    settings.setInstrument(null);
    assertEquals(List.of("time", "price", "volume"), keys(settings));

    // A layout that is there already (the table writes it back) stays for a new instrument.
    settings.getColumnInfos().remove(2);
    settings.setInstrument(new MWInstrument("TSA", InstrumentType.STOCK, "NASDAQ", "USD"));
    assertEquals(List.of("time", "price"), keys(settings));
  }

  @Test
  void theBidSoundChosenInTheFiltersTabIsTheFileTheTablePlays() throws Exception {
    try {
      Platform.startup(() -> {});
    } catch (IllegalStateException alreadyStarted) {
    }
    CompletableFuture<File> played = new CompletableFuture<>();
    Platform.runLater(() -> {
      try {
        // As the preferences' form builds the Bid Sound row, and a file is chosen in it.
        ObnoViaSettings settings = new ObnoViaSettings();
        ((FileChooserField) settings.getDescriptor().getSetting("bidSound").createControl(settings, false)).setFile(new File("bid.wav"));
        played.complete(settings.bidFile());
      } catch (Throwable t) { played.completeExceptionally(t); }
    });
    assertEquals(new File("bid.wav"), played.get(30, TimeUnit.SECONDS));
  }

  @Test
  void aChosenBidSoundIsReadBackAsAppConfigStoresTheSettings() {
    ObnoViaSettings settings = new ObnoViaSettings();
    settings.set("bidSound", new File("bid.wav").getAbsoluteFile());
    ObnoViaSettings read = new ObnoViaSettings();
    read.fromJson(settings.toJson());
    assertEquals(new File("bid.wav").getAbsoluteFile(), read.bidFile());
  }
}
