package com.melsanex.platform.databean;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

import com.melsanex.platform.common.Enums.TIF;

class ExitTriggerTest {

  @Test
  void timeInForceSurvivesSaveAndLoad() {
    ExitTrigger trigger = new ExitTrigger(new ExitStrategy(), List.of("E1"));
    trigger.setTif(TIF.GTC);
    ExitTrigger back = new ExitTrigger(new JSONObject(trigger.toJSON()));
    assertEquals("GTC", new JSONObject(back.toJSON()).str("tif"));
  }
}
