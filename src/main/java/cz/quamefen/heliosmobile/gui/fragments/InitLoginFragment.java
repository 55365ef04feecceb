/*
 * Form for adding, editing or deleting a server initialization made of URL, name, login and
 * password. onActivityCreated reads the mode and entity id from the activity's intent extras,
 * wires the listeners, fills the form through populateForm, may offer a demo invitation dialog and
 * may submit at once. submit reads the fields, locks the form and starts one of three tasks chosen
 * by initEntity and deleteMode. The busy flag is shared by lockForm, unlockForm and
 * updateSubmitEnabled and keeps submit disabled while a task runs. Dialog answers come back
 * through onResult, and the instance is retained across recreation, so its flags survive rotation.
 */
package cz.quamefen.heliosmobile.gui.fragments;

import app.init.ParcelHelper;

import app.soap2.SoapClient;

import app.settings.AppSettings;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import cz.quamefen.heliosmobile.R;
import cz.quamefen.heliosmobile.db.entities.InitializeEntity;

import java.sql.SQLException;
import java.util.ArrayList;

import app.ui2.TextChangeWatcher;

import org.json.JSONArray;
import org.json.JSONException;

import app.dialog.EditorActionHandler;
import app.dialog.IntPair;
import app.dialog.ResultCallback;

import app.settings.TrackedFragment;
import app.settings.ViewKeyListener;
import app.settings.InitLoginRunnable;
import app.settings.UpdateInitTask;
import app.settings.EditInitTask;
import app.settings.DeleteInitTask;

import app.gadget.ActionClickListener;

import app.maps.ViewFinder;

public class InitLoginFragment extends TrackedFragment implements ResultCallback
{
	/**
	 * Null means a new initialization is being added; non-null means edit or delete, and then URL
	 * and name cannot be changed.
	 */
	public InitializeEntity initEntity;

	/**
	 * Taken from the DELETE_INIT_KEY extra; it only has an effect when initEntity is set.
	 */
	public boolean deleteMode;
	/**
	 * Keeps the demo invitation from being offered twice; because the instance is retained, this
	 * holds across rotation.
	 */
	public boolean demoPromptShown = false;
	/**
	 * True from lockForm until unlockForm; populateForm reapplies the matching lock state from it.
	 */
	public boolean busy;
	/**
	 * Must be false for the automatic submit in onActivityCreated to be queued.
	 */
	public boolean instantReloadDone = false;

	public Button submitButton;
	public AutoCompleteTextView urlInput;
	public EditText nameInput;
	public EditText loginInput;
	public EditText passwordInput;

	public ProgressBar progressBar;
	public TextView statusText;

	/**
	 * Parses the JSON array stored under URL_AUTOCOMPLETE, one suggestion per element. A stored
	 * ["a","b"] gives {"a","b"}. A missing value or one that fails to parse leaves the list empty,
	 * and an empty list falls back to the single demo address.
	 */
	public final String[ ] loadUrlSuggestions( )
	{
		SharedPreferences settings = AppSettings.getPreferences( getActivity( ) );
		String prior = settings.getString( "URL_AUTOCOMPLETE", null );
		ArrayList<String> list = new ArrayList<>( );
		try
		{
			if (prior != null)
			{
				JSONArray array = new JSONArray( prior );
				for( int i = 0; i < array.length( ); i++ )
				{
					list.add( array.optString( i ) );
				}
			}
		}
		catch( JSONException e )
		{
			e.printStackTrace( );
		}
		String[ ] res = list.toArray( new String[0] );
		if (res.length==0)
			return new String[ ] { "https://demo.example/MobileServiceApple" };  // demo služba
		return res;
	}

	@SuppressWarnings("ConstantConditions")
	@Override
	public final View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
	{
		View rootView = inflater.inflate( R.layout.fragment_init_setup, container, false );

		submitButton = rootView.findViewById( R.id.init_setup_submit );
		urlInput = rootView.findViewById( R.id.init_setup_url );
		nameInput = rootView.findViewById( R.id.init_setup_name );
		loginInput = rootView.findViewById( R.id.init_setup_username );
		passwordInput = rootView.findViewById( R.id.init_setup_password );
		progressBar = rootView.findViewById( R.id.init_setup_progress );
		statusText = rootView.findViewById( R.id.init_setup_title );

		// Resets the font to the default one before masking, so the password field uses the same
		// face as the other inputs.
		passwordInput.setTypeface( Typeface.DEFAULT );
		passwordInput.setTransformationMethod( new PasswordTransformationMethod( ) );

		return rootView;
	}

