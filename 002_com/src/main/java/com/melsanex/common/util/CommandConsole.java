/*
 * Runs a line-based command shell. runCommandLoop reads lines, and executeLine records each one in
 * a short history. executeLine then either starts the line on a background thread or passes it to
 * dispatchCommand, which looks up a same-named method through reflection and invokes it. Commands
 * are public one-argument methods that take a String or a StringTokenizer, such as help, runScript
 * and rerunHistory. After connect, a remote console becomes the parent console, and its commands,
 * prompt and help text take precedence until disconnect clears it.
 */
package com.melsanex.common.util;

import com.melsanex.common.Globals;
import com.melsanex.common.MWException;
import com.melsanex.common.Messages;
import com.melsanex.common.Util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.rmi.Remote;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.SortedSet;
import java.util.StringTokenizer;
import java.util.TreeSet;

  /**
   * A command console used to execute commands
  */
public class CommandConsole extends ConsoleBase {
  /**
   * Help text loaded here feeds HELP; one stream serves as both normal and log output until FILE
   * or RESETOUT changes the log stream.
   */
  public CommandConsole(PrintStream output, InputStream input) {
    loadProperties("com.melsanex.common.util.nls.CmdSetHelp");
    setTitle(Messages.get("CMD_TITLE", Globals.getDefaultLocale()));
    setPrompt("> ");

    setOutput(output);
    setLogOutput(output);
    setInput(new BufferedReader(new InputStreamReader(input)));
  }

  public void connect(StringTokenizer st) {
    // A name without a leading // goes to the local registry, e.g. server becomes
    // //localhost/server; a failed lookup yields null and the command just returns.
    String remoteUrl = toRemoteUrl(st.nextToken());
    Remote remote = lookupRemote(remoteUrl);
    if (remote == null)
      return;
    if (!(remote instanceof Commandable)) {
      printLine(Messages.get("CMD_OBJ_NOT_COMMANDABLE", Globals.getDefaultLocale(), remoteUrl));
      return;
    }

    ConsoleBase remoteConsole = ((Commandable)remote).getConsole();
    remoteConsole.setInput(getInput());
    remoteConsole.setOutput(getOutput());
    remoteConsole.setPrompt(remoteUrl + " => ");
    remoteConsole.setFarewell(Messages.get("CMD_DISCONNECTING", Globals.getDefaultLocale(), remoteConsole.getTitle(), remoteUrl));

    // setParentConsole also points the remote console's log output at this console's log stream.
    setParentConsole(remoteConsole);
    setRemoteUrl(remoteUrl);

    printNewLine();
    printSeparator();
    printLine("- " + remoteConsole.getTitle());
    printLine("- (" + remoteUrl + ")");
    printSeparator();
  }

  public void disconnect() {
    if (getParentConsole() == null)
      printLine("Not connected!");
    else {
      printLine(getParentConsole().getFarewell());
      setParentConsole(null);
      setRemoteUrl(null);
    }
  }

  public void runScript(StringTokenizer st) throws IOException {
    String filename = st.nextToken();
    // A missing file raises FileNotFoundException, which dispatchCommand reports as a failed
    // command.
    LineNumberReader reader = new LineNumberReader(new FileReader(filename));

    String line = reader.readLine();
    while (line != null) {
      if (line.trim().startsWith("#"))
        printLine(line);
      else {
        printLine(getPrompt() + line);
        executeLine(line);
      }
      line = reader.readLine();
    }
    reader.close();
  }

  public void printTimestamp() {
    printLine(new Timestamp(System.currentTimeMillis()).toString());
  }

