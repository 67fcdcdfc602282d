package com.melsanex.platform.databean;

import com.melsanex.common.CommonUtils;
import java.util.List;

/** Defines the columns for the Template tables. */
public interface Columns$Template {
  /** The Name column information. */
  public final static TableColumnInfo NAME = new TableColumnInfo("name", 200, 2);
  /** The Folder column information. */
  public final static TableColumnInfo FOLDER = new TableColumnInfo("folder", "LBL_TEMPLATE_FOLDER", 150, 2);
  /** The Description column information. */
  public final static TableColumnInfo DESC = new TableColumnInfo("description", 500, 2);

  /**
   * ALL holds every template column. NAME has no label key, while FOLDER names
   * LBL_TEMPLATE_FOLDER.
   */
  public final static List ALL = CommonUtils.toList(new TableColumnInfo[] { NAME, FOLDER, DESC });
  /**
   * CMP, DOM, NOTE and PACK are separate one-element arrays that share the NAME instance.
   */
  public final static TableColumnInfo[] CMP = { NAME };
  public final static TableColumnInfo[] DOM = { NAME };
  public final static TableColumnInfo[] NOTE = { NAME };
  public final static TableColumnInfo[] PACK = { NAME };
}
