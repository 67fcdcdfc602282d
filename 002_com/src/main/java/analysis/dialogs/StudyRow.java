/*
 * Adapts one StudyModel to a table row. getProperty and format both answer the "name" column with
 * the study's name and the "settings" column with the default label's text after its first '(',
 * and pass any other column to the base bean.
 */
package analysis.dialogs;

import app.study.StudyModel;

import com.melsanex.common.Util;
import com.melsanex.platform.databean.BasePropertyBean;

class StudyRow extends BasePropertyBean {
  StudyModel study;

  StudyRow(StudyModel study) {
    this.study = study;
  }

  String getStudyName() {
    return study.getStudyInfo().getName();
  }

  // the part of the study label between the parentheses
  String getSettingsText() {
    String label = study.getDefaultLabel();
    // Without a '(' indexOf gives -1, so the substring starts at 0 and the whole label is kept;
    // with "RSI (14)" this step leaves "14)".
    label = label.substring(label.indexOf('(') + 1);
    if (label.endsWith(")")) label = Util.stripTrailing(label, ')');
    return label;
  }

  @Override
  public Object getProperty(String col) {
    return switch (col) {
      case "name" -> getStudyName();
      case "settings" -> getSettingsText();
      default -> super.getProperty(col);
    };
  }

  @Override
  public String format(String col) {
    return switch (col) {
      case "name" -> getStudyName();
      case "settings" -> getSettingsText();
      default -> super.format(col);
    };
  }
}
