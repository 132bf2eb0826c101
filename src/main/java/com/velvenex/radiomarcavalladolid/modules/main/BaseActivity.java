/*
 * Base activity that passes every context it receives through Calligraphy's wrapper so that
 * library's font handling applies to its views. It also offers a check for whether a named entry
 * sits on the support fragment manager's back stack.
 */
package com.velvenex.radiomarcavalladolid.modules.main;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class BaseActivity extends AppCompatActivity {

	FirebaseAnalytics mFirebaseAnalytics;
	boolean navigationDrawerSetUp = false;

	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Walks the back stack from the bottom entry up and stops at the first entry whose name equals
	 * p_name. It returns false when the stack is empty or nothing matches.
	 */
	boolean containsFragment(String p_name) {

		boolean entro = false;

		for (int i = 0; i < getSupportFragmentManager().getBackStackEntryCount(); ++i) {

			if (p_name.equals(getSupportFragmentManager().getBackStackEntryAt(i).getName())) {

				entro = true;
				break;
			}
		}
		return entro;
	}
}
