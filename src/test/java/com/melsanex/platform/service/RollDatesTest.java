package com.melsanex.platform.service;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.RollSettings;

import org.junit.jupiter.api.Test;

class RollDatesTest {

  private static final ZoneId NEW_YORK = ZoneId.of("America/New_York");
  /** Friday 2024-03-15 16:00 New York, the expiry of the March contract. */
  private static final long EXPIRY = LocalDate.of(2024, 3, 15).atTime(16, 0).atZone(NEW_YORK).toInstant().toEpochMilli();

  private static long midnight(int y, int m, int d) {
    return LocalDate.of(y, m, d).atStartOfDay(NEW_YORK).toInstant().toEpochMilli();
  }

  private static long roll(Enums.RollMethod method, int days, boolean businessDays) {
    MWInstrument contract = new MWInstrument("ESH24", Enums.InstrumentType.FUTURE, "CME", "USD");
    contract.setExpiryDate(new Date(EXPIRY));
    RollSettings rs = new RollSettings();
    rs.setRollMethod(method);
    rs.setDays(days);
    rs.setBusinessDays(businessDays);
    return RollDates.computeRollDate2(contract, rs).timestamp;
  }

  @Test
  void contractRollsTheSetDaysBeforeItsExpiry() {
    // Eight business days back from Friday the 15th, the weekend skipped: Tuesday the 5th.
    assertEquals(midnight(2024, 3, 5), roll(Enums.RollMethod.EXP_DATE, 8, true));
    assertEquals(midnight(2024, 3, 7), roll(Enums.RollMethod.EXP_DATE, 8, false));
  }

  @Test
  void rollIsCountedFromTheMonthStartAndNeverFallsAfterTheExpiry() {
    // Two calendar days before March 1 (2024 is a leap year).
    assertEquals(midnight(2024, 2, 28), roll(Enums.RollMethod.BEFORE_SOM, 2, false));
    // One business day before Friday March 1.
    assertEquals(midnight(2024, 2, 29), roll(Enums.RollMethod.BEFORE_SOM, 1, true));
    // The end of the month is after the expiry: the roll is at the expiry.
    assertEquals(EXPIRY, roll(Enums.RollMethod.BEFORE_EOM, 0, true));
    assertEquals(EXPIRY, roll(Enums.RollMethod.NONE, 5, true));
  }
}
