/*
 * Draws finger strokes onto an offscreen bitmap that holds the finished signature, and reports
 * each stroke to JavaScript. The stroke in progress lives in a Path drawn over that bitmap each
 * frame. On lift it is painted into the bitmap and emptied. After each stroke the whole bitmap is
 * sent as a PNG data URL.
 */
package com.bosch.tt.rnmedusa.servicereport.signaturecanvas;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import java.io.ByteArrayOutputStream;

/**
 * A canvas that the user signs on with a finger. A stroke sends onDrawStart when it starts, and
 * onDrawEnd then onChange when it ends; onChange carries the whole drawing as a PNG data URL under
 * "image".
 */
public class SignatureCanvasView extends View {
  private final ThemedReactContext reactContext;
  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final Path stroke = new Path();
  /**
   * Finished strokes; null until the view first gets a size, and replaced on every size change.
   */
  private Bitmap drawing;

  public SignatureCanvasView(ThemedReactContext context, AttributeSet attrs) {
    super(context, attrs);
    reactContext = context;
    setBackgroundColor(Color.WHITE);
    paint.setColor(Color.BLACK);
    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeCap(Paint.Cap.ROUND);
    paint.setStrokeJoin(Paint.Join.ROUND);
    // The width is 3 density-independent pixels, for example 9 pixels at density 3.
    paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
  }

  /**
   * Clears the drawing.
   */
  public void resetImage() {
    stroke.reset();
    if (drawing != null) {
      // Erasing keeps the bitmap and its size; the white comes from the view's background, not the
      // bitmap.
      drawing.eraseColor(Color.TRANSPARENT);
    }
    invalidate();
  }

  @Override
  protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
    super.onSizeChanged(width, height, oldWidth, oldHeight);
    // Old strokes are copied to the top left of the new bitmap, so growing keeps them all and
    // shrinking crops the right and bottom.
    Bitmap resized = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    if (drawing != null) {
      new Canvas(resized).drawBitmap(drawing, 0, 0, null);
    }
    drawing = resized;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (drawing != null) {
      canvas.drawBitmap(drawing, 0, 0, null);
    }
    // The live stroke is drawn over the finished ones.
    canvas.drawPath(stroke, paint);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    switch (event.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
        // Starting the path at the touch point keeps the stroke from beginning at 0,0.
        stroke.moveTo(event.getX(), event.getY());
        send("onDrawStart", Arguments.createMap());
        break;
      case MotionEvent.ACTION_MOVE:
        stroke.lineTo(event.getX(), event.getY());
        break;
      case MotionEvent.ACTION_UP:
        stroke.lineTo(event.getX(), event.getY());
        // Painting into the bitmap before the reset keeps the stroke once the path is emptied;
        // this needs onSizeChanged to have created the bitmap.
        new Canvas(drawing).drawPath(stroke, paint);
        stroke.reset();
        send("onDrawEnd", Arguments.createMap());
        WritableMap change = Arguments.createMap();
        change.putString("image", toDataUrl());
        send("onChange", change);
        break;
      // Other actions, such as a cancelled gesture, are declined and leave the stroke in the path.
      default:
        return false;
    }
    invalidate();
    // Returning true on a down event claims the gesture, so the move and up events reach this
    // view.
    return true;
  }

  private String toDataUrl() {
    ByteArrayOutputStream png = new ByteArrayOutputStream();
    // PNG is lossless, so quality 100 has no effect; NO_WRAP below keeps the base64 on one line,
    // with no line breaks in the data URL.
    drawing.compress(Bitmap.CompressFormat.PNG, 100, png);
    return "data:image/png;base64," + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP);
  }

  private void send(String eventName, WritableMap event) {
    reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(getId(), eventName, event);
  }
}
