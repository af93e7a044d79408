/*
 * Exercises the profile and about screens of MainActivity under Robolectric. It covers Google and
 * Facebook sign-in results delivered as activity results, the profile picture Picasso loads into
 * the profile tab, and the counts and recent, top and favourite lists after playback. It also
 * covers the about screen's version check against a value stored in FirebaseFirestore, and its
 * feedback mail. Each test calls launch, which keeps the ActivityController so the activity can be
 * recreated. click and signIn idle the main looper after each action, so fragment transactions
 * have committed before the asserts read the fragment in R.id.mainContent.
 */
package com.zennevel.vmusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.firebase.firestore.FirebaseFirestore;
import com.zennevel.vmusic.core.MusicPlayer;
import com.zennevel.vmusic.service.MusicService;
import com.zennevel.vmusic.utils.VmusicCommonUtils;
import com.zennevel.vmusic.view.fragment.InfoFragment;
import com.zennevel.vmusic.view.fragment.LoginFragment;
import com.zennevel.vmusic.view.fragment.UserInfoFragment;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubs.MediaStoreProvider;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * A resource URI to the app's album drawable, so picture loads resolve locally and the result
     * can be matched by resource id.
     */
    private static final String PHOTO_URL = "android.resource://com.zennevel.vmusic/" + R.drawable.album;

    /**
     * Kept for controller.recreate; after a recreate, activity must be read from it again because
     * the old instance is destroyed.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    private void launch() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
    }

    private static void idle() {
        // Runs only the tasks already due on the main looper and leaves its clock where it is,
        // unlike the timed idles used for Picasso.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private Fragment shown() {
        // The fragment in the main container tells which profile screen is showing: LoginFragment
        // before sign-in, UserInfoFragment after.
        return activity.getSupportFragmentManager().findFragmentById(R.id.mainContent);
    }

    /** Answers the sign-in screen the click started, as its user would. */
    private void signIn(int button, int resultCode, Intent result) {
        click(button);
        // The click must have started an activity for result, otherwise started is null and the
        // next line throws.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // Hands the code and data to the activity's onActivityResult, as if the sign-in screen had
        // just closed.
        shadowOf(activity).receiveResult(started.intent, resultCode, result);
        idle();
    }

    /** Lets Picasso load (its dispatcher batches results) until the profile tab shows a picture. */
    private Drawable profilePicture() throws InterruptedException {
        ImageView tab = activity.findViewById(R.id.tabProfile);
        // Polls up to 100 times, each running 100 ms of looper time and sleeping 10 ms, while the
        // tab has no drawable or still shows the pressed statistics icon. It returns whatever is
        // shown after that, so a load that never lands fails on the caller's assert.
        for (int i = 0; i < 100 && (tab.getDrawable() == null
                || shadowOf(tab.getDrawable()).getCreatedFromResId() == R.drawable.ic_statistics_pressed); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        return tab.getDrawable();
    }

    private void reopenProfile() {
        // Leaving for Browse and coming back checks that the screen chosen on return still matches
        // the sign-in state.
        click(R.id.tabBrowse);
        click(R.id.tabProfile);
    }

    @Test
    public void cancelledSignInsStayOnLogin() {
        launch();
        click(R.id.tabProfile);
        assertTrue(shown() instanceof LoginFragment);
        // Before sign-in the tab shows the pressed statistics icon, the drawable profilePicture
        // waits to see replaced.
        assertEquals(R.drawable.ic_statistics_pressed,
                shadowOf(((ImageView) activity.findViewById(R.id.tabProfile)).getDrawable()).getCreatedFromResId());

        // A cancelled result with no data must leave the login screen in place, for each of the
        // two providers.
        signIn(R.id.btn_google_login, Activity.RESULT_CANCELED, null);
        assertTrue(shown() instanceof LoginFragment);
        signIn(R.id.btn_facebook_login, Activity.RESULT_CANCELED, null);
        assertTrue(shown() instanceof LoginFragment);

        reopenProfile();
        assertTrue(shown() instanceof LoginFragment);
    }

    @Test
    public void googleSignInShowsPictureAndProfile() throws Exception {
        launch();
        click(R.id.tabProfile);
        // The Google result carries PHOTO_URL as the account photo, which is then loaded into the
        // tab.
        signIn(R.id.btn_google_login, Activity.RESULT_OK, GoogleSignIn.localSignInResult(Uri.parse(PHOTO_URL)));

        assertTrue(shown() instanceof UserInfoFragment);
        // The loaded drawable keeps the album resource id, which shows the photo URI was used and
        // not the default icon.
        assertEquals(R.drawable.album, shadowOf(profilePicture()).getCreatedFromResId());
        reopenProfile();
        assertTrue(shown() instanceof UserInfoFragment);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void facebookSignInShowsRoundPictureFromMe() throws Exception {
        launch();
        click(R.id.tabProfile);
        // A JSON object with a name and a nested picture.data.url, the picture URL coming from
        // PHOTO_URL.
        JSONObject me = new JSONObject().put("name", "Local User")
                .put("picture", new JSONObject().put("data", new JSONObject().put("url", PHOTO_URL)));
        signIn(R.id.btn_facebook_login, Activity.RESULT_OK, LoginManager.localLoginResult(me));

        assertTrue(shown() instanceof UserInfoFragment);
        Bitmap picture = ((BitmapDrawable) profilePicture()).getBitmap();
        // Resized to 90 px and cropped to a circle: the corners are clear, the middle is not.
        assertEquals(90, picture.getWidth());
        // In the 90 px square, pixel (0,0) lies outside the inscribed circle and must be
        // transparent, while (45,45) is its centre and must be opaque.
        assertEquals(0, Color.alpha(picture.getPixel(0, 0)));
        assertEquals(0xff, Color.alpha(picture.getPixel(45, 45)));
        reopenProfile();
        assertTrue(shown() instanceof UserInfoFragment);
    }

    private static int rows(View list) {
        // Counts the adapter's items rather than the child views laid out.
        return ((RecyclerView) list).getAdapter().getItemCount();
    }

    @Test
    public void profileShowsCountsAndPlayedSongs() {
        MediaStoreProvider.install();
        Application app = RuntimeEnvironment.getApplication();
        // The service runs in the same process: bindService hands out its binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class),
                Robolectric.buildService(MusicService.class).create().get().onBind(null));
        // Runs AsyncTask work on the calling thread, so the profile's data is ready once the
        // looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        launch();
        // Plays songs 3 and 5 as a queue, and next moves on to the second so that both have been
        // played.
        MusicPlayer.playAll(activity, new long[]{3, 5}, 0, 10, VmusicCommonUtils.IdType.Album, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        MusicPlayer.next();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        click(R.id.tabProfile);
        // Here btnLogin is clicked with no sign-in result delivered, and the user info screen must
        // still open.
        click(R.id.btnLogin);
        assertTrue(shown() instanceof UserInfoFragment);
        View profile = shown().getView();
        assertEquals("13", ((TextView) profile.findViewById(R.id.txt_tracks_count)).getText().toString());
        // No playlist or favourite was made, so both counts are 0.
        assertEquals("0", ((TextView) profile.findViewById(R.id.txt_playlist_count)).getText().toString());
        assertEquals("0", ((TextView) profile.findViewById(R.id.txt_favourite_count)).getText().toString());
        RecyclerView recent = profile.findViewById(R.id.rcl_recent_play);
        // Two songs were played, so the recent and top track lists hold two rows each.
        assertEquals(2, rows(recent));
        assertEquals(2, rows(profile.findViewById(R.id.rcl_top_tracks)));
        assertEquals("Road Home", ((TextView) recent.getChildAt(0).findViewById(R.id.song_title)).getText().toString());

        // Marking the first recent song as a favourite must update the count and the favourite
        // list without reopening the screen.
        recent.getChildAt(0).findViewById(R.id.btn_favourite).performClick();
        idle();
        assertEquals("1", ((TextView) profile.findViewById(R.id.txt_favourite_count)).getText().toString());
        assertEquals(1, rows(profile.findViewById(R.id.rcl_favourite)));
    }

    private void openAbout(String storedVersion) throws Exception {
        // The stored version is set before launch so InfoFragment reads it when it opens; a null
        // gives the no-published-version case.
        FirebaseFirestore.setStoredFieldForTest("vmusic_collection", "app_info", "version", storedVersion);
        launch();
        click(R.id.app_info);
        assertTrue(shown() instanceof InfoFragment);
    }

    private int packageIcon() {
        // Reads the resource id of the app_info icon: ic_package while an update is offered,
        // ic_opened_package otherwise.
        return shadowOf(((ImageView) activity.findViewById(R.id.app_info)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void aboutShowsUpdateNoticeWhilePublishedVersionDiffers() throws Exception {
        openAbout("2");
        // The installed version shows as 1.0, while the stored value 2 differs, so the update
        // notice is visible.
        assertEquals("1.0", ((TextView) activity.findViewById(R.id.txt_version)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.update_notice).getVisibility());
        assertEquals(R.drawable.ic_package, packageIcon());
    }

    @Test
    public void aboutSurvivesARotation() throws Exception {
        openAbout("2");
        // recreate destroys the activity and builds a new one, and the icon must still show the
        // update state afterwards.
        controller.recreate();
        idle();
        activity = controller.get();
        assertEquals(R.drawable.ic_package, packageIcon());
    }

    @Test
    public void aboutHidesUpdateNoticeForTheSameVersion() throws Exception {
        openAbout("1");
        assertEquals(View.GONE, activity.findViewById(R.id.update_notice).getVisibility());
        assertEquals(R.drawable.ic_opened_package, packageIcon());
    }

    @Test
    public void aboutWithoutAPublishedVersionShowsNoUpdate() throws Exception {
        openAbout(null);
        assertEquals(View.GONE, activity.findViewById(R.id.update_notice).getVisibility());
        assertEquals(R.drawable.ic_opened_package, packageIcon());
    }

    @Test
    public void feedbackSendsTheTypedText() throws Exception {
        openAbout("1");
        ((EditText) activity.findViewById(R.id.fb_text_box)).setText("Great player");
        // The text typed in the feedback box must end up in the send intent.
        click(R.id.email_us);

        Intent mail = shadowOf(activity).getNextStartedActivity();
        // The mail is started as an ACTION_SEND intent, with the typed text as its EXTRA_TEXT.
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("Great player", mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());
    }
}
