package app.ui3;

import app.order.ui.OrderEntryModel;

interface CommandHandler
{
  void exec(OrderEntryModel m);
}
