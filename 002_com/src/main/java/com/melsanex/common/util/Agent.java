package com.melsanex.common.util;

import java.lang.instrument.Instrumentation;
import java.util.jar.JarFile;

/**
 * The program's Java agent. The runtime hands it the Instrumentation when the program starts with
 * it (premain: -javaagent, or Launcher-Agent-Class in the manifest of the program's jar) or when it
 * is attached later (agentmain); extension jars are put on the system class path through it.
 */
public class Agent
{
  private static volatile Instrumentation instrumentation;

  public static void premain(String args, Instrumentation inst)
  {
    instrumentation = inst;
  }

  public static void agentmain(String args, Instrumentation inst)
  {
    instrumentation = inst;
  }

  /**
   * Adds the jar to the search path of the system class loader, so its classes load from then on.
   * Without the agent loaded there is no way to do so, and that is an error.
   */
  public static void appendJarFile(JarFile jar)
  {
    if (instrumentation == null) throw new IllegalStateException("Agent not loaded, cannot add " + jar.getName());
    instrumentation.appendToSystemClassLoaderSearch(jar);
  }
}
