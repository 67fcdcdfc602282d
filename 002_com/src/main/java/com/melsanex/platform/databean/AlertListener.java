package com.melsanex.platform.databean;

/**
 * Told when the alerts or the alert history held by Alerts change. Both events are also
 * passed on as onAlertsChanged, for listeners that reload the whole list either way.
 */
public interface AlertListener
{
  default void onAlertsUpdated() { onAlertsChanged(); }
  default void onHistoryUpdated() { onAlertAdded(); }
  /** An alert fired and was added to the history. */
  default void onAlertAdded() { onAlertsChanged(); }
  default void onAlertsChanged() {}
}
