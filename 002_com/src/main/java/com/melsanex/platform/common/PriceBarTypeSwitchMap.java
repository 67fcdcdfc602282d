/*
 * Declares a package-private class containing no fields or methods.
 */
package com.melsanex.platform.common;

class PriceBarTypeSwitchMap
{
}
