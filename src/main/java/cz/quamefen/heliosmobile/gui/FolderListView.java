/*
 * A scrolling side panel that lists the current user's visible folders plus fixed entries tagged
 * with negative pseudo-folder ids (-1, -2, -3, -4), and keeps their checked state in step with the
 * session's selectedFolderId. The constructor inflates the layout, loads drawables from theme
 * attributes, wires click handlers and may show a one-time sync prompt. onAttachedToWindow
 * rebuilds the list, registers two user-scoped broadcast receivers and adds this view as a
 * listener to the sync manager and the session; onDetachedFromWindow undoes those registrations.
 * rebuildFolderList fills folderViews, which updateCheckedStates then walks, while selection
 * changes arrive through onItemChanged, progress through onProgress and the sync dialog's answer
 * through onResult.
 */
package cz.quamefen.heliosmobile.gui;

import app.bridge.MultiAdapter;


import app.folder2.SubjectDao;
import app.folder2.ItemChangeListener;
import app.folder2.FolderManager;

import android.animation.LayoutTransition;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.database.sqlite.SQLiteDoneException;
import android.database.sqlite.SQLiteStatement;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cz.quamefen.heliosmobile.HeliosMobile;
import cz.quamefen.heliosmobile.R;
import cz.quamefen.heliosmobile.db.entities.DownloadState;
import cz.quamefen.heliosmobile.db.entities.FolderInfoEntity;
import cz.quamefen.heliosmobile.db.entities.UserEntity;
import cz.quamefen.heliosmobile.db.entities.VisibleFolderEntity;

import app.sync.ProgressListener;

import java.util.ArrayList;
import java.util.List;

import app.ui2.FolderIconResolver;
import app.ui2.ViewActionRunnable;
import app.ui2.FolderLongClickListener;
import app.ui2.FolderClickListener;
import app.ui2.FolderBroadcastReceiver;

import app.dialog.IntPair;
import app.dialog.MessageDialog;
import app.dialog.ResultCallback;

import app.settings.WorklistBaseFragment;

import app.form.RecordFormListener;

import androidx.core.content.ContextCompat;

import app.maps.ViewFinder;

import app.data.ActionBarHelper;

import app.launcher.LauncherBadger;

public class FolderListView extends ScrollView implements ProgressListener, ItemChangeListener, ResultCallback {

    public static final int DEFAULT_MODE;

    /**
     * Equal to the tag of allView; rebuildFolderList leaves the selection alone when it equals
     * this id, even if allView is not listed.
     */
    public static final int DEFAULT_ID = -1;

    public final LinearLayout sectionLayout;
    public final TextView countText;
    public final CheckedTextView recentView;
    public final CheckedTextView allView;
    public final CheckedTextView unsortedView;
    public final CheckedTextView favoritesView;
    public final Drawable expandedIcon;
    /**
     * The icon last chosen for unsortedView, either expandedIcon or collapsedIcon;
     * updateUnsortedIcon compares against it to report when the icon flips to expandedIcon.
     */
    public Drawable currentIcon;
    public final Drawable collapsedIcon;
    public final AnimationDrawable syncAnimation;
    public final AnimationDrawable highlightAnimation;
    public final AnimationDrawable refreshAnimation;
    public final Drawable defaultIcon;
    public final ViewGroup container;
    public final TextView emptyText;
    public final FolderIconResolver folderIconProvider;
    /**
     * Every checkable entry currently listed, rebuilt by rebuildFolderList; updateCheckedStates
     * walks it, and its first element is what gets selected when the stored selection is no longer
     * listed.
     */
    public final ArrayList<CheckedTextView> folderViews = new ArrayList<>();
    public final RecordFormListener
            listener;
    public final FolderClickListener folderClickListener = new FolderClickListener(this, 0);
    /**
     * Guards the unregisterReceiver calls, because onAttachedToWindow returns before registering
     * anything when there is no session.
     */
    public boolean receiversRegistered = false;

