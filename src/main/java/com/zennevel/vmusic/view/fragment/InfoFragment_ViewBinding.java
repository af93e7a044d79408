/*
 * Wires InfoFragment's fields and click handlers to its layout, and unhooks them in unbind.
 * emailUs and btnUpdate are both typed fields and click targets, so each is found once as a plain
 * View, cast to its type, and kept for unbind. The rate button only gets a handler. The version
 * text, the notice layout and the feedback box are fields only. Every click goes through
 * DebouncingOnClickListener, which ignores a click that comes right after another.
 */
package com.zennevel.vmusic.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennevel.vmusic.R;

public class InfoFragment_ViewBinding implements Unbinder {
  private InfoFragment target;

  private View emailUsView;

  private View btnUpdateView;

  private View rateUsView;

  @UiThread
  public InfoFragment_ViewBinding(final InfoFragment target, View source) {
    this.target = target;

    View view;
    target.app_version = Utils.findRequiredViewAsType(source, R.id.txt_version, "field 'app_version'", TextView.class);
    view = Utils.findRequiredView(source, R.id.email_us, "field 'emailUs' and method 'emailToUs'");
    // castView fails, naming the field, if the view found under this id is not a Button.
    target.emailUs = Utils.castView(view, R.id.email_us, "field 'emailUs'", Button.class);
    emailUsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.emailToUs();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnUpdate, "field 'btnUpdate' and method 'updateApp'");
    target.btnUpdate = Utils.castView(view, R.id.btnUpdate, "field 'btnUpdate'", ImageView.class);
    btnUpdateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.updateApp();
      }
    });
    target.updateNotice = Utils.findRequiredViewAsType(source, R.id.update_notice, "field 'updateNotice'", LinearLayout.class);
    target.fbTextBox = Utils.findRequiredViewAsType(source, R.id.fb_text_box, "field 'fbTextBox'", EditText.class);
    // The rate button has no field in the fragment, so the view is kept only here, for unbind.
    view = Utils.findRequiredView(source, R.id.rate_us, "method 'gotoPlayStore'");
    rateUsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoPlayStore();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    InfoFragment target = this.target;
    // A second unbind throws, because the first one has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.app_version = null;
    target.emailUs = null;
    target.btnUpdate = null;
    // Setting updateNotice to null is what makes InfoFragment's Firestore listener skip updates
    // once the views are gone.
    target.updateNotice = null;
    target.fbTextBox = null;

    // Removing each listener releases the view's reference to the fragment through the anonymous
    // class.
    emailUsView.setOnClickListener(null);
    emailUsView = null;
    btnUpdateView.setOnClickListener(null);
    btnUpdateView = null;
    rateUsView.setOnClickListener(null);
    rateUsView = null;
  }
}
