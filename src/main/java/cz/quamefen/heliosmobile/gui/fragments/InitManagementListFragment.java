/*
 * Lists the stored initializations and lets the user choose one to edit, delete, or clear of
 * stored data through the options menu. showList rebuilds the adapter from ParcelHelper with a
 * given selection, and tapping row 0 opens the editor for a new entry. The editor is started with
 * request code 1, and when it returns 1 the fragment records that code, passes it to the activity
 * result and reloads the list. The selection and result code are saved in instance state and read
 * back in onActivityCreated. Clearing first asks for confirmation, and the answer arrives in
 * onResult.
 */
package cz.quamefen.heliosmobile.gui.fragments;

import app.init.ParcelHelper;

import app.forms.AttachmentStorage;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.ListFragment;

import com.google.firebase.analytics.FirebaseAnalytics;

import cz.quamefen.heliosmobile.HeliosMobile;
import cz.quamefen.heliosmobile.R;
import cz.quamefen.heliosmobile.db.entities.InitializeEntity;
import cz.quamefen.heliosmobile.gui.activities.InitLoginActivity;

import java.sql.SQLException;
import java.util.ArrayList;

import app.stock.InitManagementAdapter;

import app.dialog.IntPair;
import app.dialog.ResultCallback;

import app.maps.ViewFinder;

public class InitManagementListFragment extends ListFragment implements ResultCallback
{
	/**
	 * Replaced on every showList; its selectedPosition is -1 when nothing is selected.
	 */
	public InitManagementAdapter listAdapter;
	public FirebaseAnalytics analytics;
	/**
	 * 0 by default, set to 1 once the editor reports a change; it is always mirrored into the
	 * activity's result.
	 */
	public int resultCode;

	@Override
	public final View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
	{
		return inflater.inflate( R.layout.fragment_list, container, false );
	}


	/**
	 * The menu is rebuilt on each preparation and appears only while an entity is selected;
	 * clearing is disabled when the entity has no related items.
	 */
	@Override
	public final void onPrepareOptionsMenu( Menu menu )
	{
		menu.clear( );

		InitializeEntity selected = listAdapter.getItem( listAdapter.selectedPosition );
		if (selected != null)
		{
			MenuInflater inflater = getActivity( ).getMenuInflater( );
			inflater.inflate( R.menu.menu_init_management, menu );

			if (!selected.hasRelatedItems(  ))
				menu.findItem( R.id.menu_init_clear ).setEnabled( false );
		}
	}


	/**
	 * With no selection a message is shown and nothing else happens. Clear asks for confirmation
	 * and passes the row index, which comes back in onResult. Unknown items return false so other
	 * handlers can take them.
	 */
	@Override
	public final boolean onOptionsItemSelected( MenuItem item )
	{
		InitializeEntity selected = listAdapter.getItem( listAdapter.selectedPosition );
		if (selected == null)
		{
			ViewFinder.showMessage( getContext( ), null, R.string.init_select_delete );
		}
		else
		{
			switch( item.getItemId( ) )
			{
				case R.id.menu_init_edit:
					openInitEditor( selected, false );
					break;
				case R.id.menu_init_delete:
					openInitEditor( selected, true );
					break;

				case R.id.menu_init_clear:
				{
					int selectedIndex = listAdapter.selectedPosition;
					String[ ] args = { selected.getName( ) };

					ViewFinder.showDialog( this, getId(), 1, selectedIndex, true, true, R.string.clear_selection_caption, R.string.clear_selection_prompt, args );
				}
				break;

				default:
					return false;
			}
		}
		return true;
	}


	@Override
	public final void onSaveInstanceState( Bundle outState )
	{
		// Skipped until showList has set an adapter.
		if (listAdapter != null)
		{
			outState.putInt( "SELECTED_INDEX", listAdapter.selectedPosition );
			outState.putInt( "RESULT", resultCode );
		}
	}


