package builders;

public abstract class BaseBarBuilder implements bars.BarBuilder {
  /** Returns false if the time is more than five minutes ahead of the current time */
  protected boolean isRecent(long time) {
    // The limit is 5*60*1000 = 300000 ms past the account service time.
    if (time>com.melsanex.platform.service.AccountService.getCurrentTime()+5*60*1000) return false;
    return true;
  }
}
