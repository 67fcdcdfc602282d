package com.melsanex.platform.ui.scanner;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.ScanInfo;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import javafx.application.Platform;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.TextField;

import app.study.StudyFactory;
import app.ui3.StudyEntry;
import com.melsanex.platform.common.Enums.Operator;
import com.melsanex.platform.common.themes.BarTheme;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.databean.StudyCondition;
import com.melsanex.platform.sdk.study.Study;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Spinner;
import javafx.stage.Window;

import org.controlsfx.validation.ValidationMessage;
import org.controlsfx.validation.ValidationSupport;
import org.junit.jupiter.api.Test;

import app.cloud.License;
import app.ui3.BarSizeMenuButton;
import com.melsanex.platform.common.Enums.Edition;
import com.melsanex.platform.common.FeatureAccess;
import com.melsanex.platform.sdk.common.BarSize;
import wizard.WizardPage;

/** The new scan wizard (Manage Scans > New Scan); needs a display for the FX toolkit. */
class ScannerWizardTest {

  static <T> T onFx(Supplier<T> s) throws Exception {
    CompletableFuture<T> f = new CompletableFuture<>();
    Platform.runLater(() -> {
      try { f.complete(s.get()); } catch (Throwable t) { f.completeExceptionally(t); }
    });
    return f.get(30, TimeUnit.SECONDS);
  }

