/*
 * Applies one pointer action to an item; true means it was handled.
 */
package app.ui3;

interface HitCheck {
  boolean doCheck(RecentItem item, double x, double y);
}
