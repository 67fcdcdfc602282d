package com.melsanex.platform.databean;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.service.ServiceManager;
import com.melsanex.platform.service.TickType;

class AccountTest {

  private static ReplayAccount account(String id, double balance) {
    return ReplayAccount.fromJson(new HashMap<>(Map.of("id", id, "name", id, "initialBalance", balance,
        "balance", balance, "currency", "USD", "incCommission", true)));
  }

  @Test
  void unrealizedAndNetAssetValueCountOnlyTheAccountsOpenPositions() {
    ReplayAccount mine = account("ACT-1", 20000), other = account("ACT-2", 5000);
    AppConfig.setReplayAccounts(List.of(mine, other));
    ServiceManager.scheduleRefresh();
    MWInstrument instr = new MWInstrument("ACTA", InstrumentType.FUTURE, "CME", "USD");
    instr.setMinTick(0.25);
    instr.setPointValue(50);
    LiveTicker t = LiveTicker.get(instr);
    t.update(TickType.BID_PRICE, 101f);
    t.update(TickType.ASK_PRICE, 101.25f);

    List<Position> list = new ArrayList<>();
    float[][] rows = { {1, 100}, {-1, 102} };
    for (int i = 0; i < rows.length; i++) {
      Position p = new Position("ACT-P" + i, "ACT-1", "ACT-O" + i, t, true, null);
      p.setAvgPrice(rows[i][1]);
      p.setQuantity(rows[i][0]);
      list.add(p);
    }
    Position others = new Position("ACT-P9", "ACT-2", "ACT-O9", t, true, null);
    others.setAvgPrice(90f);
    others.setQuantity(1);
    list.add(others);
    Positions.register(list);
    for (Position p : list) p.updateUnrealizedPnL();

    mine.calcPnl();
    // Long 1 @ 100 at the bid 101: +50; short 1 @ 102 at the ask 101.25: +37.50.
    assertEquals(87.5, mine.getUnrealizedPL(), 1e-9);
    assertEquals(20087.5, mine.getNetAssetValue(), 1e-9);
    // A realised amount moves the balance, the session and the total P&L together.
    mine.adjustAccount(-12.5);
    assertEquals(19987.5, mine.getCashBalance(), 1e-9);
    assertEquals(-12.5, mine.getSessionPL(), 1e-9);
    assertEquals(-12.5, mine.getTotalPL(), 1e-9);
  }

  @Test
  void anAccountIsFoundInASetByItsId() {
    assertTrue(new HashSet<>(List.of(new Account("ACT-H"))).contains(new Account("ACT-H")));
  }

  @Test
  void aRestoredSimIdEqualToTheNextIdIsNotIssuedAgain() {
    boolean enabled = Account.isSimulatedEnabled();
    List<Account> sims = new ArrayList<>(Account.getSimAccounts());
    try {
      Account.setSimulatedEnabled(true);
      Account.setSimAccounts(List.of(new Account("ACT-SIM")));
      String issued = Account.genUniqueID();
      // A position restored from disk holds the id the counter gives next.
      String restored = "SIM-" + (Long.parseLong(issued.substring(4)) + 1);
      LiveTicker t = LiveTicker.get(new MWInstrument("ACTS", InstrumentType.FUTURE, "CME", "USD"));
      Positions.register(new ArrayList<>(List.of(new Position(restored, "ACT-SIM", "ACT-OS", t, true, null))));
      Account.updateSimCounter();
      assertNotEquals(restored, Account.genUniqueID());
    } finally {
      Account.setSimAccounts(sims);
      Account.setSimulatedEnabled(enabled);
    }
  }
}
