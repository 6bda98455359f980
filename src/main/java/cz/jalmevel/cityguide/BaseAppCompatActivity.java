/*
 * This is the AppCompat base: subclasses call the two-argument onCreate, which sets the chosen
 * layout before building the ActionBar helper on this activity, and onActionClicked does nothing
 * unless overridden.
 */
package cz.jalmevel.cityguide;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

public class BaseAppCompatActivity extends AppCompatActivity {
	protected ActionBar actionBar;


	protected void onCreate(final Bundle savedInstanceState, final int layoutResourceId) {
		super.onCreate(savedInstanceState);
		setContentView(layoutResourceId);

		actionBar = new ActionBar(this);
	}


	public void onActionClicked(final View v) {
		// empty by default

	}
}
