/*
 * Predicate over accounts, with a string key that identifies the filter when its selection is
 * saved.
 */
package app.order.ui;

import com.melsanex.platform.databean.Account;

public interface AccountFilter {
  String getKey();

  boolean matches(Account a);
}
