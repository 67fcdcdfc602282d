/*
 * Per-item mouse test used by the panel's dispatcher; true means the item changed and needs a
 * repaint.
 */
package app.ui3;

interface ItemCheck {
  boolean doCheck(QuickMenuItem item, double x, double y);
}
