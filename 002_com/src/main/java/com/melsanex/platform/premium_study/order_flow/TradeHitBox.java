/*
 * Holds one marker's screen rectangle for hit tests; the constructor takes minX, minY, maxX, maxY
 * in that order, and points on an edge count as inside.
 */
package com.melsanex.platform.premium_study.order_flow;

class TradeHitBox {
	double minX, maxX, minY, maxY;
  TradeMarker trade;

  TradeHitBox(TradeMarker trade, double minX, double minY, double maxX, double maxY) {
    this.minX=minX;
    this.minY=minY;
    this.maxX=maxX;
    this.maxY=maxY;
    this.trade=trade;
  }

  boolean contains(int x, int y) {
    if(x < minX || x > maxX || y < minY || y > maxY)
      return false;
    return true;
  }
}
