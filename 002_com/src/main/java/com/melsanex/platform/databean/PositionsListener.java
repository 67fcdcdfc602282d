package com.melsanex.platform.databean;

/**
 * Told of the changes to the positions held by Positions. Each event about one position is
 * also passed on as onPositionChanged, and each event as positionsChanged, so a listener
 * overrides only as fine an event as it needs.
 */
public interface PositionsListener
{
  default void positionCreated(Position pos) { onPositionChanged(pos); }
  default void positionUpdated(Position pos) { onPositionChanged(pos); }
  default void positionClosed(Position pos) { onPositionChanged(pos); }
  default void positionRemoved(Position pos) { onPositionChanged(pos); }
  default void summaryCreated(PositionSummary sum) { positionsChanged(); }
  default void summaryRemoved(PositionSummary sum) { positionsChanged(); }
  default void onPositionChanged(Position pos) { positionsChanged(); }
  default void positionsChanged() {}
}
