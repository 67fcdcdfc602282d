/*
 * Single-method callback that receives a BarDataSource.
 */
package app.ui;

import replay.BarDataSource;

interface Callback2 {
  void run(BarDataSource ds);
}