  /** Main command console loop */
  public void runCommandLoop() throws IOException {
    printHelp();
    String commandLine = null;
    printAndFlush(getPrompt());
    commandLine = getInput().readLine();
    if (commandLine != null) {
      // Exit words are matched after trimming and upper-casing, so " quit " ends the loop; the
      // original line is what gets executed.
      String cmd = commandLine.trim().toUpperCase();
      while (!(cmd.equals("EXIT") || cmd.equals("QUIT") || cmd.equals("TERMINATE"))) {
        // Lines starting with # are skipped without echo or history.
        if (!cmd.startsWith("#")) {
          long start = System.currentTimeMillis();
          final boolean executed = executeLine(commandLine);
          // Only non-empty lines that ran or started are timed, e.g. 1500 ms prints 1.5; a
          // background command counts only its thread start.
          if (timerEnabled && !cmd.equals("") && executed) {
            final double duration = (System.currentTimeMillis() - start) / 1000.0;
            printLine(Messages.get("CMD_EXEC_TIME", Globals.getDefaultLocale(), duration));
          }
        }
        printAndFlush(getPrompt());
        commandLine = getInput().readLine();
        // End of input leaves the loop like EXIT, still printing the farewell.
        if (commandLine == null) {
          printNewLine();
          break;      // end of input
        }
        cmd = commandLine.trim().toUpperCase();
      }
    }
    else
      printNewLine();
    printLine(getFarewell());
  }

  /** Prints help text */
  public void printHelp() {
    printSeparator();
    printLine("- " + getTitle());
    printLine("- " + Messages.get("I_CMN_COPYRIGHT", Globals.getDefaultLocale()));
    printLine("- ");
    printLine("- " + Messages.get("CMD_HELP_MSG1", Globals.getDefaultLocale()));
    printLine("- " + Messages.get("CMD_HELP_MSG2", Globals.getDefaultLocale()));
    printLine("- " + Messages.get("CMD_HELP_MSG3", Globals.getDefaultLocale()));
    printLine("- " + Messages.get("CMD_HELP_MSG4", Globals.getDefaultLocale()));
    printSeparator();
    printNewLine();
  }

  /**
   * <b>HELP</b> Displays help information about available commands<br>
   * <code>HELP &lt;command&gt;</code>
   */
  public void help(StringTokenizer st) {
    if (st.hasMoreTokens()) {
      String cmd = st.nextToken();
      String cmdName = null;
      int foundLen = Integer.MAX_VALUE;
      // Parent help entries overwrite local entries with the same key.
      Map props = new HashMap(getProperties());
      if (getParentConsole() != null)
        props.putAll(getParentConsole().getProperties());

      // Sort commands alphabetically
      Iterator iter = new TreeSet(props.keySet()).iterator();
      // Picks the shortest key whose leading characters match the argument, ignoring case. A key
      // shorter than the argument matches only if it is equal. With keys R and RESETOUT, r selects
      // R and res selects RESETOUT. Among equal-length matches the alphabetically first one wins,
      // because the length test is strict.
      while (iter.hasNext()) {
        String key = (String)iter.next();
        String partKey = key;
        if (key.length() > cmd.length())
          partKey = key.substring(0, cmd.length());
        if (cmd.equalsIgnoreCase(partKey)) {
          if (key.length() < foundLen) {
            foundLen = key.length();
            cmdName = key;
          }
        }
      }

      if (cmdName == null) {
        printLine(Messages.get("CMD_HELP_NOT_FOUND", Globals.getDefaultLocale(), cmd));
      }
      else {
        printLine(Messages.get("CMD_HELP_FOR_CMD", Globals.getDefaultLocale(), cmdName));
        printLine(props.get(cmdName));
      }
    }
    else {
      printSeparator();
      printLine("- " + Messages.get("CMD_AVAILABLE_CMDS", Globals.getDefaultLocale()));
      printLine("- " + Messages.get("CMD_AVAILABLE_CMDS_HELP", Globals.getDefaultLocale()));
      printLine("- " + Messages.get("CMD_GENERAL_HELP1", Globals.getDefaultLocale()));
      printSeparator();
      SortedSet abrevs = new TreeSet(getProperties().keySet());
      if (getParentConsole() != null && getParentConsole().getProperties() != null)
        abrevs.addAll(getParentConsole().getProperties().keySet());
      printInColumns(abrevs, 3);
    }
  }

