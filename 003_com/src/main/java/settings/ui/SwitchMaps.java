/*
 * Declares the package-private class SwitchMaps, which has no members.
 */
package settings.ui;

class SwitchMaps
{
}
