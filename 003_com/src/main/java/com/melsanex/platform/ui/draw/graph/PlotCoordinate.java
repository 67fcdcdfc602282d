package com.melsanex.platform.ui.draw.graph;

/** Data object for transferring Plot coordinates. */
 class PlotCoordinate {
  /**
   * Plain holder: the screen position together with its index.
   */
  final double xCoord;
  final double yCoord;
  final int index;

  PlotCoordinate(double xCoord, double yCoord, int index) {
    this.xCoord = xCoord;
    this.yCoord = yCoord;
    this.index = index;
  }
}
