/*
 * Activity that shows a fixed layout with a custom toolbar; onCreate creates the toolbar helper,
 * and the menu is filled through that helper whenever a panel is prepared.
 */
package cz.quamefen.heliosmobile.gui.activities;

import app.toolbar.ActionBarHelper;

import androidx.appcompat.app.AppCompatDelegate;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import app.activity.BaseActivity;

public class InitManagementActivity extends BaseActivity {

	/**
	 * Action bar helper.
	 */
	public ActionBarHelper toolbarHelper;
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2131492896);
		// set the custom ActionBar and attach to compatibility handler
		toolbarHelper = new ActionBarHelper(this);
		AppCompatDelegate actionBar = getDelegate();
		actionBar.getSupportActionBar();
		actionBar.invalidateOptionsMenu();
	}
	
	@Override
	public final boolean onPreparePanel(int featureId, View v, Menu menu) {
		super.onPreparePanel(featureId, v, menu);
		// The helper stays null until onCreate sets it, so menu setup is skipped before then; true
		// is returned whatever the super call gives, so the panel is always shown.
		if (toolbarHelper != null) {
			toolbarHelper.prepareMenu(menu);
		}
		return true;
	}
}
