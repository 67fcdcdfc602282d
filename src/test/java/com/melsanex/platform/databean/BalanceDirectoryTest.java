package com.melsanex.platform.databean;

import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class BalanceDirectoryTest {

  @Test
  void replacingABalanceReportsTheOldOneDeleted() {
    Balance old = new Balance("BDT1", "USD");
    Balance replacement = new Balance("BDT1", "USD");
    BalanceDirectory.register(old);
    List<Object> deleted = new ArrayList<>();
    DirectoryListener l = new DirectoryListener() {
      @Override
      public void deleted(Object path) { deleted.add(path); }
    };
    BalanceDirectory.addListener(l);
    try {
      BalanceDirectory.register(replacement);
    } finally {
      BalanceDirectory.removeListener(l);
      BalanceDirectory.removeByAccount("BDT1");
    }
    assertSame(old, deleted.get(0));
  }
}