	/**
	 * Enabled only when no task is running and all four fields are non-empty; TextUtils.isEmpty
	 * treats null and "" alike.
	 */
	public final void updateSubmitEnabled()
	{
		submitButton.setEnabled(!busy && !TextUtils.isEmpty( urlInput.getText( ) ) && !TextUtils.isEmpty( nameInput.getText( ) ) &&
				!TextUtils.isEmpty( loginInput.getText( ) ) && !TextUtils.isEmpty( passwordInput.getText( ) ));
	}

	public final void lockForm()
	{
		busy = true;
		urlInput.setEnabled( false );
		nameInput.setEnabled( false );
		loginInput.setEnabled( false );
		passwordInput.setEnabled( false );
		submitButton.setVisibility( View.INVISIBLE );
		progressBar.setVisibility( View.VISIBLE );
		updateSubmitEnabled();
	}

	/**
	 * URL and name are editable only when adding; login and password are always editable again.
	 */
	public final void unlockForm()
	{
		busy = false;
		urlInput.setEnabled( initEntity == null );
		nameInput.setEnabled( initEntity == null );
		loginInput.setEnabled( true );
		passwordInput.setEnabled( true );
		submitButton.setVisibility( View.VISIBLE );
		progressBar.setVisibility( View.INVISIBLE );
		updateSubmitEnabled();
	}

	/**
	 * Fills the fields for an existing entity, or installs URL suggestions once when adding, then
	 * reapplies the lock state. Saved credentials are applied after the demo defaults, so they win
	 * when both apply.
	 */
	@SuppressLint("SetTextI18n")
	public final void populateForm( )
	{
		if (initEntity != null)
		{
			urlInput.setAdapter( null ); // Vypnout nabídku adres
			urlInput.setText( initEntity.getUrl( ) );
			nameInput.setText(initEntity.getName( ));
			
			// Připravit výchozí přihlášení do CRM (demo služba)
			if (initEntity.isCrmService(  ))
			{
				// Demo defaults; the saved-credentials block below overwrites them when a password
				// is stored.
				loginInput.setText( "inituser" );
				passwordInput.setText( "<demo-password>" );
			}

			// Pokud jsou nastaveny přihlašovací údaje, použít je defaultně
			if (initEntity.hasSavedPassword(  ))
			{
				loginInput.setText( initEntity.getUsername( ) );
				passwordInput.setText( initEntity.getSavedPassword( ) );
			}
			
			// Titulek a výchozí funkce podle režimu
			statusText.setText(deleteMode ? R.string.init_delete_title : R.string.init_update_title);
			// The analytics screen name follows the mode, as the title and button text do.
			setTrackingName( deleteMode ? "Inicializace - smazat" : "Inicializace - aktualizovat" );
			submitButton.setText(deleteMode ? R.string.init_delete_button : R.string.init_update_button);
		}
		else if (urlInput.getAdapter( )==null)
		{
			// Nabídka adres pro novou inicializaci
			setTrackingName( "Inicializace - přidat" );
			// Reached only while the field has no adapter, so repeated calls do not rebuild the
			// suggestions.
			String[ ]  suggestions = loadUrlSuggestions( );
			ArrayAdapter<String> adapter = new ArrayAdapter<>( getActivity( ), R.layout.item_autocompletion, suggestions );
			urlInput.setAdapter( adapter );
		}

		// Zablokovat UI při probíhajícím připojování
		if (busy)
			lockForm( );
		else
			unlockForm( );
	}
	
	/**
	 * Texts are read before lockForm disables the inputs. No entity starts the add task; otherwise
	 * deleteMode chooses between the edit and delete tasks, and both get the current entity.
	 */
	public final void submit()
	{
		ViewFinder.hideKeyboard( getActivity( ) );
		String url = urlInput.getText( ).toString( );
	    String name = nameInput.getText( ).toString( );
		String login = loginInput.getText( ).toString( );
		String pass = passwordInput.getText( ).toString( );

		InitializeEntity backup = initEntity;
		lockForm();

		if (initEntity == null)
			new UpdateInitTask(this, name, url, name, login, pass).execute();
		else
		{
			if (!deleteMode)
				new EditInitTask(this, name, url, name, login, pass, backup).execute();
			else
				new DeleteInitTask(this, backup.toString(), backup, login, pass).execute();
		}
	}

	public static String buildInitKey(InitLoginFragment init)
	{
		String rawUrl = init.urlInput.getText( ).toString( );
		String name = init.nameInput.getText( ).toString( );
		return ( name + "(" + SoapClient.normalizeUrl( rawUrl ) + ")" ).toLowerCase( );
	}

