package com.melsanex.platform.ui.draw.graph;

/**
 * Simple interface for chart elements that can be moved.
 *
 */
public interface Movable {
     /**
      * Shifts the element by the given offsets on each axis.
      */
     void move(double xAmount, double yAmount);
}
