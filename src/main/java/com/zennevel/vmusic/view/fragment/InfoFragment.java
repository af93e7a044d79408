/*
 * About screen. It shows the installed version name, and shows or hides an update notice by
 * comparing the installed version code with a value stored in a Firestore document. It also offers
 * buttons to send feedback by email and to open the app's store page. initUI reads the package
 * info and registers a snapshot listener, keeping the registration so onDestroy can remove it. The
 * feedback, rate and update buttons each start an external activity, and update reuses the rate
 * handler.
 */
package com.zennevel.vmusic.view.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.zennevel.vmusic.R;
import com.zennevel.vmusic.base.BaseFragment;

import javax.annotation.Nullable;

public class InfoFragment extends BaseFragment {
    @BindView(R.id.email_us)
    Button emailUs;
    @BindView(R.id.fb_text_box)
    EditText fbTextBox;
    @BindView(R.id.btnUpdate)
    ImageView btnUpdate;
    @BindView(R.id.update_notice)
    LinearLayout updateNotice;
    /**
     * Filled in initUI and read later by the snapshot listener for versionCode.
     */
    PackageInfo packageInfo;
    @BindView(R.id.txt_version)
    TextView app_version;
    /**
     * Kept so that onDestroy can stop the Firestore listener.
     */
    private ListenerRegistration infoRegistration;

    @Override
    public int setFragmentView() {
        return R.layout.fragment_about_us;
    }

    @Override
    public int setToolBarTitle() {
        return 0;
    }

    @Override
    public void initUI() {
        try {
            // Flags of 0 ask only for basic package info, which already includes versionName and
            // versionCode.
            packageInfo = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0);
            app_version.setText(packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        FirebaseFirestore firebaseFirestore = FirebaseFirestore.getInstance();
        DocumentReference infoDocument = firebaseFirestore.collection("vmusic_collection").document("app_info");
        // The listener fires on every change to the app_info document, until onDestroy removes
        // it, so the notice follows the stored value live. "version" is parsed as an integer and
        // compared with versionCode. For example, installed 12 with "13" shows the notice, and
        // "12" hides it; a missing or non-numeric "version" leaves the notice as it is.
        infoRegistration = infoDocument.addSnapshotListener(new EventListener<DocumentSnapshot>() {
            @Override
            public void onEvent(@Nullable DocumentSnapshot documentSnapshot, @Nullable FirebaseFirestoreException e) {
                if(documentSnapshot != null){
                    // updateNotice is set to null when the views are unbound, so a snapshot that
                    // arrives after that changes nothing.
                    if(updateNotice != null){
                        try {
                            if(packageInfo.versionCode != Integer.valueOf(documentSnapshot.getString("version"))){
                                updateNotice.setVisibility(View.VISIBLE);
                            }else{
                                updateNotice.setVisibility(View.GONE);
                            }
                        } catch (NumberFormatException ignored) {
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A fragment restored on the back stack can be destroyed before initUI registers.
        if (infoRegistration != null) {
            infoRegistration.remove();
        }
    }

    @Override
    public void initControl() {

    }

    @OnClick(R.id.email_us)
    void emailToUs() {
        String[] to = {"developer@team.example"};
        String[] cc = {"owner@team.example"};
        // ACTION_SEND with text/plain lets any app that accepts shared text handle it. The
        // recipients, the copy address, a fixed subject and the feedback box contents go in as
        // extras.
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("text/plain");

        emailIntent.putExtra(Intent.EXTRA_EMAIL, to);
        emailIntent.putExtra(Intent.EXTRA_CC, cc);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "MusicBox feedback");
        emailIntent.putExtra(Intent.EXTRA_TEXT, fbTextBox.getText());

        startActivity(emailIntent);
    }

    @OnClick(R.id.rate_us)
    void gotoPlayStore() {
        // The market: scheme is tried first, and a store app handles it. If no activity accepts
        // it, the web page for the same package id is opened instead.
        Uri uri = Uri.parse("market://details?id=" + mActivity.getPackageName());
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // NO_HISTORY keeps the store activity off the back stack once the user leaves it.
        // NEW_DOCUMENT together with MULTIPLE_TASK opens it as a separate task.
        myAppLinkToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(myAppLinkToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + mActivity.getPackageName())));
        }
    }

    /**
     * The button inside the update notice opens the same store page as the rate button.
     */
    @OnClick(R.id.btnUpdate)
    void updateApp() {
        gotoPlayStore();
    }
}
