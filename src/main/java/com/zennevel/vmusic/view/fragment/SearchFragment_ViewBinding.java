/*
 * Binds SearchFragment's SearchView and its result RecyclerView from the inflated view by id and
 * type, and sets both to null on unbind. The target reference is dropped before the fields are
 * cleared, so a second unbind throws instead of clearing twice. After unbind the fragment must not
 * touch either field, because both are null.
 */
package com.zennevel.vmusic.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zennevel.vmusic.R;

public class SearchFragment_ViewBinding implements Unbinder {
    private SearchFragment target;

    @UiThread
    public SearchFragment_ViewBinding(SearchFragment target, View source) {
        this.target = target;

        target.mSearchView = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'mSearchView'", SearchView.class);
        target.searchRecycleView = Utils.findRequiredViewAsType(source, R.id.rcl_search_content, "field 'searchRecycleView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SearchFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSearchView = null;
        target.searchRecycleView = null;
    }
}
