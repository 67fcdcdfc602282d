package com.melsanex.platform.databean;

/** Respond to Analysis changes */
public interface AnalysisListener
{
  /** Called when an analysis is removed */
  default void removed(Analysis a) {};
  /**  Called when an analysis is added */
  default void added(Analysis a) {};
  /**  Called when an analysis is renamed.  The old name is the parameter. */
  default void renamed(Analysis a, String oldName) {};
}