    public final FolderBroadcastReceiver syncStateReceiver = new FolderBroadcastReceiver(this, 0);

    public final FolderBroadcastReceiver folderListReceiver = new FolderBroadcastReceiver(this, 1);

    static {
        DEFAULT_MODE = 0;
    }

    @SuppressLint({"InlinedApi", "NewApi"})
    public FolderListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The layout is inflated into this ScrollView itself, so the findViewById calls below
        // search its children.
        inflate(context, R.layout.folview, this);

        setFillViewport(true);

        Activity activity = (Activity) context;

        // The five drawables are read by index from the Editor styleable of the activity theme,
        // and the array is recycled once they are loaded.
        TypedArray a = activity.obtainStyledAttributes(R.styleable.Editor);

        // These casts throw ClassCastException if the themed resource is not an AnimationDrawable.
        syncAnimation = (AnimationDrawable) ContextCompat.getDrawable(context, a.getResourceId(20, 0));
        highlightAnimation = (AnimationDrawable) ContextCompat.getDrawable(context, a.getResourceId(19, 0));
        refreshAnimation = (AnimationDrawable) ContextCompat.getDrawable(context, a.getResourceId(18, 0));
        collapsedIcon = ContextCompat.getDrawable(context, a.getResourceId(157, 0));
        expandedIcon = ContextCompat.getDrawable(context, a.getResourceId(158, 0));
        a.recycle();

        folderIconProvider = new FolderIconResolver(activity, 1);

        // The hosting activity must implement RecordFormListener; any other activity makes the
        // constructor fail with a ClassCastException naming that activity.
        try {
            this.listener = (RecordFormListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement FolderListListener");
        }

        LinearLayout layout = findViewById(R.id.fol_container);

        // CHANGING animates children whose bounds change for reasons other than being added or
        // removed, such as a sibling entry being shown or hidden.
        LayoutTransition t = new LayoutTransition();
        t.enableTransitionType(LayoutTransition.CHANGING);
        layout.setLayoutTransition(t);

        allView = findViewById(R.id.allfolders);
        // The negative tags act as folder ids for session.setSelectedFolder and for the
        // checked-state comparison; -1 also equals DEFAULT_ID.
        allView.setTag(Integer.valueOf(-1));
        allView.setOnClickListener(new FolderClickListener(this, 1));

        unsortedView = findViewById(R.id.foldersec);
        unsortedView.setTag(Integer.valueOf(-4));
        // Starting at expandedIcon means a first updateUnsortedIcon call that finds errors sees no
        // change and returns false.
        this.currentIcon = expandedIcon;
        unsortedView.setOnClickListener(new FolderClickListener(this, 2));

        favoritesView = findViewById(R.id.follast);
        favoritesView.setTag(Integer.valueOf(-3));
        favoritesView.setOnClickListener(new FolderClickListener(this, 3));

        countText = findViewById(R.id.followcount);

        sectionLayout = findViewById(R.id.folseclayout);

        recentView = findViewById(R.id.refreshed);
        // The left drawable from the layout, kept so updateSyncIndicator can put it back after the
        // sync animation.
        defaultIcon = recentView.getCompoundDrawables()[0];
        recentView.setTag(Integer.valueOf(-2));
        recentView.setOnClickListener(new FolderClickListener(this, 4));
        recentView.setOnLongClickListener(new FolderLongClickListener(this, 1));

        TextView folToUserFolders = findViewById(R.id.folToUserfolders);
        folToUserFolders.setOnClickListener(new FolderClickListener(this, 5));

        folToUserFolders.setOnLongClickListener(new FolderLongClickListener(this, 2));

        // Parent of the per-folder views; rebuildFolderList reuses its children by tag and then
        // replaces them.
        container = findViewById(2131296555);

        TextView label = findViewById(R.id.no_user_folders);
        emptyText = label;

        ImageView settings = findViewById(R.id.settings);
        settings.setOnClickListener(new FolderClickListener(this, 6));
        settings.setOnLongClickListener(new FolderLongClickListener(this, 0));

        updateCheckedStates();

        // The sync prompt is offered only when user.changed is false, the user has never synced,
        // the sync interval is not positive and no broadcaster is running; showSyncDialog then
        // sets changed, so the same user object is not prompted twice.
        UserEntity user = HeliosMobile.getCurrentUser();
        boolean result = user.changed;
        if (!result && user.getLastSync() == null &&
                user.getSyncInterval() <= 0 && !user.getBroadcaster().isRunning()) {

            // Unless the pre-sync state is DOWNLOADED, the subject table is checked first, and any
            // positive maximum timestamp means data already exists, so the constructor returns
            // without the dialog.
            if (user.getPreSyncState() != DownloadState.DOWNLOADED) {
                SubjectDao dao = HeliosMobile.instance.session.getActiveFolderCache();
                // The compiled statement is cached on the dao and reused by later constructions.
                if (dao.maxTimestampStatement == null) {
                    dao.maxTimestampStatement = dao.database.compileStatement("SELECT MAX(timestamp) FROM subject");
                }
                SQLiteStatement statement = dao.maxTimestampStatement;
                // A value of 0, including the no-row case below, leads on to the dialog.
                long maxTimestamp = 0L;
                try {
                    maxTimestamp = statement.simpleQueryForLong();
                } catch (SQLiteDoneException e) {
                    // no rows means no timestamp
                }
                // subjects were already downloaded, no need to offer a sync
                if (maxTimestamp > 0L) {
                    return;
                }
            }

            showSyncDialog();
        }
    }

