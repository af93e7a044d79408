/*
 * Hosts the main screen: a bottom tab bar that swaps root fragments into mainContent, a header
 * with a title and a Firestore-driven package icon, and a mini player that mirrors and controls
 * MusicPlayer. Tab clicks first empty the fragment back stack and then open their fragment
 * unstacked, so only screens opened with addToBackStack, such as the info screen, can be returned
 * from, and btnBack is visible only while one is shown. Login results arrive as EventBus
 * MessageEvents between onStart and onStop and replace the profile tab image with the user's
 * photo. Playback button presses reach MusicPlayer after a 300 ms delay on the main-thread
 * handler, and updateSongDetails refreshes the mini player on resume and on metadata changes.
 */
package com.zennevel.vmusic;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.crashlytics.android.Crashlytics;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.zennevel.vmusic.base.BaseActivity;
import com.zennevel.vmusic.core.MusicPlayer;
import com.zennevel.vmusic.model.MessageEvent;
import com.zennevel.vmusic.utils.CircleTransform;
import com.zennevel.vmusic.utils.ProcessDialog;
import com.zennevel.vmusic.utils.VmusicCommonUtils;
import com.zennevel.vmusic.view.activity.NowPlayingActivity;
import com.zennevel.vmusic.view.custom.ImageCoverView;
import com.zennevel.vmusic.view.fragment.HomeFragment;
import com.zennevel.vmusic.view.fragment.InfoFragment;
import com.zennevel.vmusic.view.fragment.LoginFragment;
import com.zennevel.vmusic.view.fragment.PlaylistFragment;
import com.zennevel.vmusic.view.fragment.UserInfoFragment;
import com.zennevel.vmusic.view.fragment.YoutubeFragment;
import com.squareup.picasso.Picasso;

import io.fabric.sdk.android.Fabric;

import javax.annotation.Nullable;