	@Override
	public final void onActivityCreated( Bundle savedInstanceState )
	{ 
		super.onActivityCreated( savedInstanceState );

		// Parametry předané v intentu
		boolean instantReload = false;
		Bundle extras = getActivity( ).getIntent( ).getExtras( );
		if (extras != null)
		{
			deleteMode = extras.getBoolean( "DELETE_INIT_KEY" );
			instantReload = extras.getBoolean( "INSTANT_RELOAD_KEY" );
			// getInt gives 0 when the key is absent, so a missing id means add mode.
			int id = extras.getInt( "INIT_ID_KEY" );
			if (id > 0) // Nejedná se o přidání nové inicializace
			{
				try
				{
					// If loading fails the error is only logged and initEntity stays null, so the
					// form falls back to add mode.
					initEntity = ParcelHelper.getEntityById( id );
				}
				catch( SQLException e )
				{
					e.printStackTrace( );
				}
			}
		}
		
		// Odstartování přihlašovací úlohy při stisku a obsluha tlačítek v klávesnici
		submitButton.setOnClickListener( new ActionClickListener( 12, this ) );
		populateForm(); // Nastavit title podle režimu okna a zamknout UI
		urlInput.setOnKeyListener( new ViewKeyListener( 0, this ) );
		// populateForm has already set the mode-specific button text, so the keyboard action label
		// copies it.
		passwordInput.setImeActionLabel( submitButton.getText( ), 66 );
		passwordInput.setOnEditorActionListener( new EditorActionHandler( 1, this ) );

		// One watcher instance serves all four fields.
		final TextChangeWatcher watcher = new TextChangeWatcher( 4, this );
		urlInput.addTextChangedListener( watcher );
		nameInput.addTextChangedListener( watcher );
		loginInput.addTextChangedListener( watcher );
		passwordInput.addTextChangedListener( watcher );

		// Není předán parametr, potřebuje uživatel zkušební verzi?
		if (( initEntity == null ) && ( savedInstanceState == null ) && !demoPromptShown
				&& !AppSettings.getPreferences( getActivity( ) ).getBoolean( "OTHER_THAN_DEMO_ADDED", false ))
		{
			// The invitation is offered only when adding, on first creation, not yet shown, and
			// before any non-demo initialization was recorded in preferences. A database error is
			// logged and counts as no demo found, so the dialog can still appear.
			boolean hasDemoAlready = false;
			try
			{
				for( InitializeEntity entity : ParcelHelper.getAllEntities( ) )
				{
					if (entity.isCrmService(  ))
					{
						hasDemoAlready = true;
						break;
					}
				}
			}
			catch( SQLException e )
			{
				e.printStackTrace( );
			}

			if (!hasDemoAlready)
			{
				String[ ] items = new String[0];
				// The answer comes back to onResult with this fragment's id as request code and 2
				// as result code.
				ViewFinder.showDialog( this, getId(), 2, 0, false, false, R.string.invitation, R.string.demo_label_dialog, items );
				demoPromptShown = true;
			}
		}

		// Okamžité ověření přihlášení
		if (!instantReloadDone && instantReload && !deleteMode)
		{
				// Demo služba nebo uložené heslo
				if ((initEntity != null && (initEntity.isCrmService(  ) || initEntity.hasSavedPassword())))
				submitButton.post( new InitLoginRunnable( this, 0 ) );
		}
	}


	/**
	 * Only answers addressed to this fragment's id are handled.
	 */
	@Override
	public final void onResult( int requestCode, int resultCode, Object data )
	{
		if (requestCode == getId())
		{
			switch( resultCode )
			{
				case 2:
				{
					IntPair pair = (IntPair)data;
					// The adapter is detached while the demo URL is written and then put back, so
					// suggestions return for later typing; the filled form is then submitted
					// directly.
					if (pair.first == 2)
					{
						// Vyplnit demo službu bez nabídky adres
						ArrayAdapter<String> adapter = (ArrayAdapter<String>)urlInput.getAdapter( );
						urlInput.setAdapter( null );
						urlInput.setText("https://demo.example/MobileServiceApple");
						urlInput.setAdapter( adapter );
						nameInput.setText("CRM");
						loginInput.setText("inituser");
						passwordInput.setText("<demo-password>");
						
						// Rovnou zkusit, zda funguje spojení
						submit();
					}
				}
				break;

				case 1:
				{
					IntPair pair = (IntPair)data;
					// Loads the entity whose id arrives in pair.second and refills the form.
					// performClick submits only if the button is enabled, meaning all fields are
					// filled and no task is running.
					if (pair.first == 2)
					{
						try
						{
							initEntity = ParcelHelper.getEntityById( pair.second );
							populateForm(  );
							if (this.submitButton.isEnabled(  ))
								submitButton.performClick( ); // Invokovat odeslání
						}
						catch( SQLException e )
						{
							ViewFinder.showError( getActivity(), null, e.getMessage( ) );
						}
					}
				}
				break;
			}
		}
	}


	public InitLoginFragment( )
	{
		// Keeps this instance when the activity is recreated; the views are rebuilt in
		// onCreateView, and populateForm restores their state from the kept fields.
		setRetainInstance( true );
	}
}
