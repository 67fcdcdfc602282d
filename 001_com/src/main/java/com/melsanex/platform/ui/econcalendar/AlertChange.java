package com.melsanex.platform.ui.econcalendar;

import java.util.List;

/** What an {@link AlertEngine} tells its listeners: the kind of change and the event ids it touched. */
public record AlertChange(AlertEngine.ChangeType type, List<String> ids) {
}
