package com.melsanex.platform.databean;

import javax.swing.SwingConstants;

/**
 * Columns for study log tables; the message column is the widest because it holds free text.
 */
public interface Columns$StudyLog {
    public static final TableColumnInfo TIME = new TableColumnInfo("time", 60, SwingConstants.LEFT, Long.class);
    public static final TableColumnInfo TYPE = new TableColumnInfo("type", 60, SwingConstants.LEFT);
    /**
     * Bound to the "studyLabel" property, not "study".
     */
    public static final TableColumnInfo STUDY = new TableColumnInfo("studyLabel", 100, SwingConstants.LEFT);
    public static final TableColumnInfo MESSAGE = new TableColumnInfo("message", 550, SwingConstants.LEFT);
    public static final TableColumnInfo[] ALL = { TIME, TYPE, STUDY, MESSAGE };
}
