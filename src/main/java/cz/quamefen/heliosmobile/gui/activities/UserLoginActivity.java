/*
 * Hosts the user login fragment in a window that draws behind the status and navigation bars, and
 * carries the app session through activity recreation by restoring it in onCreate and saving it in
 * onSaveInstanceState. Back presses are ignored while the fragment reports a running login;
 * otherwise the whole task goes to the background rather than the activity finishing.
 */
package cz.quamefen.heliosmobile.gui.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import cz.quamefen.heliosmobile.HeliosMobile;
import cz.quamefen.heliosmobile.R;
import cz.quamefen.heliosmobile.gui.fragments.UserLoginFragment;

import app.base.BaseLoginActivity;

import app.maps.ViewFinder;

public class UserLoginActivity extends BaseLoginActivity
{
	/**
	 * Finds the login fragment by its layout id and hides its loading indicator, so the fragment
	 * must already sit in the container when this is called.
	 */
	@Override
	public final void refreshFragment( )
	{
		( (UserLoginFragment)getSupportFragmentManager( ).findFragmentById( R.id.user_login_fragment ) ).hideLoading( );
	}


	/**
	 * Does not call super, so back never finishes this activity.
	 */
	@Override
	public final void onBackPressed( )
	{
		// Neohrožuje běžící přihlášení
		if (!( (UserLoginFragment)getSupportFragmentManager( ).findFragmentById( R.id.user_login_fragment ) ).mLoading)
			moveTaskToBack( true );
	}


	@Override
	public final void onCreate( Bundle savedInstanceState )
	{ 
		super.onCreate( savedInstanceState );
		// A non-null bundle means recreation, so only then is the saved session put back; a fresh
		// start leaves the session as it is.
		if (savedInstanceState!=null)
		{
			HeliosMobile.restoreSession( savedInstanceState );
		}
		setContentView( R.layout.simple_fragment_container_layout );
		// The keyboard is hidden only on first creation, so after a rotation the keyboard state is
		// left alone.
		if (savedInstanceState==null)
			getWindow( ).setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN );

		// Vykreslit i za navigační lištu
		int bottomInset = ViewFinder.getNavigationBarHeight( this );

		Window window = getWindow( );
		window.setStatusBarColor( Color.TRANSPARENT );
		window.setNavigationBarColor( Color.TRANSPARENT );
		View decorView = window.getDecorView( );
		decorView.setSystemUiVisibility( View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN );

		// Negative decor padding lets content extend under the navigation bar, and equal container
		// padding lifts it back; for a 48 px bar the decor gets -48 and the container +48.
		if (bottomInset > 0 )
		{
			decorView.setPadding( 0,0,0,-bottomInset );
			findViewById( R.id.outer_fragment_container ).setPadding( 0,0,0,bottomInset );
		}

		// Zvednout prvek nad navigační lištu
		RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams)findViewById( R.id.user_login_container ).getLayoutParams( );
		// With no navigation bar a fixed dimension is used as the margin; otherwise the bar height
		// is added to the margin the layout already set.
		if (bottomInset==0)
			p.bottomMargin = getResources( ).getDimensionPixelSize( R.dimen.email_item_margin_top );
		else
			p.bottomMargin += bottomInset;
	}


	@Override
	public final void onSaveInstanceState( Bundle outState )
	{
		super.onSaveInstanceState( outState );
		// Pairs with restoreSession in onCreate.
		HeliosMobile.saveSession( outState );
	}
}
