/*
 * A RecyclerView subclass with only the single-context constructor; both overrides call straight
 * through to RecyclerView and add no behaviour of their own.
 */
package com.zennevel.vmusic.view.custom;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class RecycleViewWithFadeAnimation extends RecyclerView {

  public RecycleViewWithFadeAnimation(Context context) {
    super(context);
  }

  @Override public View.OnFocusChangeListener getOnFocusChangeListener() {
    return super.getOnFocusChangeListener();
  }

  @Override public void setAdapter(Adapter adapter) {
    super.setAdapter(adapter);
  }
}
