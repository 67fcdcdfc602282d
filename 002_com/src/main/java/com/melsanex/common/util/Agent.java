package com.melsanex.common.util;

import java.lang.instrument.Instrumentation;
import java.util.jar.JarFile;

/**
 * The program's Java agent: the JVM hands it the Instrumentation when the program starts with
 * -javaagent (premain) or the agent is loaded later (agentmain), and it uses that to put extension
 * jars on the class path of the system class loader.
 */
public class Agent {

  private static volatile Instrumentation instrumentation;

  public static void premain(String args, Instrumentation inst) {
    instrumentation = inst;
  }

  public static void agentmain(String args, Instrumentation inst) {
    instrumentation = inst;
  }

  /**
   * Adds the jar to the classes the system class loader finds.
   * @throws IllegalStateException when the program was not started with this agent
   */
  public static void appendJarFile(JarFile jar) {
    Instrumentation inst = instrumentation;
    if (inst == null) throw new IllegalStateException("the agent is not loaded, " + jar.getName() + " cannot be added to the class path");
    inst.appendToSystemClassLoaderSearch(jar);
  }
}
