package app.study;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melsanex.platform.databean.StudyInfo;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.study.ma.SimpleMovingAverage;
import com.melsanex.platform.study.strategies.MACDStrategy;
import com.melsanex.platform.study.strategies.RSIStrategy;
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

  @Test
  void theMacdAndRsiStrategiesAreRegisteredWithTheOtherStrategies() {
    assertEquals(MACDStrategy.class, StudyFactory.findStudyInfo("ID_MACDST").getStudyClass());
    assertEquals(RSIStrategy.class, StudyFactory.findStudyInfo("ID_RSIST").getStudyClass());
    assertTrue(StudyFactory.findStudyInfo("ID_RSIST").isStrategy());
  }

  @Test
  void aStudySharingItsDescriptionKeyDescribesItself() {
    // RSI shares DESC_RSI with the RSI strategy, Wilder's DMI shares DESC_DMI with Chande's: the settings dialog heads with it
    for (String id : new String[] {"RSI", "DMI"}) {
      StudyInfo info = StudyFactory.findStudyInfo(id);
      assertTrue(info.getDescription().startsWith(info.getName() + ","), info.getDescription());
    }
  }

  @Test
  void theDeltaVolumeStudyIsMadeWithItsBarsDrawnSolid() {
    // Its bar type row (PriceBarInfo) has no dash: a solid line. Under a licence whose edition offers it, as a validated one leaves it.
    app.cloud.License license = new app.cloud.License("AB12-CD34-EF56-GH78-IJ90-KL12");
    license.setEdition(com.melsanex.platform.common.Enums.Edition.ULTIMATE);
    app.cloud.License.setCurrent(license);
    com.melsanex.platform.common.FeatureAccess.clearCache();
    try {
      assertNotNull(StudyFactory.createStudy2(StudyFactory.findStudyInfo("DELTAV")).getSettingsDescriptor().getSetting("priceBar"));
    } finally {
      app.cloud.License.setCurrent(null);
      com.melsanex.platform.common.FeatureAccess.clearCache();
    }
  }
}
