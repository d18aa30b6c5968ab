package com.dradevex.etongbao.activity;

import android.support.v4.app.FragmentActivity;

/** Base of the app's screens. */
public class KBaseActivity extends FragmentActivity {
}
