package com.melsanex.platform.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import analysis.dialogs.TemplateDialog;
import app.analysis.AnalysisModel;
import app.cloud.License;
import app.dialogs.NewDesktopDialog;
import app.dialogs.UpdateLicenseDialog;
import app.settings.ui.ColorSettingEditor;
import app.settings.ui.IndicatorSettingsRow;
import app.settings.ui.PathSettingsPanel;
import app.study.StudyFactory;
import app.study.StudyModel;
import app.study.StudySettingsDialog;
import app.study.StudyWrapper2;
import com.melsanex.platform.common.Enums.Action;
import com.melsanex.platform.databean.Analysis;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.Workspace;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.ui.component.MessagePane;
import com.melsanex.platform.ui.console.Desktop2;
import com.melsanex.platform.ui.console.DesktopConfig;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;
import com.melsanex.platform.ui.draw.settings.ChartTemplate;
import com.melsanex.platform.ui.draw.settings.ChartTemplateManager;

import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.MenuItem;
import javafx.scene.control.Spinner;
import javafx.scene.control.TextField;
import javafx.stage.Window;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The console's File > New > Desktop and a chart's File > Template, as GlobalActions carries them out; these need a display for the FX toolkit. */
class GlobalActionsTest {

  @BeforeAll
  static void startToolkit() {
    assumeTrue(System.getenv("DISPLAY") != null, "no display for the FX toolkit");
    try {
      Platform.startup(() -> {});
    } catch (IllegalStateException alreadyStarted) {
    }
    Platform.setImplicitExit(false);
  }

  @AfterAll
  static void noLicence() {
    License.setCurrent(null);
  }

  static <T> T onFx(Supplier<T> s) throws Exception {
    CompletableFuture<T> f = new CompletableFuture<>();
    Platform.runLater(() -> {
      try { f.complete(s.get()); } catch (Throwable t) { f.completeExceptionally(t); }
    });
    return f.get(30, TimeUnit.SECONDS);
  }

  static NewDesktopDialog newDesktopDialog() throws Exception {
    return onFx(() -> {
      for (Window w : new ArrayList<>(Window.getWindows())) if (w instanceof NewDesktopDialog d && d.isShowing()) return d;
      return null;
    });
  }

  static <T extends Node> T find(Node n, Class<T> c, java.util.function.Predicate<T> p) {
    if (c.isInstance(n) && p.test(c.cast(n))) return c.cast(n);
    if (n instanceof Parent parent) for (Node k : parent.getChildrenUnmodifiable()) {
      T t = find(k, c, p);
      if (t != null) return t;
    }
    return null;
  }

  @Test
  void newDesktopOpensTheDesktopNamedInItsDialogOnlyUnderALicenceWithDesktops() throws Exception {
    // Without a licence the action is not allowed: no dialog opens.
    License.setCurrent(null);
    onFx(() -> { GlobalActions.perform(Action.NEW_DESKTOP); return null; });
    assertNull(newDesktopDialog());

    // The state that a validated professional licence leaves.
    License licence = new License("test");
    licence.setEdition(Enums.Edition.PROFESSIONAL);
    License.setCurrent(licence);
    Platform.runLater(() -> GlobalActions.perform(Action.NEW_DESKTOP));
    NewDesktopDialog dialog = null;
    for (int i = 0; i < 100 && dialog == null; i++) { Thread.sleep(100); dialog = newDesktopDialog(); }
    assertNotNull(dialog);
    NewDesktopDialog shown = dialog;
    onFx(() -> {
      ComboBox name = find(shown.getScene().getRoot(), ComboBox.class, c -> true);
      name.getEditor().setText("Test desk");
      name.setValue("Test desk");
      find(shown.getScene().getRoot(), Button.class, Button::isDefaultButton).fire();
      return null;
    });
    Desktop2 window = null;
    for (int i = 0; i < 100 && window == null; i++) {
      Thread.sleep(100);
      DesktopConfig desktop = Desktop2.findDesktop("Test desk");
      window = desktop == null ? null : onFx(desktop::findWindow);
    }
    assertNotNull(window);
    Desktop2 opened = window;
    assertEquals("Test desk", onFx(() -> opened.nameProperty().get()));
    assertFalse(onFx(shown::isShowing));
    onFx(() -> { Desktop2.findDesktop("Test desk").close(); return null; });
  }

