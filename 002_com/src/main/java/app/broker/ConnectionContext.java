package app.broker;

/**
 * Holds an id and description for one connection attempt, with a flag to cancel it.
 */
class ConnectionContext {

  ConnectionContext(int id, String desc) {
    this.id = id;
    this.desc = desc;
  }

  int id;
  String desc;
  boolean cancelled = false;
}
