package com.melsanex.platform.databean;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.melsanex.common.Util;
import com.melsanex.platform.service.ServiceManager;

import org.junit.jupiter.api.Test;

class TradeTest {

  @Test
  void theNetPnlColumnShowsThePnlLessCommission() {
    Trade t = new Trade(1, null, "A1");
    t.setPnl(100);
    t.setCommission(5);
    assertEquals(Util.formatCurrency(95d, ServiceManager.getDefaultCurrency()), t.format("netPnl"));
  }
}