  @Test
  void aTemplateSavedFromAChartWithSmaAndRsiLeavesAnotherChartWithOneVolumeSmaAndRsi() throws Exception {
    // The chart themes, as the program's start registers them.
    com.melsanex.platform.common.themes.ChartTheme.init();
    com.melsanex.platform.common.themes.BarTheme.init();
    MWInstrument aapl = MWInstrument.createAndRegister(new MWInstrument("GTA", Enums.InstrumentType.STOCK, "NASDAQ", "USD"));
    MWInstrument msft = MWInstrument.createAndRegister(new MWInstrument("GTM", Enums.InstrumentType.STOCK, "NASDAQ", "USD"));
    CompositeGraph chart = new CompositeGraph(new AnalysisModel(new Analysis(aapl)), null, null);
    CompositeGraph other = new CompositeGraph(new AnalysisModel(new Analysis(msft)), null, null);
    onFx(() -> {
      // What the Study menu's items run; each chart has its Volume, as a new chart gets by default.
      GlobalActions.addStudyToGraph(StudyFactory.findStudyInfo("VOLUME"), chart.getPriceGraph(), false);
      GlobalActions.addStudyToGraph(StudyFactory.findStudyInfo("VOLUME"), other.getPriceGraph(), false);
      GlobalActions.addStudyToChartWindow(StudyFactory.findStudyInfo("SMA"), chart);
      GlobalActions.addStudyToChartWindow(StudyFactory.findStudyInfo("RSI"), chart);
      return null;
    });

    // File > Template > Save as Template, named in its dialog.
    List<MenuItem> items = new ArrayList<>();
    onFx(() -> { GlobalActions.buildTemplateMenu(items, chart); return null; });
    Platform.runLater(() -> items.get(0).fire());
    TemplateDialog dialog = null;
    for (int i = 0; i < 100 && dialog == null; i++) {
      Thread.sleep(100);
      dialog = onFx(() -> {
        for (Window w : new ArrayList<>(Window.getWindows())) if (w instanceof TemplateDialog d && d.isShowing()) return d;
        return null;
      });
    }
    TemplateDialog shown = dialog;
    onFx(() -> { find(shown.getScene().getRoot(), TextField.class, t -> true).setText("SMA and RSI"); return null; });
    onFx(() -> { find(shown.getScene().getRoot(), Button.class, Button::isDefaultButton).fire(); return null; });
    try {
      // The template of that name in the other chart's menu.
      onFx(() -> { GlobalActions.buildTemplateMenu(items, other); return null; });
      onFx(() -> { items.stream().filter(i -> "SMA and RSI".equals(i.getText())).findFirst().orElseThrow().fire(); return null; });
      List<String> ids = new ArrayList<>();
      for (StudyModel s : other.getModel().getAllDataItems()) ids.add(s.getStudyInfo().getId());
      ids.sort(null);
      assertEquals(List.of("RSI", "SMA", "VOLUME"), ids);
    } finally {
      ChartTemplate saved = ChartTemplateManager.findTemplateByName("SMA and RSI");
      if (saved != null) ChartTemplateManager.removeTemplate(saved);
      MWInstrument.remove(aapl);
      MWInstrument.remove(msft);
    }
  }

