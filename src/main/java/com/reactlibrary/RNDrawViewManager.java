/*
 * A React Native view manager that exposes RNDrawView to JS as "RNDrawView". It maps the lineWidth
 * and lineColor props onto the view's setters and maps the "clear" command to restartDrawing.
 */
package com.reactlibrary;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.Map;

import javax.annotation.Nullable;

public class RNDrawViewManager extends SimpleViewManager<RNDrawView>  {
  /**
   * The integer id that getCommandsMap publishes under "clear"; receiveCommand matches on this
   * value.
   */
  public static final int CLEAR_SCREEN = 1;

  @Override
  public String getName() {
    return "RNDrawView";
  }

  @Override
  protected RNDrawView createViewInstance(ThemedReactContext context) {
    return new RNDrawView(context);
  }

  @ReactProp(name = "lineWidth")
  public void setLineWidth(RNDrawView view, int lineWidth) {
    view.setDrawWidth(lineWidth);
  }

  /**
   * customType "Color" has React Native convert a JS color into the int passed here.
   */
  @ReactProp(name = "lineColor", customType = "Color")
  public void setLineColor(RNDrawView view, int color) {
    view.setDrawColor(color);
  }

  @Override
  public void receiveCommand(RNDrawView view, int commandId, @Nullable ReadableArray args) {
    switch (commandId) {
    case CLEAR_SCREEN:
      view.restartDrawing();
      break;
    default:
    }
  }

  @Override
  public @Nullable Map<String, Integer> getCommandsMap() {
    return MapBuilder.of("clear", CLEAR_SCREEN);
  }
}
