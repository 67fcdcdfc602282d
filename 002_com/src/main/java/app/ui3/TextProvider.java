/*
 * Gives the text that TextAndGraphicListCell shows for a non-empty item.
 */
package app.ui3;

public interface TextProvider {
  String asText(Object item);
}
