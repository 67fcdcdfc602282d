package figures;

import java.util.List;

public interface FigureContract
{
  List getVisibilityExpressions();
  void setVisibilityExpressions(List list);
}