    /**
     * The view's tag must be an Integer, as every entry built here is; it becomes the session's
     * selected folder.
     */
    public static void selectFolderView(View view) {
        Integer folderId = (Integer) view.getTag();
        HeliosMobile.instance.session.setSelectedFolder(folderId, false);
    }

    @Override
    public final void onProgress(int value) {
        // Posting to the main looper makes the ViewActionRunnable touch the views on the UI thread
        // whatever thread reports the progress.
        Handler h = new Handler(Looper.getMainLooper());
        h.post(new ViewActionRunnable(value, 0, this));
    }

    @Override
    public final void onItemChanged(int changedFolderId, int selectedFolderId, boolean fromRemoteSync) {

        // True when the selection is the -4 entry, unsortedView.
        boolean syncStarted = selectedFolderId == -4;

        // A change to the -4 entry while it is hidden only re-applies the selection and skips
        // every other update below.
        if (changedFolderId == -4) {

            if (unsortedView.getVisibility() == GONE) {
                HeliosMobile.instance.session.setSelectedFolder(selectedFolderId, false);
                return;
            }

            // Passing null makes updateUnsortedIcon count sync errors in the database itself.
            this.updateUnsortedIcon(null);
        }

        // The keyboard is hidden whenever the reported folder differs from the selection.
        boolean selectionChanged = selectedFolderId != changedFolderId;
        if (selectionChanged)
            ViewFinder.hideKeyboard((Activity) getContext());

        // A rebuild needs all of: -4 selected, a different folder reported, an empty back stack on
        // the -4 fragment and zero sync errors; for example, changed -3 and selected -4 with no
        // errors rebuilds the list.
        if (syncStarted && selectionChanged && HeliosMobile.instance.session.getFolderFragment(-4).backStack.isEmpty()) {

            if (HeliosMobile.instance.session.getActiveFolderCache().countSyncErrors() == 0)
                rebuildFolderList();
        }

        updateCheckedStates();
    }

    public final void updateCheckedStates() {

        int selectedId = HeliosMobile.instance.session.selectedFolderId;

        for (CheckedTextView view : folderViews) {
            Integer folderId = (Integer) view.getTag();
            // Comparing int with Integer unboxes the tag, so this compares values rather than
            // references.
            view.setChecked(selectedId == folderId);
        }
    }

