/*
 * This is a base for fragment activities: subclasses call the two-argument onCreate, which sets
 * their layout first and then builds the ActionBar helper, and onActionClicked is an empty hook.
 */
package cz.jalmevel.cityguide;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

public class BaseActivity extends FragmentActivity {
	protected ActionBar actionBar;


	protected void onCreate(Bundle savedInstanceState, int layoutResourceId) {
		super.onCreate(savedInstanceState);
		setContentView(layoutResourceId);

		actionBar = new ActionBar(this);
	}

	public void onActionClicked(final View v) {
		// empty by default

	}
}
