/*
 * Login activity that hosts a login fragment, ignores the back key while that fragment reports
 * busy, and draws its layout behind transparent status and navigation bars, padding the content so
 * it stays above the navigation bar.
 */
package cz.quamefen.heliosmobile.gui.activities;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cz.quamefen.heliosmobile.gui.fragments.InitLoginFragment;

import app.base.BaseLoginActivity;

import app.maps.ViewFinder;

public class InitLoginActivity extends BaseLoginActivity {
	
	@Override
	public final void onBackPressed() {
		// The fragment is looked up by its container id, so it must already exist when back is
		// pressed.
		final boolean busy = ((InitLoginFragment) getSupportFragmentManager().findFragmentById(2131296574)).busy;
		if (!busy) {
			super.onBackPressed();
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initialize into user login fragment page
		setContentView(2131492895);
		// keep the soft keyboard hidden on first start
		if (savedInstanceState == null) {
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		}
		// draw behind transparent system bars and keep the content above the navigation bar
		int navigationBarHeight = ViewFinder.getNavigationBarHeight(this);
		Window window = getWindow();
		window.setStatusBarColor(0);
        window.setNavigationBarColor(0);
		window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
		if (navigationBarHeight > 0) {
			// The negative bottom padding extends the decor view under the navigation bar, and the
			// equal positive padding on the content keeps its children above it; for a 48 px bar
			// these are -48 and 48.
			window.getDecorView().setPadding(0, 0, 0, -navigationBarHeight);
			View content = findViewById(2131296560);
			content.setPadding(0, 0, 0, navigationBarHeight);
		}
	}
}