    public final void updateSyncIndicator() {
        UserEntity currentUser = HeliosMobile.getCurrentUser();

        if (currentUser == null)
            return;

        boolean downloadInProgress = currentUser.getBroadcaster().isRunning();

        // While the broadcaster runs, recentView shows the sync animation; stop before start
        // restarts it from its first frame on every call.
        if (downloadInProgress) {
            recentView.setCompoundDrawablesWithIntrinsicBounds(syncAnimation, null, null, null);
            syncAnimation.stop();
            syncAnimation.start();
        } else {
            // With no download running, recentView is re-enabled and gets its layout icon back.
            recentView.setEnabled(true);
            recentView.setCompoundDrawablesWithIntrinsicBounds(defaultIcon, null, null, null);
        }
    }

    public final void updateCount() {
        // When the section is hidden, the count is neither queried nor sent to the launcher badge.
        if (sectionLayout.getVisibility() == GONE) {
            return;
        }

        long count = HeliosMobile.instance.session.getActiveFolderCache().countWorklist();
        countText.setText(String.valueOf(count));
        // A count of 0 hides the text instead of showing "0".
        countText.setVisibility(count > 0 ? VISIBLE : GONE);

        HeliosMobile app = HeliosMobile.instance;
        // The launcher badge adapter is created lazily and kept on the application singleton. A null
        // value means no known launcher, and the count is not forwarded.
        if (app.printerAdapter == null) {
            app.printerAdapter = new MultiAdapter(app, 7);
        }
        MultiAdapter adapter = app.printerAdapter;
        LauncherBadger driver = (LauncherBadger) adapter.value;
        if (driver != null) {
            try {
                driver.setCount((int) count);
            } catch (Throwable e) {
                // driver errors are ignored
            }
        }
    }

    public final void showSyncDialog() {
        Context ctx = getContext();
        String title = ctx.getString(R.string.sync_dialog_title);
        String message = ctx.getString(R.string.sync_dialog_message);
        // The dialog result goes to the activity; onResult acts only on results whose request code
        // equals getId(), the same id passed to showFragment.
        MessageDialog dialog = new MessageDialog(getContext(), null, 0, 0, false, false, title, message);
        dialog.resultToActivity = true;
        dialog.showFragment(getId(), 2);
        UserEntity current = HeliosMobile.getCurrentUser();
        // Marking the user makes the constructor's prompt condition false from now on.
        current.changed = true;
    }

    public final boolean updateUnsortedIcon(Boolean errorsExist) {
        // A null argument means the errors are counted from the database; callers that already
        // know pass the Boolean to avoid a second query.
        boolean hasErrors = errorsExist != null ? errorsExist : HeliosMobile.instance.session.getActiveFolderCache().countSyncErrors() > 0L;

        // The icon is always applied, but the return value is true only when the icon changes to
        // expandedIcon: with currentIcon collapsed and 2 errors it returns true, and the next call
        // with errors returns false.
        Drawable newIcon = hasErrors ? expandedIcon : collapsedIcon;

        unsortedView.setCompoundDrawablesWithIntrinsicBounds(newIcon, null, null, null);
        if (this.currentIcon != newIcon) {
            this.currentIcon = newIcon;

            return this.currentIcon == expandedIcon;
        }

        return false;
    }

