package com.dradevex.etongbao.util;

import android.view.View;
import android.view.ViewGroup;

public class ViewUtil {

	/** Removes the view from its parent, so a retained fragment can hand its old root back. */
	public static View detachFromParent(View view) {
		if (view != null && view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		return view;
	}
}