	@Override
	public final void onActivityCreated( Bundle savedInstanceState )
	{
		super.onActivityCreated(savedInstanceState);
		analytics = FirebaseAnalytics.getInstance( HeliosMobile.instance );

		// Výchozí návratová hodnota je 0
		resultCode = 0;

		// -1 means no selection on a fresh start.
		int selectedIndex = -1;
		if (savedInstanceState != null)
		{
			selectedIndex = savedInstanceState.getInt( "SELECTED_INDEX", -1 );
			resultCode = savedInstanceState.getInt( "RESULT", 0 );
		}

		// Návratový kód pro volající aktivitu
		getActivity( ).setResult( resultCode );
		showList( selectedIndex );
	}


	@Override
	public final void onResume( )
	{
		super.onResume();
		analytics.setCurrentScreen( requireActivity( ), "Inicializace - správa", null );
	}


	@Override
	public final void onActivityResult( int requestCode, int resultCode, Intent data )
	{
		super.onActivityResult( requestCode, resultCode, data );
		// Request code 1 matches the one used by openInitEditor.
		if (requestCode == 1)
		{
			// InitLoginActivity vrátí kód 1 při změně inicializací
			if (resultCode == 1)
			{
				this.resultCode = 1;
				getActivity( ).setResult( 1 );
				showList( -1 ); // Seznam s prázdným výběrem
			}
		}
	}


	/**
	 * With no entity no extras are sent, so the editor reads id 0 and opens in add mode; the
	 * delete flag is sent only together with an entity id.
	 */
	public final void openInitEditor( InitializeEntity entity, boolean deleteMode )
	{
		Intent intent = new Intent( getActivity( ), InitLoginActivity.class );
		if (entity != null)
		{
			intent.putExtra( "INIT_ID_KEY", entity.getInitId( ) );
			intent.putExtra( "DELETE_INIT_KEY", deleteMode );
		}
		startActivityForResult( intent, 1 );
	}


	/**
	 * The new selection is redrawn and the menu invalidated so onPrepareOptionsMenu re-checks it.
	 * Row 0 opens the add editor through adapter.fragment, which showList sets to this fragment.
	 */
	@Override
	public final void onListItemClick( ListView listView, View view, int position, long id )
	{
		InitManagementAdapter adapter = this.listAdapter;
		adapter.selectedPosition = position;
		adapter.notifyDataSetChanged( );
		if (adapter.selectedPosition == 0) // Nultý záznam vyvolá otevření okna pro novou inicializaci
		{
			InitManagementListFragment fragment = adapter.fragment;
			if (fragment != null)
				fragment.openInitEditor( null, false );
		}
		getActivity( ).invalidateOptionsMenu( );
	}


	@Override
	public final void onResult( int requestCode, int resultCode, Object data )
	{
		if (requestCode == getId())
		{
			switch( resultCode )
			{
				// Result code 1 answers the clear confirmation opened from the menu, and
				// pair.second is the row index passed there.
				case 1:
				{
					IntPair pair = (IntPair)data;
					if (pair.first == 2)
					{
						InitManagementAdapter adapter = this.listAdapter;
						int selectedIndex = pair.second;
						InitializeEntity backup = adapter.getItem( selectedIndex );

						// Vymazat uložená data
						new AttachmentStorage( backup, 1 ).deleteAll( );
						new AttachmentStorage( backup, 0 ).deleteAll( );

						showList( selectedIndex );
					}
				}
				break;
			}
		}
	}


	/**
	 * Builds a fresh adapter each time from all stored entities. On a database error it only logs,
	 * and the previous adapter stays in place.
	 */
	public final void showList( int selectedIndex )
	{
		try
		{
			ArrayList<InitializeEntity> entities = ParcelHelper.getAllEntities( );
			InitManagementAdapter adapter = new InitManagementAdapter( getActivity( ) );
			adapter.entities = entities;
			adapter.selectedPosition = selectedIndex;
			listAdapter = adapter;
			adapter.fragment = this;

			setListAdapter( adapter );
		}
		catch( SQLException e )
		{
			e.printStackTrace( );
		}
	}


	public InitManagementListFragment( )
	{
		// Needed for the options menu callbacks above to be called for this fragment.
		setHasOptionsMenu( true );
	}
}
