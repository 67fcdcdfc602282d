package com.melsanex.platform.databean;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.melsanex.platform.common.Enums.Tool;

import javafx.scene.paint.Color;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

class CustomToolTest {

  @Test
  void colorsSurviveASaveAndLoad() {
    CustomTool tool = new CustomTool("t1", Tool.LINE_TOOL);
    tool.setName("Red line");
    tool.setColor1(Color.rgb(255, 0, 0));
    tool.setColor3(Color.rgb(0, 0, 255));

    CustomTool back = new CustomTool(new JSONObject(tool.toJSON()));
    assertEquals("t1", back.getId());
    assertEquals(Tool.LINE_TOOL, back.getBaseTool());
    assertEquals(Color.rgb(255, 0, 0), back.getColor1());
    assertNull(back.getColor2());
    assertEquals(Color.rgb(0, 0, 255), back.getColor3());
    // The list read back keeps its four slots, so a setter still works on the loaded tool.
    back.setColor4(Color.rgb(0, 128, 0));
    assertEquals(Color.rgb(0, 128, 0), back.getColor4());
  }
}
