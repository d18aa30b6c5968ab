package com.dradevex.etongbao.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.dradevex.etongbao.R;

/** A screen that only shows its title (its label in the manifest). */
public class KPlainActivity extends KBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.k_activity_plain);
		((TextView) findViewById(R.id.title)).setText(getTitle());
	}
}
