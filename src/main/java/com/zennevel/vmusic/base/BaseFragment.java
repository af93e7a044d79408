/*
 * Base fragment that inflates its layout once and reuses that view whenever the fragment's view is
 * recreated. initUI and initControl run only after the first inflation. Subclasses supply the
 * layout, the toolbar title and the two init hooks. onViewCreated then sets the host
 * MainActivity's title and highlights the tab for this fragment.
 */
package com.zennevel.vmusic.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zennevel.vmusic.MainActivity;

public abstract class BaseFragment extends Fragment {
    private final static String TAG = BaseFragment.class.getSimpleName();
    private View mView;
    /**
     * False only between first inflation and the init hooks; true when the view is reused, so the
     * hooks are skipped.
     */
    private boolean mIsViewInitialized = false;
    protected MainActivity mActivity;
    private Unbinder unbinder;

    protected BaseFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (mActivity == null) {
            // The host must be a MainActivity, or this cast throws ClassCastException.
            mActivity = (MainActivity) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        if (mView == null) {
            mView = inflater.inflate(setFragmentView(), container, false);
            unbinder = ButterKnife.bind(this, mView);
            mIsViewInitialized = false;
        } else {
            mIsViewInitialized = true;
            // The cached view may still be attached to its old container, so it is detached before
            // the new container adds it.
            final ViewParent parent = mView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mView);
            }
        }
        if (!mIsViewInitialized) {
            onInitializeView();
            mIsViewInitialized = true;
        }
        return mView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    public abstract int setFragmentView();

    public abstract int setToolBarTitle();

    public abstract void initUI();

    public abstract void initControl();

    public void onInitializeView() {
        Log.i(TAG, "onInitializeView: ");
        initUI();
        initControl();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Binds again on every view creation, replacing the binder from onCreateView;
        // onDestroyView unbinds this one.
        unbinder = ButterKnife.bind(this, view);
        super.onViewCreated(view, savedInstanceState);
        mActivity.setupTile(setToolBarTitle());
        // The fragment's simple class name identifies which tab to highlight.
        mActivity.highLightTab(getClass().getSimpleName());
    }
}