  @Test
  void theSmasSettingsDialogAppliesThePeriodAndPathColourSetInIt() throws Exception {
    com.melsanex.platform.common.themes.ChartTheme.init();
    com.melsanex.platform.common.themes.BarTheme.init();
    MWInstrument ins = MWInstrument.createAndRegister(new MWInstrument("GTP", Enums.InstrumentType.STOCK, "NASDAQ", "USD"));
    CompositeGraph chart = new CompositeGraph(new AnalysisModel(new Analysis(ins)), null, null);
    // The SMA of the Study menu, and its settings as the Object Viewer's settings button opens them.
    StudySettingsDialog dialog = onFx(() -> {
      GlobalActions.addStudyToChartWindow(StudyFactory.findStudyInfo("SMA"), chart);
      StudySettingsDialog d = new StudySettingsDialog((StudyWrapper2) chart.getPriceGraph().getStudies().get(0));
      d.show();
      return d;
    });
    try {
      onFx(() -> {
        Parent form = dialog.getScene().getRoot();
        // The path's colour as its colour button picks it.
        find(find(form, PathSettingsPanel.class, p -> true), app.ui3.ColorMenuButton.class, c -> true).setAwtColor(java.awt.Color.YELLOW);
        find(form, Spinner.class, s -> Integer.valueOf(20).equals(s.getValue())).getValueFactory().setValue(50);
        find(form, Button.class, b -> "Apply".equals(b.getText())).fire();
        return null;
      });
      StudyModel sma = ((StudyWrapper2) chart.getPriceGraph().getStudies().get(0)).getStyle();
      assertEquals(50, sma.getSettings2().getInteger("period"));
      assertEquals(java.awt.Color.YELLOW, sma.getSettings2().getPath("path").getColor());
    } finally {
      onFx(() -> { dialog.close(); return null; });
      MWInstrument.remove(ins);
    }
  }

  @Test
  void theVolumesSettingsDialogAppliesItsUpColourAndItsIndicatorsColour() throws Exception {
    com.melsanex.platform.common.themes.ChartTheme.init();
    com.melsanex.platform.common.themes.BarTheme.init();
    MWInstrument ins = MWInstrument.createAndRegister(new MWInstrument("GTV", Enums.InstrumentType.STOCK, "NASDAQ", "USD"));
    CompositeGraph chart = new CompositeGraph(new AnalysisModel(new Analysis(ins)), null, null);
    Supplier<StudyWrapper2> volume = () -> {
      for (var g : chart.getGraphs()) for (Object s : g.getStudies()) if (s instanceof StudyWrapper2 w && "VOLUME".equals(w.getStyle().getStudyInfo().getId())) return w;
      return null;
    };
    StudySettingsDialog dialog = onFx(() -> {
      GlobalActions.addStudyToChartWindow(StudyFactory.findStudyInfo("VOLUME"), chart);
      StudySettingsDialog d = new StudySettingsDialog(volume.get());
      d.show();
      return d;
    });
    try {
      onFx(() -> {
        Parent form = dialog.getScene().getRoot();
        // The colour button of the Up Color row, and the first of the Volume indicator's row.
        find(find(form, ColorSettingEditor.class, c -> true), app.ui3.ColorMenuButton.class, c -> true).setAwtColor(java.awt.Color.BLUE);
        find(find(form, IndicatorSettingsRow.class, r -> true), app.ui3.ColorMenuButton.class, c -> true).setAwtColor(java.awt.Color.ORANGE);
        find(form, Button.class, b -> "Apply".equals(b.getText())).fire();
        return null;
      });
      StudyModel vol = volume.get().getStyle();
      assertEquals(java.awt.Color.BLUE, vol.getSettings2().getColor("upColor"));
      assertEquals(java.awt.Color.ORANGE, vol.getSettings2().getIndicator("ind").getLabelColor());
    } finally {
      onFx(() -> { dialog.close(); return null; });
      MWInstrument.remove(ins);
    }
  }

