/*
 * Robolectric tests of MainActivity's frame, with no stubs installed: what it shows at start and
 * how the back button follows the fragment back stack. Each test builds the activity and idles the
 * main looper so fragment transactions have committed. It then reads the fragment in the main
 * container and the source drawables of the tab icons. Home opens with no back entry, so the back
 * button starts hidden and appears only once a fragment such as search is pushed above it.
 */
package com.zennevel.vmusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zennevel.vmusic.view.fragment.HomeFragment;
import com.zennevel.vmusic.view.fragment.SearchFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.mainContent);
    }

    /**
     * Compares by the resource id that the button's drawable came from, which tells the pressed
     * icon apart from the plain one.
     */
    private int tabIcon(MainActivity activity, int id) {
        return shadowOf(((ImageButton) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void startOpensHomeWithTitleAndBrowseTab() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(shown(activity) instanceof HomeFragment);
        assertEquals(activity.getString(R.string.home_tile),
                ((TextView) activity.findViewById(R.id.txt_title)).getText().toString());
        assertEquals(R.drawable.ic_home_pressed, tabIcon(activity, R.id.tabBrowse));
        assertEquals(R.drawable.ic_playlist, tabIcon(activity, R.id.tabPlaylist));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.quick_control).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_back).getVisibility());
    }

    @Test
    public void backButtonFollowsTheBackStack() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // The search box pushes SearchFragment onto the back stack. Pressing back pops it, which
        // brings back Home, hides the back button and shows the browse tab as pressed.
        activity.findViewById(R.id.rlt_search).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(activity) instanceof SearchFragment);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_back).getVisibility());

        activity.findViewById(R.id.btn_back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(activity) instanceof HomeFragment);
        assertEquals(View.GONE, activity.findViewById(R.id.btn_back).getVisibility());
        assertEquals(R.drawable.ic_home_pressed, tabIcon(activity, R.id.tabBrowse));
    }
}