    public final void rebuildFolderList() {
        boolean eq = false;
        if (this.container == null) {
            return;
        }

        // Existing children are indexed by tag so views for folders still present are reused
        // instead of re-inflated; removeAllViews then empties the container so they are re-added
        // in sorted order.
        folderViews.clear();
        UserEntity user = HeliosMobile.getCurrentUser();
        SparseArray<CheckedTextView> map = new SparseArray<>();
        for (int i = 0; i < this.container.getChildCount(); i++) {
            CheckedTextView tv = (CheckedTextView) this.container.getChildAt(i);
            map.put((Integer) tv.getTag(), tv);
        }
        this.container.removeAllViews();

        int selectedId = HeliosMobile.instance.session.selectedFolderId;
        boolean worklist = false;
        // getSortedFolders decides the display order; hidden folders are skipped here but still
        // count towards worklist.
        for (VisibleFolderEntity vf : (List<VisibleFolderEntity>) user.getSortedFolders()) {
            FolderInfoEntity fi = vf.getFolder();
            worklist |= fi.isWorkflow();

            if (!fi.isHidden()) {
                CheckedTextView view = map.get(fi.getFolderId());

                // Only newly inflated views get text, tag, the shared click listener and an icon;
                // a reused view keeps what it was given earlier.
                if (view == null) {
                    view = (CheckedTextView) LayoutInflater.from(getContext()).inflate(R.layout.listfolder, this.container, false);
                    view.setText(fi.getFolderName());
                    view.setTag(Integer.valueOf(fi.getFolderId()));
                    view.setOnClickListener(folderClickListener);
                    view.setCompoundDrawablesWithIntrinsicBounds(folderIconProvider.resolveIconId(fi.getIcon()), 0, 0, 0);
                }

                this.container.addView(view);
                folderViews.add(view);
            }
        }

        // recentView always follows the folder views, so folderViews is never empty after this
        // line.
        folderViews.add(recentView);
        // allView is listed and made selectable only for a dashboard initialization.
        if (user.getInitialization().isDashboard()) {
            this.allView.setVisibility(View.VISIBLE);
            folderViews.add(this.allView);
        } else {
            this.allView.setVisibility(View.GONE);
        }

        // With any workflow folder the section and count are shown and favoritesView becomes
        // selectable; otherwise the -3 fragment is removed from the session and released.
        if (worklist) {
            sectionLayout.setVisibility(View.VISIBLE);
            updateCount();
            folderViews.add(this.favoritesView);
        } else {
            sectionLayout.setVisibility(View.GONE);
            SparseArray fragments;
            WorklistBaseFragment frag =
                    (WorklistBaseFragment) (fragments = HeliosMobile.instance.session.fragments).get(-3);

            if (frag != null) {
                fragments.remove(-3);
                frag.release();
            }
        }

        boolean errorsExist = HeliosMobile.instance.session.getActiveFolderCache().countSyncErrors() > 0L;

        // The -4 entry is shown when it is selected or when sync errors exist.
        boolean showUnsorted = selectedId == -4 || errorsExist;

        if (showUnsorted) {
            // The refresh animation plays when the entry is reappearing, in which case
            // updateUnsortedIcon is not called at all, or when the icon flips to expandedIcon;
            // currentIcon is then set to expandedIcon so a later call that still finds errors
            // returns false.
            if (unsortedView.getVisibility() == GONE || updateUnsortedIcon(errorsExist)) {
                this.unsortedView.setCompoundDrawablesWithIntrinsicBounds(refreshAnimation, null, null, null);
                this.refreshAnimation.stop();
                this.refreshAnimation.start();
                this.currentIcon = expandedIcon;
            }

            this.unsortedView.setVisibility(View.VISIBLE);
            folderViews.add(this.unsortedView);
        } else {
            // A hidden -4 entry has its fragment removed and released only when that fragment's
            // back stack is empty; otherwise the entry stays listed with a refreshed icon.
            if (HeliosMobile.instance.session.getFolderFragment(-4).backStack.isEmpty()) {
                unsortedView.setVisibility(GONE);
                SparseArray fragments;
                WorklistBaseFragment frag =
                        (WorklistBaseFragment) (fragments = HeliosMobile.instance.session.fragments).get(-4);
                if (frag != null) {
                    fragments.remove(-4);
                    frag.release();
                }
            } else {
                updateUnsortedIcon(null);
                folderViews.add(this.unsortedView);
            }
        }

        this.emptyText.setVisibility(worklist || showUnsorted ? VISIBLE : GONE);

        // eq becomes true if any listed view's tag equals the selection.
        for (CheckedTextView view : folderViews) {
            Integer id = (Integer) view.getTag();
            eq |= selectedId == id;
        }

        // If the selection is no longer listed and is not DEFAULT_ID, the first listed view is
        // selected instead: with folder 12 selected but now hidden and folder 5 listed first,
        // folder 5 becomes selected, and with no folders at all recentView (-2) does.
        if (!eq && selectedId != DEFAULT_ID) {
            CheckedTextView firstView = this.folderViews.get(0);
            HeliosMobile.instance.session.setSelectedFolder((Integer) firstView.getTag(), false);

        } else {
            updateCheckedStates();
        }
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Without a session nothing below runs, so receiversRegistered stays false and detaching
        // skips unregistering.
        if (HeliosMobile.instance.session == null) {
            return;
        }

        rebuildFolderList();

        updateSyncIndicator();
        UserEntity user = HeliosMobile.getCurrentUser();
        // Both broadcast actions are scoped to the current user through userScopedAction.
        getContext().registerReceiver(this.syncStateReceiver,
                new IntentFilter(user.userScopedAction("SYNC_STATE_BROADCAST")));
        getContext().registerReceiver(this.folderListReceiver,
                new IntentFilter(user.userScopedAction("FOLDER_LIST_BROADCAST")));
        receiversRegistered = true;

        ActionBarHelper notifier = HeliosMobile.getSyncManager();

        if (notifier != null) {
            // This view hears changes for the -4 and -3 entries, the same ids removed again in
            // onDetachedFromWindow.
            notifier.addFolderListener(-4, this);
            notifier.addFolderListener(-3, this);
        } else {
            Log.e("SYNC", "SyncNotifier je null");
        }

        HeliosMobile.instance.session.listeners.add(this);
    }