  /** 
   * <b>TIMER</b> Turn the execution timer on and off.<br> 
   * <code>TIMER [ON|OFF]</code><p> 
   * With no arguments, prints the timer status. "ON" turns it on, any other argument turns it off. 
   */ 
  public void toggleTimer(StringTokenizer cmd) { 
    // Any token other than ON turns the timer off, e.g. TIMER YES.
    if (cmd.hasMoreTokens()) { 
      if (cmd.nextToken().equalsIgnoreCase("ON")) 
        timerEnabled = true; 
      else 
        timerEnabled = false; 
    } 
    else { 
      printLine(Messages.get("CMD_TIMER_STATUS", Globals.getDefaultLocale(), timerEnabled?"on":"off")); 
    } 
  } 

  /** 
   * <b>RESETOUT</b>  Resets the output to the default (e.g. console).<br> 
   * <code>RESETOUT</code><p> 
   */ 
  public void resetOutput(StringTokenizer cmd) { 
    // Returning log output to System.out closes a stream installed by FILE, since setLogOutput
    // closes any previous stream other than System.out.
    setOutput(System.out); 
    setLogOutput(System.out); 
    if (parentConsole != null) { 
      parentConsole.setOutput(System.out); 
      parentConsole.setLogOutput(System.out); 
    } 
    if (cmd.hasMoreTokens()) { 
      printLine("Extra parameters ignored."); 
    } 
  } 

  /** 
   * <b>FILE</b>  Specify a PrintSteam output to send output (in addition to the console).<br> 
   * <code>FILE &lt;filename&gt;</code><p> 
   */ 
  public void redirectOutput(StringTokenizer cmd) throws FileNotFoundException { 
    // Exactly one token is required; normal output still goes to the console.
    if (cmd.countTokens() != 1) { 
      printLine("Incorrect number of parameters.  Usage file <filename>"); 
    } 
    else { 
      PrintStream fileOutput = new PrintStream(new File(cmd.nextToken())); 
      setLogOutput(fileOutput); 
      if (parentConsole != null) 
        parentConsole.setLogOutput(fileOutput); 
    } 
  } 

  /** 
   * <b>R</b> Rerun the specified command in the history.  Defaults to rerun last command.<br> 
   * <code>R &lt;cmdnumber&gt;</code><p> 
   */ 
  public void rerunHistory(StringTokenizer cmd) { 
    // Entry 1 is the newest, because executeLine inserts at index 0. An id outside 1 to the
    // current history length does nothing; with three entries, R 2 reruns the second newest.
    int id = 1; 
    if (cmd.hasMoreTokens()) { 
      id = Util.toInt(cmd.nextToken()); 
    } 
    if (id < 1 || id > historySize || id > history.size()) 
      return; 
    String histCmd = (String)history.get(id - 1); 
    printLine(getPrompt() + histCmd); 
    // Going through executeLine records the rerun command again as newest, unless it starts with
    // R, H or ?.
    executeLine(histCmd); 
  } 

  /** 
   * <b>H</b> Dislay the command history
   */ 
  public void listHistory(StringTokenizer ignored) { 
    for (int i = 0; i < history.size(); i++) { 
      String cmd = (String)history.get(i); 
      printLine("(" + (i + 1) + ") " + cmd); 
    } 
  } 

  /**
   * Set by TIMER; when true, runCommandLoop prints each command's elapsed seconds.
   */
  private boolean timerEnabled = false; 

//------------------------------------------------------------------------------------------
//  Command-Line Interpretation
//------------------------------------------------------------------------------------------

