/*
 * Login screen offering Google and Facebook sign-in, plus a button that goes straight to
 * UserInfoFragment. initUI must run before either login button is used, because it creates the
 * Facebook callback manager and the Google sign-in client. Google sign-in starts an activity for
 * result and comes back through onActivityResult with RC_GOOGLE_SIGN_IN; any other request code
 * goes to the Facebook callback manager. When either path succeeds, a MessageEvent is posted on
 * the default EventBus and UserInfoFragment is opened.
 */
package com.zennevel.vmusic.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.util.Log;

import butterknife.OnClick;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.zennevel.vmusic.R;
import com.zennevel.vmusic.base.BaseFragment;
import com.zennevel.vmusic.model.MessageEvent;

import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;

public class LoginFragment extends BaseFragment {

    private static final String TAG = "LoginFragment";
    /**
     * Request code that picks out the Google sign-in result in onActivityResult; every other code
     * is forwarded to Facebook.
     */
    private static final int RC_GOOGLE_SIGN_IN = 1;

    private CallbackManager mFaceBookCallbackManager;

    private GoogleSignInClient mGoogleSignInClient;

    @Override
    public int setFragmentView() {
        return R.layout.fragment_login;
    }

    @Override
    public int setToolBarTitle() {
        return R.string.login_tile;
    }

    @Override
    public void initUI() {
        mFaceBookCallbackManager = CallbackManager.Factory.create();
        // Asks for the user's email and basic profile on top of the default sign-in.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestProfile()
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(mActivity, gso);
    }

    @Override
    public void initControl() {

    }

    @OnClick(R.id.btnLogin)
    void gotoUserInfo() {
        mActivity.openFragment(new UserInfoFragment(), false, null, false, null);
    }

    /**
     * Logs out any earlier Facebook session, starts a login that asks only for public_profile, and
     * registers the callback on the given manager. Registering after the login starts still
     * catches the result, because the result only reaches this callback later, when
     * onActivityResult forwards it through the same manager.
     */
    public void addFBCallback(Activity activity, CallbackManager callbackManager) {
        LoginManager.getInstance().logOut();
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile"));
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        Log.i(TAG, "onSuccess: ");
                        // Subscribers can tell from the message text which provider was used.
                        EventBus.getDefault().post(new MessageEvent("Login Facebook"));
                        mActivity.openFragment(new UserInfoFragment(), false, null, false, null);
                    }

                    @Override
                    public void onCancel() {
                        Log.e(TAG, "onCancel: ");
                    }

                    @Override
                    public void onError(FacebookException error) {
                        Log.e(TAG, "onError: " + error.toString());
                    }
                });
    }

    /**
     * getResult with ApiException.class rethrows a failed sign-in as ApiException. Only a
     * successful sign-in therefore reaches the event post and the screen change; a failure is only
     * logged.
     */
    public void handleGoogleSignIn(Activity activity, Task<GoogleSignInAccount> completedTask) {
        try {
            GoogleSignInAccount acct = completedTask.getResult(ApiException.class);
            EventBus.getDefault().post(new MessageEvent("Login Google"));
            mActivity.openFragment(new UserInfoFragment(), false, null, false, null);
        } catch (ApiException e) {
            Log.w("GooglePlus", "signInResult:failed code=" + e.getMessage());
        }
    }

    /**
     * If an account is remembered from an earlier Google sign-in, this starts signing it out. The
     * completion listener is empty, and loginByGoogle launches the sign-in intent without waiting
     * for the sign-out to finish.
     */
    public void checkGoogleLastLogin(Activity activity) {
        GoogleSignInAccount googleSignInAccount = GoogleSignIn.getLastSignedInAccount(activity);
        if (googleSignInAccount != null) {
            mGoogleSignInClient.signOut()
                    .addOnCompleteListener(activity, new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                        }
                    });
        }
    }

    @OnClick(R.id.btn_google_login)
    void loginByGoogle() {
        checkGoogleLastLogin(mActivity);
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, RC_GOOGLE_SIGN_IN);
    }

    @OnClick(R.id.btn_facebook_login)
    void loginByFaceBook() {
        addFBCallback(mActivity, mFaceBookCallbackManager);
    }

    /**
     * Results for startActivityForResult calls made on this fragment arrive here, and the request
     * code separates Google results from Facebook ones.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_GOOGLE_SIGN_IN) {
            // getSignedInAccountFromIntent wraps the outcome, including a cancel, in a Task. A
            // failed Task turns into an ApiException inside handleGoogleSignIn.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleGoogleSignIn(mActivity, task);
        } else {
            //Facebook callback
            mFaceBookCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }
}
