/*
 * Base for queued units of work applied to a ConnectedService through consume, each stamped with a
 * millisecond timestamp that defaults to its creation time.
 */
package action;

import com.melsanex.platform.service.history.ConnectedService;

public abstract class Action 
{
  private long timestamp;
  protected boolean replaceExisting = false;
  
  public Action() 
  { 
    this(System.currentTimeMillis()); 
  }
  
  public Action(long timestamp) {
    this.timestamp = timestamp;
  }

  public long getTimestamp() {
    return timestamp;
  }
  
  public boolean isReplaceExisting() {
    return replaceExisting;
  }
  
  public abstract void consume(ConnectedService service);
}