import net.steamcrafted.materialiconlib.MaterialDrawableBuilder;
import net.steamcrafted.materialiconlib.MaterialIconView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {
    private static final String TAG = "MainActivity";
    @BindView(R.id.tabProfile)
    ImageButton tabProfile;
    @BindView(R.id.txt_user_name)
    TextView userName;
    @BindView(R.id.txt_title)
    TextView txtTile;
    @BindView(R.id.app_info)
    ImageView app_info;
    @BindView(R.id.tabBrowse)
    ImageButton tabBrowse;
    @BindView(R.id.tabPlaylist)
    ImageButton tabPlaylist;
    @BindView(R.id.tabYoutube)
    ImageButton tabYoutube;
    //player
    @BindView(R.id.thumbnails)
    ImageCoverView thumbnails;
    @BindView(R.id.song_title)
    TextView songName;
    @BindView(R.id.artist)
    TextView songArtist;
    @BindView(R.id.btnPlay)
    MaterialIconView btnPlay;
    @BindView(R.id.btn_back)
    ImageView btnBack;

    @BindView(R.id.quick_control)
    RelativeLayout quickControl;

    /**
     * Set in onCreate before openHomeFragment, which needs it through openFragment and
     * clearBackStack.
     */
    private FragmentManager mFragmentManager;
    private MusicPlayer.ServiceToken mToken;
    /**
     * Created while the activity is constructed on the main thread, so the delayed runnables
     * posted by playOrPause, nextSong and prevSong run on the main thread.
     */
    Handler handler = new Handler();
    private ProcessDialog mProgressDialog;
    /**
     * Kept so onDestroy can detach the Firestore listener; otherwise snapshot callbacks would keep
     * setting the app_info image after the activity is gone.
     */
    private ListenerRegistration appInfoRegistration;

    private boolean fragmentPaused = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        setContentView(R.layout.activity_main);
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        mFragmentManager = getSupportFragmentManager();
        checkAppInfo();
        openHomeFragment();
        setupTile(R.string.app_name);

    }

    /**
     * Listens to the app_info document for as long as the registration lives, re-running on every
     * change. If the document's version string parses to the installed versionCode, the
     * opened-package icon is shown; otherwise the plain package icon is shown. For example,
     * installed 12 against "12" gives the opened icon, and against "13" gives the other one.
     */
    private void checkAppInfo() {
        try {
            final PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            appInfoRegistration = FirebaseFirestore.getInstance().collection("vmusic_collection").document("app_info")
                    .addSnapshotListener(new EventListener<DocumentSnapshot>() {
                        @Override
                        public void onEvent(@Nullable DocumentSnapshot documentSnapshot, @Nullable FirebaseFirestoreException e) {
                            // A null snapshot comes with an error, and the icon is then left
                            // unchanged.
                            if (documentSnapshot != null) {
                                try {
                                    // A missing or non-numeric version makes Integer.valueOf throw
                                    // NumberFormatException, which is caught below.
                                    if (packageInfo.versionCode == Integer.valueOf(documentSnapshot.getString("version"))) {
                                        app_info.setImageResource(R.drawable.ic_opened_package);
                                    } else {
                                        app_info.setImageResource(R.drawable.ic_package);
                                    }
                                } catch (NumberFormatException ignored) {
                                    // No published version number: the icon stays as it is.
                                }
                            }
                        }
                    });
        } catch (PackageManager.NameNotFoundException e) {
            // Reached only if the app's own package can't be looked up, and no listener is
            // registered then.
            e.printStackTrace();
        }
    }

    /**
     * Only the class of the passed instance is used; the system creates the activity that is
     * actually shown.
     */
    public void openActivity(Activity activity) {
        startActivity(new Intent(this, activity.getClass()));
    }

    /**
     * Replaces whatever fills mainContent with fragment. animate must be non-null because it is
     * unboxed, and its slide animation applies only on API 21 and above.
     */
    public void openFragment(Fragment fragment, boolean addToBackStack, Bundle bundle
            , Boolean animate, View transitionView) {

        FragmentTransaction ft = mFragmentManager.beginTransaction();
        if (animate
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Log.i(TAG, "openFragment with use animation : ");
            ft.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left);
        }
        ft.replace(R.id.mainContent, fragment);

        // Arguments are attached after replace but still before commit, which is when the fragment
        // is actually added.
        if (bundle != null) {
            fragment.setArguments(bundle);
        }

        // Stacked screens show btnBack so the user can go back, and root screens hide it.
        if (addToBackStack) {
            btnBack.setVisibility(View.VISIBLE);
            ft.addToBackStack(null);
        } else {
            btnBack.setVisibility(View.GONE);
        }
        // State loss is tolerated so a switch requested after onSaveInstanceState does not throw.
        // executePendingTransactions then runs the transaction at once, so the new fragment is
        // attached when this method returns.
        ft.commitAllowingStateLoss();
        mFragmentManager.executePendingTransactions();
    }


    /**
     * Each tab handler empties the back stack first so the new root fragment does not sit above
     * stale stacked screens.
     */
    @OnClick(R.id.tabBrowse)
    void openHomeFragment() {

        clearBackStack();
        openFragment(new HomeFragment(), false, null, false, null);
    }

    @OnClick(R.id.tabPlay)
    void openNowPlaying() {

        clearBackStack();
        openActivity(new NowPlayingActivity());

    }

    @OnClick(R.id.tabProfile)
    void openProfile() {

        clearBackStack();
        AccessToken token = AccessToken.getCurrentAccessToken();
        // && binds before ||, so the test reads: a Google account exists, or a Facebook token
        // exists and has not expired. Either case picks UserInfoFragment, and neither picks
        // LoginFragment.
        boolean signedIn = GoogleSignIn.getLastSignedInAccount(this) != null || token != null && !token.isExpired();
        openFragment(signedIn ? new UserInfoFragment() : new LoginFragment(), false, null, false, null);
    }

    @OnClick(R.id.tabPlaylist)
    void openPlaylist() {

        clearBackStack();
        openFragment(new PlaylistFragment(), false, null, false, null);
    }

    @OnClick(R.id.tabYoutube)
    void openYoutube() {

        clearBackStack();
        openFragment(new YoutubeFragment(), false, null, false, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null only when checkAppInfo could not find the package.
        if (appInfoRegistration != null) {
            appInfoRegistration.remove();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered in onStart and unregistered in onStop, so login events arrive only while the
        // activity is visible. The pair must stay balanced, because EventBus throws when the same
        // subscriber is registered twice.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();

        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent messageEvent) {
        // Messages other than the two login strings fall through with no effect.
        switch (messageEvent.getMessage()) {
            case "Login Google":
                // Assumes a Google account is signed in when this message arrives; the photo is
                // loaded only if the account has one.
                GoogleSignInAccount acct = GoogleSignIn.getLastSignedInAccount(this);

                if (acct.getPhotoUrl() != null) {
                    Picasso.with(this).load(acct.getPhotoUrl()).into(tabProfile);
                }

                break;
            case "Login Facebook":
                AccessToken token = AccessToken.getCurrentAccessToken();
                boolean isLoggedIn = token != null && !token.isExpired();
                if (isLoggedIn) {

                    Bundle parameters = new Bundle();
                    // Asks for the large profile picture, whose URL the callback reads at
                    // picture.data.url in the response JSON.
                    parameters.putString("fields", "name,email,gender,picture.type(large)");
                    // The dialog is hidden in the callback after the picture is handled, or when
                    // reading the JSON throws.
                    showProgressDialog();
                    GraphRequest request = new GraphRequest(token, "me", parameters, HttpMethod.GET
                            , new GraphRequest.Callback() {
                        @Override
                        public void onCompleted(GraphResponse response) {
                            if (response != null) {
                                try {
                                    JSONObject data = response.getJSONObject();
                                    if (data.has("picture")) {
                                        String profilePic = data.getJSONObject("picture").getJSONObject("data").getString("url");

                                        // The image is circle-cropped and resized to 90 by 90
                                        // before it replaces the profile tab icon.
                                        if (!TextUtils.isEmpty(profilePic)) {
                                            Picasso.with(MainActivity.this)
                                                    .load(profilePic)
                                                    .transform(new CircleTransform())
                                                    .resize(90, 90)
                                                    .into(tabProfile);
                                        }

                                    }
                                    hideProgressDialog();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    hideProgressDialog();
                                }
                            }
                        }
                    });

                    // Returns at once, and onCompleted runs when the response arrives.
                    request.executeAsync();
                }
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to whichever fragment currently fills mainContent, so a fragment must
        // be present there.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.mainContent);
        fragment.onActivityResult(requestCode, resultCode, data);
    }




    public void showProgressDialog() {
        showProgressDialog("Loading...", false);
    }

    public void showProgressDialog(String message, boolean isCancelable) {
        // One ProcessDialog is created lazily and reused for every later call.
        if (mProgressDialog == null) {
            mProgressDialog = new ProcessDialog(this);
        }

        // Failures are logged and otherwise ignored.
        try {
            mProgressDialog.showDialog(message, isCancelable);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Does nothing before the first showProgressDialog.
     */
    public void hideProgressDialog() {
        if (mProgressDialog != null) {
            try {
                mProgressDialog.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        fragmentPaused = true;
        // Refreshes the mini player each time the activity returns to the foreground, since
        // playback may have changed while it was hidden.
        updateSongDetails();
    }


    public void setupTile(int idText) {
        // 0 is treated as no resource and leaves the current title as it is.
        if (idText != 0) {
            txtTile.setText(idText);
        }
    }

    /**
     * Matches simple class names. The named tab gets its pressed icon and is made unclickable, so
     * tapping it again does nothing, while the others get normal icons and become clickable.
     * LoginFragment and UserInfoFragment both mark the profile tab, and any other name leaves the
     * tabs untouched.
     */
    public void highLightTab(String fragmentClassName) {
        switch (fragmentClassName) {
            case "HomeFragment":
                tabBrowse.setImageResource(R.drawable.ic_home_pressed);
                tabPlaylist.setImageResource(R.drawable.ic_playlist);
                tabProfile.setImageResource(R.drawable.ic_statistics);
                tabYoutube.setImageResource(R.drawable.ic_youtube);

                tabProfile.setClickable(true);
                tabBrowse.setClickable(false);
                tabYoutube.setClickable(true);
                tabPlaylist.setClickable(true);
                break;
            case "LoginFragment":
            case "UserInfoFragment":
                tabBrowse.setImageResource(R.drawable.ic_home);
                tabPlaylist.setImageResource(R.drawable.ic_playlist);
                tabProfile.setImageResource(R.drawable.ic_statistics_pressed);
                tabYoutube.setImageResource(R.drawable.ic_youtube);
                tabProfile.setClickable(false);
                tabBrowse.setClickable(true);
                tabYoutube.setClickable(true);
                tabPlaylist.setClickable(true);
                break;
            case "PlaylistFragment":
                tabBrowse.setImageResource(R.drawable.ic_home);
                tabPlaylist.setImageResource(R.drawable.ic_playlist_pressed);
                tabProfile.setImageResource(R.drawable.ic_statistics);
                tabYoutube.setImageResource(R.drawable.ic_youtube);

                tabProfile.setClickable(true);
                tabBrowse.setClickable(true);
                tabYoutube.setClickable(true);
                tabPlaylist.setClickable(false);
                break;
            case "YoutubeFragment":
                tabBrowse.setImageResource(R.drawable.ic_home);
                tabPlaylist.setImageResource(R.drawable.ic_playlist);
                tabProfile.setImageResource(R.drawable.ic_statistics);
                tabYoutube.setImageResource(R.drawable.ic_youtube_pressed);

                tabProfile.setClickable(true);
                tabBrowse.setClickable(true);
                tabYoutube.setClickable(false);
                tabPlaylist.setClickable(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // super pops the top back-stack entry, or finishes the activity when the stack is empty.
        // Any entries still left are then cleared as well, so one back press always returns to the
        // root screen; with two stacked screens, both go.
        super.onBackPressed();
        if (mFragmentManager.getBackStackEntryCount() >= 1) {
            clearBackStack();
        }

        btnBack.setVisibility(View.GONE);


    }

    /**
     * Pops back to and including the oldest entry, which removes every stacked entry in one step.
     * The immediate pop finishes before returning, so a following openFragment sees an empty
     * stack.
     */
    public void clearBackStack() {
        Log.e(TAG, "clearBackStack() called:" + mFragmentManager.getBackStackEntryCount());

        if (mFragmentManager.getBackStackEntryCount() > 0) {
            FragmentManager.BackStackEntry first = mFragmentManager.getBackStackEntryAt(0);
            boolean didPop = mFragmentManager.popBackStackImmediate(first.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
            Log.d(TAG, "clearBackStack: didPop " + didPop);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Calls the inherited back handling directly, so unlike onBackPressed here it neither
        // clears the rest of the stack nor hides btnBack.
        super.onBackPressed();
        return true;
    }

    /**
     * Fills the mini player from MusicPlayer: the album art is circle-cropped, cached in memory
     * and shown with a placeholder while it loads, then the title and artist text are set, then
     * the play state.
     */
    private void updateSongDetails() {
        Log.i(TAG, "getSongDetails: " + MusicPlayer.getCurrentAlbumId() + MusicPlayer.getTrackName());
        ImageLoader.getInstance().displayImage(VmusicCommonUtils.getAlbumArtUri(MusicPlayer.getCurrentAlbumId()).toString(),
                thumbnails, new DisplayImageOptions.Builder().displayer(new CircleBitmapDisplayer())
                        .cacheInMemory(true).showImageOnLoading(R.drawable.dvd)
                        .resetViewBeforeLoading(true).build());
        songName.setText(MusicPlayer.getTrackName());
        songArtist.setText(MusicPlayer.getArtistName());

        // A stopped player shows a still cover and the PLAY icon, and a playing one spins the
        // cover and shows PAUSE, so the icon offers the action the button will take.
        if (!MusicPlayer.isPlaying()) {
            // runOnUiThread runs the block at once when already on the main thread, and posts it
            // there otherwise.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    thumbnails.stop();
                    btnPlay.setIcon(MaterialDrawableBuilder.IconValue.PLAY);
                }
            });
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    thumbnails.rotate();
                    btnPlay.setIcon(MaterialDrawableBuilder.IconValue.PAUSE);
                }
            });
        }
    }

    @Override
    public void onMetaChange() {
        // Refreshes the mini player whenever the base class reports new track metadata.
        super.onMetaChange();
        updateSongDetails();
    }

    @Override
    protected void onPause() {
        super.onPause();
        fragmentPaused = true;
    }

    @OnClick(R.id.btnPlay)
    void playOrPause() {
        // Whether to pause or play is decided when the runnable runs 300 ms later, not at click
        // time.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (MusicPlayer.isPlaying()) {
                    MusicPlayer.pause();
                } else {
                    MusicPlayer.play();
                }
            }
        }, 300);


    }

    @OnClick(R.id.next)
    void nextSong() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // An empty queue turns the click into a no-op.
                if (MusicPlayer.getQueue().length > 0) {
                    MusicPlayer.next();
                }

            }
        }, 300);
    }

    @OnClick(R.id.previous)
    void prevSong() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (MusicPlayer.getQueue().length > 0) {
                    MusicPlayer.previous();
                }

            }
        }, 300);
    }


    @OnClick(R.id.quick_control)
    void gotoNowPlaying() {
        // Unlike openNowPlaying, this leaves the back stack as it is.
        openActivity(new NowPlayingActivity());
    }

    @OnClick(R.id.btn_back)
    void backPress() {
        // Takes the same path as the system back key, including the stack clearing and hiding
        // btnBack.
        onBackPressed();
    }

    @OnClick(R.id.app_info)
    void openAppInfo() {
        // Stacked and animated, so btnBack appears and a back press returns to the previous
        // screen.
        openFragment(new InfoFragment(), true, null, true, null);
    }
}