  /** 
   * Executes a single command line, in the background if it ends with '&'.
   * @return false if the line is empty or the command is unknown, true otherwise
   */ 
   protected final boolean executeLine(String commandLine) { 
     // Blank or null lines are neither recorded nor dispatched.
     if (commandLine == null || commandLine.trim().equals("")) 
       return false; 

     final String commandLineUpper = commandLine.trim().toUpperCase(); 
     // Trimmed, upper-cased lines starting with R, H or ? stay out of history so R and H don't
     // record themselves. This also excludes commands such as RUNSCRIPT and HELP.
     if (!(commandLineUpper.startsWith("R ") || commandLineUpper.startsWith("R") || 
           commandLineUpper.startsWith("H ") || commandLineUpper.startsWith("H") || commandLineUpper.startsWith("?"))) { 
       history.add(0, commandLine); 
       // Caps history at historySize entries by dropping the oldest, which sits at the end.
       if (history.size() > historySize) 
         history.remove(history.size() - 1); 
     } 
     // Check for background execution 
     if (commandLine.endsWith("&")) { 
       String cmd = commandLine.substring(0, commandLine.length()-1); 
       Runnable command = new BackgroundCommand(this, this, cmd); 
       new Thread(command).start(); 
       return true; 
     } 
     else 
       return dispatchCommand(commandLine); 
  } 

  boolean dispatchCommand(String commandLine) {
    StringTokenizer st = new StringTokenizer(commandLine);
    // Command maps are keyed by upper-cased method names, so matching ignores case; ? is an alias
    // for HELP.
    String cmd = st.nextToken().toUpperCase();
    if (cmd.equals("?")) cmd = "HELP";

    Method m = null;
    ConsoleBase console = null;
    // A remote method shadows a local one with the same name.
    if (parentConsole != null) {
      m = (Method)parentConsole.getCommandMap().get(cmd);
      console = parentConsole;
    }
    if (m == null) {
      m = (Method)getCommandMap().get(cmd);
      console = this;
    }

    if (m == null) {
      printLine(Messages.get("E_CMN_CMD_UNKNOWN_COMMAND", Globals.getDefaultLocale(), cmd));
      return false;
    }
    else {
      try {
        // String methods get the whole original line; StringTokenizer methods get the tokenizer
        // already past the command word.
        if (m.getParameterTypes()[0] == String.class)
          m.invoke(console, commandLine );
        else
          m.invoke(console, st );
      }
      catch (InvocationTargetException itex) {
        // NoSuchElementException, as from nextToken on a missing argument, becomes a usage
        // message. MWException shows its own message. Anything else prints a stack trace plus a
        // generic failure message.
        Throwable targetException = itex.getTargetException();
        if (targetException instanceof NoSuchElementException)
          printLine(Messages.get("CMD_INCORRECT_PARAMS", Globals.getDefaultLocale()));
        else if (targetException instanceof MWException)
          printLine(targetException.getMessage());
        else {
          targetException.printStackTrace();
          printLine(Messages.get("E_CMN_CMD_EXECUTE_COMMAND", Globals.getDefaultLocale(), commandLine, targetException));
        }
      }
      catch (Throwable t) {
        printLine(Messages.get("E_CMN_CMD_EXECUTE_COMMAND", Globals.getDefaultLocale(), commandLine, t));
      }
    }
    // True means a command was found, even if it threw.
    return true;
  }

  public void setParentConsole(ConsoleBase c) {
    parentConsole = c;
    // setLogOutput here closes the parent's previous log stream unless it was System.out.
    if (parentConsole != null) {
      parentConsole.setOutput(getOutput());
      parentConsole.setLogOutput(getLogOutput());
    }
  }

  protected ConsoleBase getParentConsole() {
    return parentConsole;
  }

  protected String getRemoteUrl() {
    return remoteUrl;
  }

  protected void setRemoteUrl(String remoteUrl) {
    this.remoteUrl = remoteUrl;
  }

  @Override
  protected String getPrompt() {
    // While connected, the remote prompt replaces the local "> ".
    if(parentConsole != null && parentConsole.getPrompt() != null)
      return parentConsole.getPrompt();
    return super.getPrompt();
  }

  /**
   * Raw command lines, newest at index 0.
   */
  private List history = new ArrayList();
  private int historySize = 10;

  private String remoteUrl = null;
  /**
   * Non-null only between connect and disconnect.
   */
  private ConsoleBase parentConsole = null;
}
