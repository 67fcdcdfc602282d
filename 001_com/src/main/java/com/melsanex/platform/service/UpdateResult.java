/*
 * Pairs a level's prior base size with the affected row, or null.
 */
package com.melsanex.platform.service;

public class UpdateResult {
  public float previousSize;
  public DepthRow level;

  UpdateResult(float previousSize, DepthRow level) {
    this.previousSize = previousSize;
    this.level = level;
  }
}
