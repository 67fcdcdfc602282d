package app.study;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.ui.draw.graph.ValueSource;

import java.util.List;

import org.junit.jupiter.api.Test;

class StudyModelTest {

  @Test
  void twoStudiesLinkedToEachOtherGiveEachIdOnce() {
    StudyModel a = new StudyModel(StudyFactory.findStudyInfo("SMA"));
    StudyModel b = new StudyModel(StudyFactory.findStudyInfo("SMA"));
    a.setId(1L);
    b.setId(2L);
    a.getSettings2().setInput("input", new ValueSource(2L, null));
    b.getSettings2().setInput("input", new ValueSource(1L, null));
    assertEquals(List.of(2L, 1L), a.collectLinkedIds(List.of(a, b)));
  }

  @Test
  void aStudyTheFactoryRefusesStillGetsALabel() {
    // Without a licence the factory makes no volume price trend study.
    StudyModel model = new StudyModel(StudyFactory.findStudyInfo("ID_VLPT"));
    assertEquals("", model.getDefaultLabel());
  }

  @Test
  void legendValuesTurnedOffStayOffAfterSaveAndReload() {
    boolean appDefault = AppConfig.getChartDefaults().isStudyLegendValues();
    AppConfig.getChartDefaults().setStudyLegendValues(true);
    try {
      StudyModel model = new StudyModel(StudyFactory.findStudyInfo("SMA"));
      model.setLegendValues(false);
      assertFalse(StudyModel.fromMap(model.toMap()).isLegendValues());
    } finally {
      AppConfig.getChartDefaults().setStudyLegendValues(appDefault);
    }
  }
}
