package com.melsanex.common.util;

import com.melsanex.common.Util;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.MethodDescriptor;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintStream;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

  /**
   * Consoles are used to host command commands in both the client and the server.
  */
public class ConsoleBase implements Serializable {

  /** ResourceBundle property files are used to hold localized help text for supported commands */
  public Map getProperties() { return properties; }

  /** Loads command help information from the specified property file */
  protected void loadProperties(String propertyName) {
    // Help entries are merged into the current map, so later loads overwrite keys they share with
    // earlier ones.
    loadProperties(PropertiesCache.get(propertyName).getProperties());
  }

  /** Loads command help information  */
  protected void loadProperties(Map properties) {
    this.properties.putAll(properties);
  }

  private Map properties = new HashMap();

  /** Command prompt to display prior to reading a users command input.  Defaults to null */
  protected String getPrompt() { return prompt; }
  public void setPrompt(String value) { prompt = value; }
  private String prompt = null;

  /** Title used on welcome displays. */
  public String getTitle() { return title; }
  public void setTitle(String value) { title = value; }
  private String title = null;

  /** Farewell message displayed on exit */
  public String getFarewell() { return farewell; }
  public void setFarewell(String value) { farewell = value; }
  private String farewell = "goodbye";

  //------------------------------------------------------------------------------------------
  //  Input and Output
  //------------------------------------------------------------------------------------------

  private transient PrintStream output;    // print normal messages here.
  /**
   * Transient because PrintStream and BufferedReader are not serializable; they must be set again
   * on a console received by value.
   */
  private transient PrintStream logOutput;  // place to log output to
  private transient BufferedReader input;  // read user input from here.

  /** Set the PrintStream where output goes by default (does not affect log output) */
  public void setOutput(PrintStream writer) { output = writer; }
  public PrintStream getOutput() { return output; }

  /** Set the PrintStream that receives all output */
  public void setLogOutput(PrintStream writer) { if(logOutput != null && logOutput != System.out) { logOutput.flush(); logOutput.close(); } logOutput = writer; }
  /**
   * Setting a new log stream closes the previous one unless it is System.out, so do not pass in a
   * stream still in use elsewhere.
   */
  public PrintStream getLogOutput() { return logOutput; }

  /** Set the PrintStream where input comes from */
  public void setInput(BufferedReader reader) { input = reader; }
  public BufferedReader getInput() { return input; }

  /**
   * Return the next token of a command.  If no more input is available, a prompt
   * is displayed and the user is prompted to enter the next command.
   * @param command  The fully qualified command name.  e.g. "DISRPT AAPL"
   * @param tokenizer The tokenizer for the command.  e.g. (AAPL)
   * @return The next token for the command.  e.g. (first token is "AAPL")
   * @throws IOException If there are I/O problems reading the next token.
   */
  protected String readToken(String command, StringTokenizer tokenizer) throws IOException {
    // Tokens already on the command line win; the user is only prompted when they run out, and
    // blank lines prompt again.
    if (tokenizer.hasMoreTokens())
      return tokenizer.nextToken();
    String l = "";
    while ("".equals(l)) {
      printAndFlush(command + ">");
      l = getInput().readLine();
    }
    return l;
  }

  /**
   * Read a line from stdin without interpreting it.
   * @param command  The fully qualified command name.  e.g. "DISRPT"
   * @param tokenizer The tokenizer that may or may not contain the complete line.
   * @return The line of input without interpretation.
   * @throws IOException If there are I/O problems reading the next token.
   */
  protected String readTokenOrLine(String command, StringTokenizer tokenizer) throws IOException {
    if (tokenizer.hasMoreTokens())
      return tokenizer.nextToken();
    // Unlike readToken, one read is made and a blank line is returned as is.
    printAndFlush(command + ">");
    return getInput().readLine();
  }

