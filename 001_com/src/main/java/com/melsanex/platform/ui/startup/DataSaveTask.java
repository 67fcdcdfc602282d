package com.melsanex.platform.ui.startup;

import app.drawing.DrawingLookup;
import com.melsanex.common.LocaleSupport;
import com.melsanex.platform.databean.Currency;
import com.melsanex.platform.databean.Exchange;
import com.melsanex.platform.databean.Executions;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.NewsDirectory;
import com.melsanex.platform.service.AccountService;

// TASK to periodically save the data and config files of the current workspace
class DataSaveTask implements Runnable {
  @Override
  public void run() {
    // With no open workspace nothing is saved and the task is not rescheduled; it must be
    // scheduled again later.
    com.melsanex.platform.databean.Workspace dir = AccountService.getWorkspace();
    if (dir == null)
      return;

    // Save data files
    DrawingLookup.save();
    Exchange.save();
    Currency.save();
    MWInstrument.save();
    Executions.save();
    NewsDirectory.save();
    AccountService.save();

    // Save config files
    dir.save();
    LocaleSupport.schedule(this, 300000); // every 5 minutes
  }
}
