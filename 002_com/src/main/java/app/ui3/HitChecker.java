/*
 * Contract for testing whether the point x, y falls on a given menu item.
 */
package app.ui3;

interface HitChecker {

  boolean doCheck(MenuItem2 item, double x, double y);
}
