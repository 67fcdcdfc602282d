/*
 * Single-method callback that takes an untyped value. PriceRatioPreferences implements it as a
 * lambda storing the visible list under a ratio.
 */
package app.settings;

interface RatioSaver
{
  void save(Object obj);
}
