/*
 * Receives each aggregated fill on creation and update; completion has an empty default.
 */
package com.melsanex.platform.databean;

public interface AggregatedFillListener
{
  public void aggregatedFillCreated(AggregatedFill aggFill);
  public void aggregatedFillUpdated(AggregatedFill aggFill);
  default public void aggregatedFillCompleted(AggregatedFill aggFill) {}
}
