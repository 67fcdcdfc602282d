package com.melsanex.common.util;

import java.rmi.Remote;

/**
 * An interface that must be implemented by objects to provide remote access via a command console.
 */
public interface Commandable extends Remote {
  /**
   * The console comes back without streams; connect sets its input and output before use.
   */
  public ConsoleBase getConsole();

}
