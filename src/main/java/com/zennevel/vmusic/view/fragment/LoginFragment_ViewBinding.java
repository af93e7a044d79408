/*
 * Hooks LoginFragment's three buttons to its click handlers and removes those hooks in unbind. No
 * fragment fields are assigned here, so only the clicked views are kept. Each view is found by id
 * with a required lookup that fails if the layout lacks it. Clicks pass through
 * DebouncingOnClickListener to gotoUserInfo, loginByGoogle and loginByFaceBook.
 */
package com.zennevel.vmusic.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennevel.vmusic.R;

public class LoginFragment_ViewBinding implements Unbinder {
  private LoginFragment target;

  private View btnLoginView;

  private View btnGoogleLoginView;

  private View btnFacebookLoginView;

  @UiThread
  public LoginFragment_ViewBinding(final LoginFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btnLogin, "method 'gotoUserInfo'");
    btnLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoUserInfo();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_google_login, "method 'loginByGoogle'");
    btnGoogleLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.loginByGoogle();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_facebook_login, "method 'loginByFaceBook'");
    btnFacebookLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.loginByFaceBook();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // target only serves as the bound flag here. With no fragment fields to null, it is checked
    // and cleared without a local copy, and a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removing each listener drops the view's reference to the fragment through the anonymous
    // class.
    btnLoginView.setOnClickListener(null);
    btnLoginView = null;
    btnGoogleLoginView.setOnClickListener(null);
    btnGoogleLoginView = null;
    btnFacebookLoginView.setOnClickListener(null);
    btnFacebookLoginView = null;
  }
}
