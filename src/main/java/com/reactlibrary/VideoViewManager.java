/*
 * Exposes VideoView to React as the "VideoView" component. JavaScript sends commands by the names
 * in getCommandsMap, and receiveCommand dispatches them by number. setupVideo builds a VideoCanvas
 * from the arguments and passes it to RNAgoraModule, found through the context saved when a view
 * was created. Props set z-order and visibility directly on the view.
 */
package com.reactlibrary;

import android.view.View;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

import io.agora.rtc.video.VideoCanvas;

import java.util.Map;

import javax.annotation.Nullable;

public class VideoViewManager extends SimpleViewManager<VideoView> {

  public static final int SET_VIDEO_SOURCE = 1;
  public static final int CLEAR_GL_CONTENT = 2;
  public static final int RE_DRAW = 3;

  public static final String REACT_CLASS = "VideoView";

  /**
   * Holds the context of the most recently created view. receiveCommand depends on
   * createViewInstance having run first; otherwise this is null.
   */
  private ThemedReactContext reactContext = null;

  @Override
  public String getName() {
    return REACT_CLASS;
  }

  @Override
  public VideoView createViewInstance(ThemedReactContext context) {
    this.reactContext = context;
    return new VideoView(context);
  }

  @Override
  public void receiveCommand(VideoView view, int commandType, @Nullable ReadableArray args) {
    // Command numbers not listed in the switch are ignored.
    switch (commandType) {
      case SET_VIDEO_SOURCE:{
        // Arguments are positional: index 0 is the render mode, 1 the uid and 2 isLocal, so
        // JavaScript must send them in that order, for example [1, 42, false].
        int uid = args.getInt(1);
        int renderMode = args.getInt(0);
        boolean isLocal = args.getBoolean(2);
        VideoCanvas canvas = new VideoCanvas(view, renderMode, uid);
        view.setVisibility(View.VISIBLE);
        reactContext.getNativeModule(RNAgoraModule.class).setupVideo(canvas,isLocal);
        view.ReDraw();
        break;
      }
      case CLEAR_GL_CONTENT:{
        view.clearGLContent();
        break;
      }
      case RE_DRAW:{
        view.ReDraw();
        break;
      }
    }
  }

  @Nullable
  @Override
  public Map<String, Integer> getCommandsMap() {
    return MapBuilder.of("setupVideo", SET_VIDEO_SOURCE, "clearGLContent", CLEAR_GL_CONTENT,"redraw",RE_DRAW);
  }

  @ReactProp(name = "zOrderMediaOverlay", defaultBoolean = false)
  public void setZOrderMediaOverlay(VideoView view, boolean isMediaOverlay) {
    view.setZOrderMediaOverlay(isMediaOverlay);
  }

  @ReactProp(name = "zOrderOnTop", defaultBoolean = false)
  public void setZOrderOnTop(VideoView view, boolean onTop) {
    view.setZOrderOnTop(onTop);
  }

  @ReactProp(name = "visibility", defaultInt = View.VISIBLE)
  public void setVisibility(VideoView view,int visibility){
    view.setVisibility(visibility);
  }
}