  @Test
  void theVwapsSettingsDialogAppliesThePeriodChosenInIt() throws Exception {
    com.melsanex.platform.common.themes.ChartTheme.init();
    com.melsanex.platform.common.themes.BarTheme.init();
    MWInstrument ins = MWInstrument.createAndRegister(new MWInstrument("GTW", Enums.InstrumentType.STOCK, "NASDAQ", "USD"));
    CompositeGraph chart = new CompositeGraph(new AnalysisModel(new Analysis(ins)), null, null);
    StudySettingsDialog dialog = onFx(() -> {
      GlobalActions.addStudyToChartWindow(StudyFactory.findStudyInfo("VWAP"), chart);
      StudySettingsDialog d = new StudySettingsDialog((StudyWrapper2) chart.getPriceGraph().getStudies().get(0));
      d.show();
      return d;
    });
    try {
      onFx(() -> {
        Parent form = dialog.getScene().getRoot();
        // The Period row (Day: 1 by default) set to 60 minutes.
        find(form, ComboBox.class, c -> BarSize.day(1).equals(c.getValue())).setValue(BarSize.getBarSize(60));
        find(form, Button.class, b -> "Apply".equals(b.getText())).fire();
        return null;
      });
      StudyModel vwap = ((StudyWrapper2) chart.getPriceGraph().getStudies().get(0)).getStyle();
      assertEquals(BarSize.getBarSize(60), vwap.getSettings2().getBarSize("barSize"));
    } finally {
      onFx(() -> { dialog.close(); return null; });
      MWInstrument.remove(ins);
    }
  }

  @Test
  void aRefusedLicenseUpdateLeavesItsErrorShownEachTime(@TempDir Path dir) throws Exception {
    // Help > Update License with no licence file in the working directory (a temp dir).
    Field workingDir = Workspace.class.getDeclaredField("workingDir");
    workingDir.setAccessible(true);
    Object before = workingDir.get(null);
    workingDir.set(null, dir.toFile());
    License.setCurrent(null);
    // The window theme's sheets, from the install folder as the start has them.
    System.setProperty("appDir", new java.io.File(".").getAbsolutePath());
    Platform.runLater(() -> GlobalActions.perform(Action.UPDATE_LICENSE));
    UpdateLicenseDialog dialog = null;
    for (int i = 0; i < 100 && dialog == null; i++) {
      Thread.sleep(100);
      dialog = onFx(() -> {
        for (Window w : new ArrayList<>(Window.getWindows())) if (w instanceof UpdateLicenseDialog d && d.isShowing()) return d;
        return null;
      });
    }
    UpdateLicenseDialog shown = dialog;
    try {
      onFx(() -> { find(shown.getScene().getRoot(), TextField.class, t -> true).setText("AB12-CD34-EF56-GH78-IJ90-KL12"); return null; });
      // Update twice: the licence server cannot be reached, and each refusal stays shown until its OK.
      for (int round = 0; round < 2; round++) {
        onFx(() -> { find(shown.getScene().getRoot(), Button.class, Button::isDefaultButton).fire(); return null; });
        MessagePane error = null;
        for (int i = 0; i < 50 && error == null; i++) {
          Thread.sleep(100);
          error = onFx(() -> find(shown.getScene().getRoot(), MessagePane.class, m -> true));
        }
        assertNotNull(error, "round " + round);
        MessagePane refused = error;
        // The refusal shows whole: its message at the height its wrapped lines need, the pane inside the dialog's window.
        Thread.sleep(300);
        javafx.scene.control.Label message = onFx(() -> find(refused, javafx.scene.control.Label.class, javafx.scene.control.Label::isWrapText));
        assertTrue(onFx(() -> message.getHeight() >= message.prefHeight(message.getWidth()) - 1
            && shown.getScene().getRoot().getLayoutBounds().contains(refused.localToScene(refused.getLayoutBounds()))), "round " + round);
        onFx(() -> { refused.getOkButton().fire(); return null; });
      }
    } finally {
      onFx(() -> { shown.close(); return null; });
      workingDir.set(null, before);
      License.setCurrent(null);
    }
  }
}
