/*
 * Displays a screen built only from the search_acty layout, with no behavior of its own.
 */
package com.example.admin.leiyun.Search;

import android.app.Activity;
import android.os.Bundle;

import com.example.admin.leiyun.R;

public class SearchActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android throws if an Activity's onCreate skips the superclass call.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_acty);
	}
}
