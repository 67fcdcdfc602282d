package figures;

import com.melsanex.common.Util;

/** A line belonging to a session, identified by its session id */
public class SessionLine extends FigureModel {
  /**
   * This is the only field compared in equals besides the base class state.
   */
  private long sessionId; // used for comparison

  public SessionLine() {
  }

  public SessionLine(long sessionId) {
    this.sessionId = sessionId;
  }

  /**
   * Session lines are drawn for a session and cannot be selected by the user.
   */
  @Override
  public boolean isSelectable() { return false; }

  @Override
  public String getTypeId() { return "sessionLine"; }

  public long getSessionId() { return sessionId; }

  @Override
  public boolean equals(Object obj) {
    // Base state must match first; then two session lines are equal only when their session ids
    // match.
    if (!super.equals(obj)) return false;
    if (obj instanceof SessionLine sl) return Util.compare(sessionId, sl.sessionId);
    else return false;
  }
}
