/*
 * Holds the pixel rectangle of one drawn trade marker and its trade; contains tests a point with
 * inclusive edges.
 */
package velnedor;

import app.elliott.CqgService;

class TradeHitBox
	{
	int left, right, top, bottom;
	CqgService trade;
	
	TradeHitBox(CqgService trade, int left, int top, int right, int bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
		this.trade = trade;
	}
	
	boolean contains(int x, int y) {
		if(x < left || x > right || y < top || y > bottom) return false;
		return true;
	}
}
