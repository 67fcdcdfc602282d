package com.melsanex.platform.ui.econcalendar;

/** The outcome of {@link AlertEngine#parseLead}: a lead, or the message that says why there is none. */
public record LeadParseResult(AlertLead lead, String error) {
}
