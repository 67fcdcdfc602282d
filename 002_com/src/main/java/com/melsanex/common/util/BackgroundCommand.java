/*
 * Runs one console command line on its own thread by handing it to the shell console's
 * dispatchCommand, which looks up and invokes the command.
 */
package com.melsanex.common.util;

import java.util.Objects;

/**
 * Used to execute a console command in the background
 */
 class BackgroundCommand implements Runnable { 
  public BackgroundCommand(CommandConsole console, CommandConsole shell, String commandLine) { 
    Objects.requireNonNull(console); 
    this.shell = shell; 
    this.commandLine = commandLine; 
  } 
  @Override
  public void run() { 
    shell.dispatchCommand(commandLine); 
  } 
  private CommandConsole shell; 
  private String commandLine; 
}