  /**
   * Helper function to display a Collection of items in a tabular form.
   * @param c The collection to display
   * @param columns The maximum number of columns to be printed per line.
   */
  protected void printInColumns(Collection c, int columns) {
    // A newline follows every full row and once more for a partial last row, e.g. 7 items in 3
    // columns print rows of 3, 3 and 1.
    int cnt = 0;
    for (Object o : c) {
      printAndFlush(formatColumn(o));
      if (++cnt == columns) {
        cnt = 0;
        printNewLine();
      }
    }
    if (cnt != 0)
      printNewLine();
  }

  private String formatColumn(Object o) {
    // Short values go through Util.pad to width 25; longer ones get a trailing space so
    // neighbouring columns stay apart.
    String s = o.toString();
    if (s.length() > 25)
      return s + " ";
    else
      return Util.pad(s, 25);
  }

  // Methods for printing output.
  protected void printLine(boolean x) { output.println(x); }
  protected void printLine(int x) { output.println(x); }
  protected void printLine(long x) { output.println(x); }
  protected void printLine(short x) { output.println(x); }
  protected void printLine(char x) { output.println(x); }
  protected void printLine(byte x) { output.println(x); }
  protected void printLine(float x) { output.println(x); }
  protected void printLine(double x) { output.println(x); }
  protected void printLine(Object x) { output.println(x); }

  protected void printNewLine() { output.println(); }
  protected void printSeparator() { output.println("------------------------------------------------------------"); }

  protected void printAndFlush(Object x) { output.print(x); output.flush(); }

  //------------------------------------------------------------------------------------------
  // Dynamically called command support.
  //------------------------------------------------------------------------------------------

  private final void buildCommandMap() {
    try {
      commandMap = new HashMap<String, Method>();
      // Stopping at Object keeps Object's own methods, such as wait and equals, out of the command
      // set.
      BeanInfo bi = Introspector.getBeanInfo(getClass(), Object.class);
      MethodDescriptor[] methodeDesc = bi.getMethodDescriptors();
      for (int i = 0; i < methodeDesc.length; i++) {
        // All available commands are implemented as methods in the console that take exactly one parameter of StringTokenizer or String
        Method m = methodeDesc[i].getMethod();
        // A method is a command only if it takes exactly one String or StringTokenizer. Names are
        // upper-cased, so callers must upper-case the typed command.
        Class[] c = m.getParameterTypes();

        // See if this command takes a StringTokenizer
        if (c.length == 1 && c[0] == StringTokenizer.class)
          commandMap.put(m.getName().toUpperCase(), m);

        // See if this command takes a String as a parameter
        if (c.length == 1 && c[0] == String.class)
          commandMap.put(m.getName().toUpperCase(), m);
      }
    }
    catch (Throwable t) {
      // On failure the map keeps whatever was added before the error, and it is not rebuilt.
      t.printStackTrace();
    }
  }

  protected Map getCommandMap() {
    // Built on first use; the field is transient because Method is not serializable, so a
    // deserialized console rebuilds it.
    if (commandMap == null)
      buildCommandMap();
    return commandMap;
  }

  private transient Map commandMap = null;

  //------------------------------------------------------------------------------------------
  //  Remote Support
  //------------------------------------------------------------------------------------------

  protected boolean isRemoteAvailable(String remoteUrl) {
    try {
      // Counts as available only if the full lookup succeeds; any failure means false.
      Naming.lookup(remoteUrl);
      return true;
    }
    catch (Throwable t) {
      return false;
    }
  }

  protected Remote lookupRemote(String url) {
    try {
      return Naming.lookup(url);
    }
    catch (NotBoundException e) {
      e.printStackTrace();
    }
    catch (RemoteException e) {
      e.printStackTrace();
    }
    catch (Throwable e) {
      e.printStackTrace();
    }
    // Every lookup failure prints its stack trace and ends here with null.
    return null;
  }

  public String toRemoteUrl(String urlPart) {
    // A bare name is taken as local, e.g. "Server" becomes "//localhost/Server".
    if (!urlPart.startsWith("//"))
      return "//localhost/" + urlPart;
    else
      return urlPart;
  }
}
