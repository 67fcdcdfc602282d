package app.study;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.study.ma.SimpleMovingAverage;
import com.melsanex.platform.study.volume.VolumePriceTrend;

import org.junit.jupiter.api.Test;

class StudyFactoryTest {

  @Test
  void bareIdsAreLookedUpInTheBuiltInNamespace() {
    assertEquals("com.melsanex;SMA", StudyFactory.findStudyInfo("SMA").getUniqueId());
    assertNull(StudyFactory.findStudyInfo("other;SMA"));
    Study sma = StudyFixture.create("SMA");
    assertEquals(SimpleMovingAverage.class, sma.getClass());
  }

  @Test
  void withoutALicenceOnlyTheBasicStudiesAreMade() {
    assertNotNull(StudyFactory.createStudy2(StudyFactory.findStudyInfo("WMA")));
    // Volume price trend is beyond the basic list: the factory refuses it.
    assertNotNull(StudyFactory.findStudyInfo("ID_VLPT"));
    assertEquals(VolumePriceTrend.class, StudyFactory.findStudyInfo("ID_VLPT").getStudyClass());
    assertNull(StudyFactory.createStudy2(StudyFactory.findStudyInfo("ID_VLPT")));
  }
}
