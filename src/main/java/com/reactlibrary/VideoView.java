/*
 * A GL video surface that React can host, with a call to wipe what it last drew.
 */
package com.reactlibrary;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;

import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.uimanager.ThemedReactContext;

import io.agora.rtc.video.ViEAndroidGLES20;

public class VideoView extends ViEAndroidGLES20{

  public VideoView(ThemedReactContext context) {
    super(context,true,0,0);
    setVisibility(View.VISIBLE);
  }

  // Wipes the surface to transparent; failures while locking the canvas are ignored.
  public void clearGLContent(){
    UiThreadUtil.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        try{
          // lockCanvas returns null when the surface is not yet available; drawColor then throws
          // and the wipe is skipped.
          Canvas canvas = VideoView.this.getHolder().lockCanvas();
          canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
          VideoView.this.getHolder().unlockCanvasAndPost(canvas);
        }catch(Exception e){

        }
      }
    });
  }
}
