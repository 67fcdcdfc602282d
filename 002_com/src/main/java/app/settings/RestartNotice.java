package app.settings;

import java.util.Objects;

/** Shows the restart notice for auto export changes only once. */
class RestartNotice implements Runnable  {
  final ExportGroupDialog owner;
  private boolean notified;

  RestartNotice(ExportGroupDialog owner) {
    this.owner = Objects.requireNonNull(owner);
    this.notified = false;
  }

  @Override
  public void run() {
    // The notice is shown at most once for each dialog, however many settings change.
    if (notified) return;
    owner.showMessage("TITLE_RESTART_REQUIRED", "MSG_AUTO_EXPORT_RESTART");
    notified = true;
  }


}