  /** The messages that the page's fields show (its validation's result). */
  static List<String> messages(WizardPage page) {
    try {
      Field f = WizardPage.class.getDeclaredField("validation");
      f.setAccessible(true);
      return ((ValidationSupport) f.get(page)).getValidationResult().getMessages().stream().map(ValidationMessage::getText).toList();
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
  }

  @Test
  void anEmptyScanNameIsRefusedUntilANameIsTyped() throws Exception {
    assumeTrue(System.getenv("DISPLAY") != null, "no display for the FX toolkit");
    try {
      Platform.startup(() -> {});
    } catch (IllegalStateException alreadyStarted) {
    }
    Platform.setImplicitExit(false);
    System.setProperty("appDir", new java.io.File(".").getAbsolutePath());
    ScannerWizard wizard = onFx(() -> { ScannerWizard w = new ScannerWizard(); w.show(); return w; });
    try {
      // The fields' checks report on the pulses after the page shows.
      for (int i = 0; i < 50 && onFx(() -> wizard.isNextEnabled()); i++) Thread.sleep(100);
      assertFalse(onFx(() -> wizard.isNextEnabled()));
      // What the wizard asks a page when it shows it again (Back).
      assertFalse(onFx(() -> wizard.getCurrentPage().isValid()));
      assertEquals(List.of(ChartUtil.getString("E_SCAN_EXISTS")), onFx(() -> messages(wizard.getCurrentPage())));

      onFx(() -> { ((TextField) wizard.getScene().getRoot().lookup(".text-field")).setText("Breakouts"); return null; });
      for (int i = 0; i < 50 && !onFx(() -> wizard.isNextEnabled()); i++) Thread.sleep(100);
      assertTrue(onFx(() -> wizard.isNextEnabled()));
      assertEquals(List.of(), onFx(() -> messages(wizard.getCurrentPage())));
    } finally {
      onFx(() -> { wizard.close(); return null; });
    }
  }

  @Test
  void theInstrumentsPageCountsTheScansInstruments() throws Exception {
    assumeTrue(System.getenv("DISPLAY") != null, "no display for the FX toolkit");
    try {
      Platform.startup(() -> {});
    } catch (IllegalStateException alreadyStarted) {
    }
    Platform.setImplicitExit(false);
    ScanInfo scan = new ScanInfo();
    scan.setScanList(List.of(new MWInstrument("IBM", InstrumentType.STOCK, "NYSE", "USD"), new MWInstrument("AAPL", InstrumentType.STOCK, "NASDAQ", "USD")));
    // The page of an edited scan, as the wizard and the edit dialog build it.
    List<String> texts = onFx(() -> {
      ScanListPanel page = new ScanListPanel(null, scan);
      return page.lookupAll(".label").stream().map(n -> ((Label) n).getText()).toList();
    });
    assertTrue(texts.contains("Total Instruments: 2"), texts.toString());
  }

  @Test
  void nextFollowsTheInstrumentsAndBarSizesAdded() throws Exception {
    assumeTrue(System.getenv("DISPLAY") != null, "no display for the FX toolkit");
    try {
      Platform.startup(() -> {});
    } catch (IllegalStateException alreadyStarted) {
    }
    Platform.setImplicitExit(false);
    System.setProperty("appDir", new java.io.File(".").getAbsolutePath());
    // A licence whose edition lists scan types, as a validated one leaves it.
    License license = new License("AB12-CD34-EF56-GH78-IJ90-KL12");
    license.setEdition(Edition.ULTIMATE);
    License.setCurrent(license);
    FeatureAccess.clearCache();
    ScannerWizard wizard = onFx(() -> { ScannerWizard w = new ScannerWizard(); w.show(); return w; });
    try {
      onFx(() -> { ((TextField) wizard.getScene().getRoot().lookup(".text-field")).setText("Breakouts"); return null; });
      for (int i = 0; i < 50 && !onFx(() -> wizard.isNextEnabled()); i++) Thread.sleep(100);
      onFx(() -> { wizard.next(); return null; });
      assertFalse(onFx(() -> wizard.isNextEnabled()));
      // What the symbol chooser does with a pick, then the bar size menu with a choice.
      onFx(() -> ((ListView) wizard.getCurrentPage().getRoot().lookup(".list-view")).getItems().add(new MWInstrument("IBM", InstrumentType.STOCK, "NYSE", "USD")));
      assertTrue(onFx(() -> wizard.isNextEnabled()));
      onFx(() -> { wizard.next(); return null; });
      assertFalse(onFx(() -> wizard.isNextEnabled()));
      onFx(() -> { wizard.getCurrentPage().getRoot().lookupAll(".tool-bar").stream().flatMap(t -> ((javafx.scene.control.ToolBar) t).getItems().stream()).filter(BarSizeMenuButton.class::isInstance).map(BarSizeMenuButton.class::cast).findFirst().get().setBarSize(BarSize.day(1)); return null; });
      assertTrue(onFx(() -> wizard.isNextEnabled()));
    } finally {
      onFx(() -> { wizard.close(); return null; });
      License.setCurrent(null);
      FeatureAccess.clearCache();
    }
  }

  @Test
  void aConditionAddedOnTheCriteriaPageIsSavedWithTheScan() throws Exception {
    assumeTrue(System.getenv("DISPLAY") != null, "no display for the FX toolkit");
    try {
      Platform.startup(() -> {});
    } catch (IllegalStateException alreadyStarted) {
    }
    Platform.setImplicitExit(false);
    System.setProperty("appDir", new java.io.File(".").getAbsolutePath());
    License license = new License("AB12-CD34-EF56-GH78-IJ90-KL12");
    license.setEdition(Edition.ULTIMATE);
    License.setCurrent(license);
    FeatureAccess.clearCache();
    // The program registers its chart and bar themes at start; studies take their colours from them.
    if (ChartTheme.getThemes().isEmpty()) ChartTheme.init();
    if (BarTheme.getThemes().isEmpty()) BarTheme.init();
    ScannerWizard wizard = onFx(() -> { ScannerWizard w = new ScannerWizard(); w.show(); return w; });
    try {
      onFx(() -> { ((TextField) wizard.getScene().getRoot().lookup(".text-field")).setText("RSI over 50");
        ((ComboBox) wizard.getScene().getRoot().lookup(".combo-box")).setValue(com.melsanex.platform.common.Enums.ScanType.STUDY); return null; });
      for (int i = 0; i < 50 && !onFx(() -> wizard.isNextEnabled()); i++) Thread.sleep(100);
      onFx(() -> { wizard.next(); return null; });
      onFx(() -> ((ListView) wizard.getCurrentPage().getRoot().lookup(".list-view")).getItems().add(new MWInstrument("IBM", InstrumentType.STOCK, "NYSE", "USD")));
      onFx(() -> { wizard.next(); return null; });
      onFx(() -> { wizard.getCurrentPage().getRoot().lookupAll(".tool-bar").stream().flatMap(t -> ((javafx.scene.control.ToolBar) t).getItems().stream()).filter(BarSizeMenuButton.class::isInstance).map(BarSizeMenuButton.class::cast).findFirst().get().setBarSize(BarSize.day(1)); return null; });
      onFx(() -> { wizard.next(); return null; });
      // What the study chooser adds: an RSI with its default settings.
      Study rsi = StudyFactory.createStudy2(StudyFactory.findStudyInfo("RSI"));
      onFx(() -> ((ListView) wizard.getCurrentPage().getRoot().lookup(".list-view")).getItems().add(new StudyEntry(rsi, StudyFactory.createDefaultConfig(rsi, null))));
      // The criteria page opens the add-condition dialog as it shows.
      onFx(() -> { wizard.next(); return null; });
      StudyConditionDialog dialog = null;
      for (int i = 0; i < 50 && dialog == null; i++) {
        Thread.sleep(100);
        dialog = onFx(() -> (StudyConditionDialog) Window.getWindows().stream().filter(StudyConditionDialog.class::isInstance).findFirst().orElse(null));
      }
      StudyConditionDialog added = dialog;
      onFx(() -> {
        for (javafx.scene.Node n : added.getScene().getRoot().lookupAll(".combo-box"))
          if (((ComboBox) n).getItems().contains(Operator.GT)) ((ComboBox) n).setValue(Operator.GT);
        for (javafx.scene.Node n : added.getScene().getRoot().lookupAll(".text-field"))
          if (!(n.getParent() instanceof Spinner)) ((TextField) n).setText("50");
        return null;
      });
      Button add = onFx(() -> (Button) added.getScene().getRoot().lookupAll(".button").stream().filter(n -> "Add".equals(((Button) n).getText())).findFirst().get());
      // The value's check reports on the pulses after it is typed.
      for (int i = 0; i < 50 && onFx(() -> add.isDisabled()); i++) Thread.sleep(100);
      onFx(() -> { add.fire(); return null; });
      for (int i = 0; i < 50 && !onFx(() -> wizard.isNextEnabled()); i++) Thread.sleep(100);
      assertTrue(onFx(() -> wizard.isNextEnabled()));
      onFx(() -> { wizard.next(); return null; });
      List<StudyCondition> saved = ScanInfo.find("RSI over 50").getConditions();
      assertEquals(1, saved.size());
      assertEquals(Operator.GT, saved.get(0).getOperator());
      assertEquals(50.0, saved.get(0).getValue());
    } finally {
      onFx(() -> { wizard.close(); return null; });
      ScanInfo.clear();
      License.setCurrent(null);
      FeatureAccess.clearCache();
    }
  }
}
