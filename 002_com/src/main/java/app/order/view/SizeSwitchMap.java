/*
 * Declares a package-private class in app.order.view with no members.
 */
package app.order.view;

class SizeSwitchMap {

}
