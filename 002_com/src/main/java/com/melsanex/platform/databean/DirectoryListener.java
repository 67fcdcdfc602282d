package com.melsanex.platform.databean;

public interface DirectoryListener {
  /** This method will be invoked on any event. */
  public default void updated() { }

  /** This method will be invoked when an item is added. */
  public default void created(Object path) { updated(); }

  /** This method will be invoked when an item is updated. */
  public default void updated(Object path) { updated(); }     

  /** This method will be invoked when an item is deleted. */
  public default void deleted(Object path) { updated(); }

}
