/*
 * Callback that receives an account panel to act on it.
 */
package com.melsanex.platform.ui.util;

interface ObjectConsumer
{
  void accept(Accounts.AccountPanel panel);
}
