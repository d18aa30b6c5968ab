/*
 * Shows a fixed title: it inflates k_activity_plain and writes the title given to the constructor
 * into the view with id title.
 */
package com.dradevex.etongbao.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradevex.etongbao.R;

/** A page that only shows its title. */
public class KPlainFragment extends Fragment {

    private final String title;

    KPlainFragment(String title) {
        this.title = title;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View root = inflater.inflate(R.layout.k_activity_plain, container, false);
        ((TextView) root.findViewById(R.id.title)).setText(title);
        return root;
    }
}
