package com.melsanex.platform.premium_study.order_flow;

import java.awt.Color;

/**
 * Helper class that holds the data for a price level on the book
 */
class PriceLevel {
  float price, size;
  double x, y, width, height;
  Color color;
  
  PriceLevel(float price, float size, Color color) {
    this.price = price;
    this.size = size;
    this.color = color;
  }
  
  /**
   * The left and top edges are inclusive and the right and bottom edges exclusive. A negative
   * width or height never hits.
   */
  boolean hitTest(double x, double y) {
    double width = this.width;
    double height = this.height;

    // negative width or height: nothing to hit
    if (((int)width | (int)height) < 0) {
      return false;
    }
    // point left of or above the box
    if (x < this.x || y < this.y) {
      return false;
    }

    // right and bottom edges of the box
    width  += this.x;
    height += this.y;

    return ((width  <  this.x || width  > x) &&
            (height <  this.y || height > y));    
  }
}
