package app.analysis;

import java.util.List;

/** Notifications for model changes */
public interface ModelListener
{
  /** Called when the specified model moves to the top of the draw order */
  default void onMovedToTop(StudyCollection model, long id) {}
  /** Called when the specified model moves to the bottom of the draw order */
  default void onMovedToBottom(StudyCollection model, long id) {}

  /**
   * Each id list is the batch of study ids changed in one notification.
   */
  default void onModelsAdded(StudyCollection model, List<Long>ids) {}
  default void onModelsUpdated(StudyCollection model, List<Long> ids) {}
  default void onModelsRemoved(StudyCollection model, List<Long>ids) {}
}
