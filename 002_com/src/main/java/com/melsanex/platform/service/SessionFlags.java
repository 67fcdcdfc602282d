/*
 * Holds an enabled flag with an end time and an optional start time; the two-argument constructor
 * leaves startTime at 0.
 */
package com.melsanex.platform.service;

class SessionFlags {
  SessionFlags(boolean enabled, long endTime) {this.enabled = enabled; this.endTime = endTime;}
  SessionFlags(boolean started, long startTime, long endTime) { this.enabled = started; this.endTime = endTime; this.startTime = startTime;}
  boolean enabled = true;
  long endTime = 0;
  long startTime = 0;
}
