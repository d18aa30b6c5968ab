// Stands in for shizhefei com.shizhefei.fragment.LazyFragment: a support Fragment whose view is built by
// onCreateViewLazy only once it is visible to the user; onFragmentStartLazy runs on each start while visible.
package com.shizhefei.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class LazyFragment extends Fragment {
    protected LayoutInflater inflater;
    private FrameLayout layout;
    private View contentView;
    private Bundle savedState;
    private boolean created;
    private boolean started;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        savedState = savedInstanceState;
        layout = new FrameLayout(inflater.getContext());
        if (getUserVisibleHint()) createLazy();
        return layout;
    }

    private void createLazy() {
        created = true;
        onCreateViewLazy(savedState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming hidden triggers nothing in this stub, whereas the library's LazyFragment then
        // calls onFragmentStopLazy, a callback this stub does not have.
        if (!isVisibleToUser || layout == null) return;
        if (!created) createLazy();
        if (started) onFragmentStartLazy();
    }

    @Override
    public void onStart() {
        super.onStart();
        started = true;
        if (created && getUserVisibleHint()) onFragmentStartLazy();
    }

    @Override
    public void onStop() {
        super.onStop();
        started = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        layout = null;
        contentView = null;
        created = false;
    }

    protected void onCreateViewLazy(Bundle savedInstanceState) {
    }

    protected void onFragmentStartLazy() {
    }

    public void setContentView(View view) {
        layout.removeAllViews();
        layout.addView(view);
        contentView = view;
    }

    public View getContentView() {
        return contentView;
    }
}