    @Override
    public final void onDetachedFromWindow() {
        // Undoes each registration made in onAttachedToWindow; the session removal is skipped when
        // the session is null.
        super.onDetachedFromWindow();

        if (receiversRegistered) {
            getContext().unregisterReceiver(this.syncStateReceiver);
            getContext().unregisterReceiver(this.folderListReceiver);
            receiversRegistered = false;
        }

        ActionBarHelper notifier = HeliosMobile.getSyncManager();

        if (notifier != null) {
            notifier.removeFolderListener(-4, this);
            notifier.removeFolderListener(-3, this);
        }

        FolderManager session = HeliosMobile.instance.session;

        if (session != null) {
            session.listeners.remove(this);
        }
    }

    @Override
    public final void onResult(int requestCode, int resultCode, Object data) {
        // resultCode 1 carries an IntPair whose first value is the string resource of the pressed
        // button, and resultCode 2 scrolls to recentView and plays the highlight animation; any
        // other code is ignored.
        if (requestCode == getId()) {
            if (resultCode != 1) {
                if (resultCode == 2) {
                    int[] location = new int[2];
                    // The window y coordinate of recentView is used as the scroll target.
                    this.recentView.getLocationInWindow(location);
                    smoothScrollTo(0, location[1]);
                    this.recentView.setCompoundDrawablesWithIntrinsicBounds(highlightAnimation, null, null, null);
                    highlightAnimation.stop();
                    highlightAnimation.start();
                }

                return;
            }
            IntPair pair = (IntPair) data;
            switch (pair.first) {
                // ANO asks the listener to refresh and NE asks it to cancel; any other button id
                // does nothing.
                case R.string.ANO:
                    if (listener != null) {
                        listener.onRefreshRequested();
                    }
                    break;

                case R.string.NE:
                    if (listener != null) {
                        listener.onCancelRequested();
                    }
                    break;
            }
        }
    }
}
