package com.melsanex.platform.databean;

/**
 * Told of the changes to the journal held by JournalDirectory. Each listener overrides the
 * events it follows; the others are ignored.
 */
public interface JournalListener
{
  /** An entry was added to the journal. */
  default void onRegistered(JournalEntry entry) { onJournalEntry(entry); }
  default void onJournalEntry(JournalEntry entry) {}
  default void onCleared() {}
  /** The journal was read from its file. */
  default void onLoaded() {}
}
