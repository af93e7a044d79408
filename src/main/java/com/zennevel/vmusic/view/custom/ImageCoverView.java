/*
 * An image view that spins its picture about the view's centre by one degree per frame while
 * rotating and holds the last angle when stopped. rotate() and stop() only flip a flag. onDraw
 * reads that flag, advances the angle only while rotating, and schedules another frame in both
 * states, so drawing repeats even when stopped.
 */
package com.zennevel.vmusic.view.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class ImageCoverView extends AppCompatImageView {

  public ImageCoverView(Context context) {
    super(context);
    init();
  }

  public ImageCoverView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public ImageCoverView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  private int rotationDegrees = 0;
  private boolean isStop = true;
  int rotateDg = 0;

  private int rotation(int degrees) {
    // The angle wraps modulo 360, so 359 plus 1 gives 0 and the value stays in 0 to 359.
    rotationDegrees = (rotationDegrees + degrees) % 360;
    return rotationDegrees;
  }

  @Nullable @Override protected Parcelable onSaveInstanceState() {
    return super.onSaveInstanceState();
  }

  @Override protected void onDraw(Canvas canvas) {
    if (!isStop) {
      // Moving to the centre, rotating, then moving back makes the centre the pivot instead of the
      // top-left corner.
      canvas.translate(canvas.getWidth() / 2, canvas.getHeight() / 2);
      rotateDg = rotation(1);
      canvas.rotate(rotateDg);
      canvas.translate(-canvas.getWidth() / 2, -canvas.getHeight() / 2);
      postInvalidateOnAnimation();
    } else {
      // The stored angle is reapplied unchanged, so a stopped cover keeps the tilt it had when
      // stop() was called.
      canvas.translate(canvas.getWidth() / 2, canvas.getHeight() / 2);
      canvas.rotate(rotateDg);
      canvas.translate(-canvas.getWidth() / 2, -canvas.getHeight() / 2);
      postInvalidateOnAnimation();
    }
    super.onDraw(canvas);
  }

  private void init() {

  }

  public void stop() {
    this.isStop = true;
  }

  public void rotate() {
    this.isStop = false;
  }
}
