/*
 * Abstract fragment base for a record form. newInstance picks a concrete subclass from the
 * folder's class number, stores the record, folder and template numbers, the mode, relation and
 * actions in the arguments, and registers the fragment in the sync manager's per-record fragment
 * sets. onCreateView inflates the layout and calls loadForm, which fetches a DataRecord from the
 * folder's RecordStore, listens to it and applies any saved pending state. Leaving an edited form
 * goes through a confirmation dialog and handleFormResult to saveRecord, which may first ask for
 * related records, then syncs, checks required signatures, submits and finally calls
 * handleNavigation. Many methods dereference the shared form field without a null check, so they
 * rely on loadForm having succeeded.
 */
package app.form;

import androidx.fragment.app.Fragment;

import app.activity.BaseActivity;
import app.barcode.ScanActionRunnable;
import app.cardpayment.AttachmentDetailFragment;
import app.cardpayment.CardPaymentFragment;
import app.cardpayment.CardPaymentStornoFragment;
import app.cardpayment.EntityListFragment;
import app.cardpayment.GpsRecordFragment;
import fragments.InventoryFragment;
import app.cardpayment.PackagingListFragment;
import app.cardpayment.ReturnPackagingFragment;
import app.cardpayment.SelectionFragment;
import app.cardpayment.TransferFragment;
import app.common.FormItemHolder;
import app.config.ConfigurationException;
import app.data.ActionBarHelper;
import app.data.ListenerMap;
import app.datastore.DataRecord;
import app.datastore.RecordState2;
import app.datastore.LoadMode;
import app.datastore.MessageBoxAction;
import app.datastore.Observer;
import app.datastore.RecordAction;
import app.datastore.RecordEntity;
import app.datastore.RecordId;
import app.datastore.RecordInfoMessage;
import app.datastore.RecordRow;
import app.dialog.FragmentLauncher;
import app.dialog.GpsDialog;
import app.dialog.IntPair;
import app.dialog.PendingRecordResult;
import app.dialog.ResultCallback;
import app.errors.ErrorMessages;
import events.ScanEvent;
import app.folder2.FolderManager;
import app.folder2.LoadQueue;
import app.folder2.RecordStore;
import app.forms.AttachmentException;
import app.form2.LocationFieldView;
import app.invoice.SignatureException;
import app.relation.RelationConflictException;
import location.LocationOptions;
import app.relation.RelationGroup;
import app.sync.FolderRecords;
import app.maps.ViewFinder;
import app.ui2.FolderIconResolver;
import java.util.Arrays;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cz.quamefen.heliosmobile.HeliosMobile;
import cz.quamefen.heliosmobile.db.entities.FolderInfoEntity;
import cz.quamefen.heliosmobile.db.entities.RelationEntity;
import cz.quamefen.heliosmobile.db.entities.UserEntity;
import cz.quamefen.heliosmobile.db.entities.VisibleFolderEntity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class RecordBase extends BaseRecordFragment implements Observer {
   /**
    * The loaded record. loadForm replaces it, and attachForm and detachForm add and remove this
    * fragment as one of its listeners.
    */
   public DataRecord form;
   /**
    * Saved state waiting for a form. It is filled from the saved instance state or by
    * restoreFormState, applied by restoreState once a form exists, and then cleared.
    */
   public Bundle pendingState;
   public FolderInfoEntity folderInfo;
   public VisibleFolderEntity visibleFolder;
   public ScrollView scrollView;
   public ViewGroup container;
   public RecordLinksView formView;
   /**
    * Time in milliseconds of the last sync-on-open request. It survives recreation through
    * onSaveInstanceState, and syncIfStale compares it against a 30000 ms window.
    */
   public long lastSyncTime;
   /**
    * Column names of the automatic header relations, collected by saveRecord. handleFormResult
    * result type 2 writes the picked record id into each of them.
    */
   public ArrayList relationNamesA;
   /**
    * Column names of the automatic entry relations. They are filled only when saveRecord finds
    * relations and are applied to every entry row in handleFormResult.
    */
   public ArrayList relationNamesB;
   public boolean stateFlag;
   /**
    * Set by requestClose when the form listener does not take over the close. onResume retries the
    * close while it is set, and isEditable returns it.
    */
   public boolean finished = false;
   public boolean dirty;

   /**
    * Inflates a hint layout that does not yet have a parent. The text is set only for a non-empty
    * hint, so a null or empty hint keeps the layout's own text.
    */
   public static View createHintView(LayoutInflater inflater, ViewGroup parent, String hint) {
      View view = inflater.inflate(2131492998, parent, false);
      if(!TextUtils.isEmpty(hint)) {
         ((TextView)view.findViewById(2131296762)).setText(hint);
      }

      return view;
   }

   /**
    * Builds the fragment and its arguments. loadForm later reads the same keys back, including the
    * three relTabArgs entries, which it turns into a FormItemHolder again.
    */
   public static RecordBase newInstance(int recordNumber, int folderNumber, int templateRecordNumber, EditMode mode, FormItemHolder relation, RecordAction actions) {
      // The folder's class number decides which form implementation is used
      int classNumber = HeliosMobile.getCurrentUser().getFolderInfo(folderNumber).getClassNumber();
      RecordBase fragment;
      if(classNumber != -2) {
         if(classNumber != 499) {
            if(classNumber != 886) {
               if(classNumber != 982) {
                  if(classNumber != 2385) {
                     if(classNumber != 2388) {
                        if(classNumber != 1400119) {
                           if(classNumber != 1400204) {
                              if(classNumber != 1400294) {
                                 if(classNumber != 2800022) {
                                    // Any class number not matched by the chain above falls back
                                    // to the general form.
                                    fragment = new RecordFormFragment();
                                 } else {
                                    fragment = new SelectionFragment();
                                 }
                              } else {
                                 fragment = new TransferFragment();
                              }
                           } else {
                              fragment = new ReturnPackagingFragment();
                           }
                        } else {
                           fragment = new GpsRecordFragment();
                        }
                     } else {
                        fragment = new CardPaymentFragment();
                     }
                  } else {
                     fragment = new PackagingListFragment();
                  }
               } else {
                  fragment = new EntityListFragment();
               }
            } else {
               fragment = new CardPaymentStornoFragment();
            }
         } else {
            fragment = new InventoryFragment();
         }
      } else {
         fragment = new AttachmentDetailFragment();
      }

      Bundle args = new Bundle();
      args.putInt("RECORD_NUMBER", recordNumber);
      args.putInt("FOLDER_NUMBER", folderNumber);
      args.putInt("TEMPLATE_RECORD_NUMBER", templateRecordNumber);
      args.putSerializable("MODE", mode);
      // The relation's attributeValue must be a String and its attributeId a RecordId, or the
      // casts below throw ClassCastException.
      if(relation != null) {
         args.putString("relTabArgs:REL_COL_NAME", (String)relation.attributeValue);
         args.putBoolean("relTabArgs:FROM_ENTRY", relation.useFirstRow);
         args.putLong("relTabArgs:PARENT_RECORD", ((RecordId)relation.attributeId).toLong());
      }

      args.putParcelable("RECORD_ENTITY_ACTIONS", actions);
      fragment.setArguments(args);
      // A new record, numbered 0, is not registered here. changeRecordNumber registers it once a
      // save gives it a number. Each set can hold several fragments for the same record number.
      if(recordNumber != 0) {
         // Register the fragment under its record number
         SparseArray registry = (SparseArray)((ListenerMap)HeliosMobile.getSyncManager().recordListeners).fragmentsByRecord;
         HashSet registered = (HashSet)registry.get(recordNumber);
         HashSet fragments = registered;
         if(registered == null) {
            fragments = new HashSet();
            registry.put(recordNumber, fragments);
         }

         fragments.add(fragment);
      }

      return fragment;
   }

   @Override
   public void onFormSetup() {
      ActionBarHelper helper = HeliosMobile.getSyncManager();
      if(helper != null) {
         int recordNumber = this.getRecordNumber();
         SparseArray registry = (SparseArray)((ListenerMap)helper.recordListeners).fragmentsByRecord;
         HashSet fragments = (HashSet)registry.get(recordNumber);
         if(fragments != null) {
            fragments.remove(this);
         }
      }

      if(this.form != null) {
         this.detachForm(this.form);
      }

   }

   @Override
   public final void clearFormListener() {
      // In the dialog modes the form listener is kept.
      if(!this.isDialogMode()) {
         super.clearFormListener();
      }

   }

   @Override
   public RecordEntity getRecordSet() {
      return this.getFormOrLoad(0);
   }

   @Override
   public final int getRecordIndex(FolderIconResolver resolver) {
      return resolver.resolveIconId(this.getFolderInfo().getIcon());
   }

   @Override
   public String getRecordTitle() {
      int recordNumber = this.getRecordNumber();
      if(recordNumber == 0) {
         return HeliosMobile.instance.getString(2131755409);
      }

      RecordStore store = this.getFolderProvider();
      FolderInfoEntity info = store.folderInfo;
      String title = store.getDisplayName(recordNumber, info.getEffectiveClassNumber());
      return TextUtils.isEmpty(title)?info.getFolderName():title;
   }

   @Override
   public final Bundle getFormArguments() {
      Bundle state;
      if(this.pendingState != null) {
         state = this.pendingState;
      } else {
         int recordNumber = this.getRecordNumber();
         if(recordNumber == 0) {
            if(this.form != null) {
               return this.form.saveState();
            }

            state = null;
         } else {
            state = null;
         }
      }

      return state;
   }

   @Override
   public final RecordId getRecordData() {
      return new RecordId(this.getRecordNumber(), this.getFolderNumber(), true);
   }

   @Override
   public final int getRecordCount() {
      // Returns the template record number argument, which defaults to 0, or -1 when there are no
      // arguments. loadForm passes it to loadRecordMode.
      return getArguments() == null?-1:getArguments().getInt("TEMPLATE_RECORD_NUMBER", 0);
   }

   @Override
   public boolean canMoveToPosition(int position, boolean cancelRequested) {
      int action;
      if(cancelRequested) {
         action = 3;
      } else if(position <= 0) {
         action = 2;
      } else {
         action = -position;
      }

      if(this.form != null && this.form.canEdit()) {
         // The dialog is aimed at the parent fragment when there is one. Its id is used as the
         // request code, which handleFormResult compares with getId() when the answer comes back.
         Fragment parent = getParentFragment();
         Fragment target = parent;
         if(parent == null) {
            target = this;
         }

         String[] formatArgs = new String[0];
         ViewFinder.showDialog(target, target.getId(), 1, action, true, true, 2131755577, 2131755576, formatArgs);
      } else {
         this.handleNavigation(action);
      }

      return true;
   }

   @Override
   public final boolean isEditable() {
      return this.finished;
   }

   @Override
   public final boolean isReadOnly() {
      RecordEntity current = this.form;
      if(current != null && current.pending) {
         return false;
      }

      RecordStore store = this.getFolderProvider();
      int recordNumber = this.getRecordNumber();
      LoadQueue queue = store.recordSyncer;
      synchronized(queue) {
         return ((HashSet)queue.trackedIds).contains(recordNumber);
      }
   }

   @Override
   public final boolean isFragmentMissing(Fragment fragment) {
      boolean result = false;
      boolean same;
      if(this == fragment) {
         same = true;
      } else {
         same = false;
      }

      if(same) {
         result = true;
      } else if(fragment == null) {
         result = true;
      }

      return result;
   }

   @Override
   public void onCreate(Bundle savedState) {
      super.onCreate(savedState);
      // The form page adds its own items (save, entries, workflow, functions) to the options menu.
      setHasOptionsMenu(true);
      // Can load the record early, because syncIfStale calls getRecordSet when its time and folder
      // conditions hold.
      this.syncIfStale();
   }

   @Override
   public void handleFormResult(int requestCode, int resultType, Object result) throws ConfigurationException {
      // Request codes other than getId() are view ids: the view with that id must implement
      // ResultCallback and gets the result.
      if(requestCode != getId()) {
         View view = getView();
         if(view != null) {
            ((ResultCallback)view.findViewById(requestCode)).onResult(requestCode, resultType, result);
         }

      } else {
         super.handleFormResult(requestCode, resultType, result);
         switch(resultType) {
         case 1:
            IntPair pair = (IntPair)result;
            int button = pair.first;
            int action = pair.second;
            // Button 2 saves only after validateRelations passes. A failed validation breaks out
            // of the switch without navigating, so the user stays on the form.
            if(button == 2) {
               if(this.validateRelations()) {
                  this.saveRecord(action, true, false);
                  return;
               }
               break;
            } else if(button != 3) {
               return;
            }

            if(!this.form.isNew()) {
               this.form.refresh();
            } else {
               // Reset the new record to its initial values
               DataRecord current = this.form;
               current.state = RecordState2.NEW;
               // The header is reloaded with the field keys and default values. The entries, when
               // present, are reloaded with no data and the record's own mapping and comparator.
               app.datastore.RecordStore header = current.mainEntries;
               Iterable attributes = current.getFieldKeys();
               Map attributeMap = current.getDefaults();
               LoadMode loadMode = current.loadMode;
               header.load(attributes, attributeMap, null, loadMode);
               app.datastore.RecordStore entries = current.entries;
               if(entries != null) {
                  entries.load(null, current.getMapping(), current.getComparator(), loadMode);
               }
            }

            this.handleNavigation(action);
            return;
         case 2:
            PendingRecordResult pending = (PendingRecordResult)result;
            // A null result clears the lock id, the type and the note, then shows an alert, and
            // the record is not saved.
            if(pending != null) {
               Iterator names = this.relationNamesA.iterator();

               while(names.hasNext()) {
                  String columnName = (String)names.next();
                  this.form.getHeader().setAttribute(pending.recordId, columnName);
               }

               // Entry rows receive the picked id only in folders that have special tabs.
               if(this.getFolderInfo().hasSpecialTabs()) {
                  names = this.relationNamesB.iterator();

                  while(names.hasNext()) {
                     String columnName = (String)names.next();
                     Iterator rows = this.form.getEntries().rows.iterator();

                     while(rows.hasNext()) {
                        ((RecordRow)rows.next()).setAttribute(pending.recordId, columnName);
                     }
                  }
               }

               // Passing true for relationsChecked keeps saveRecord from collecting relations and
               // opening the pick dialog again. pending.folderId is used as the navigation action.
               this.saveRecord(pending.folderId, true, true);
               return;
            }

            this.form.setLockId(0);
            this.form.setType(0, null);
            this.form.note = null;
            ViewFinder.showAlert(getActivity(), 2131755301, 2131755300);
            break;
         case 3:
            if(((IntPair)result).first == 2) {
               this.saveAndSync();
               return;
            }
            break;
         case 4:
            if(((IntPair)result).first == 2) {
               this.onRecordChanged();
            }
         }

      }
   }

   @Override
   public final void restoreFormState(Bundle state) {
      this.pendingState = state;
      if(state != null && this.form != null) {
         this.form.restoreState(state);
         this.pendingState = null;
      }

   }

   @Override
   public final void onAttach(Context context) {
      super.onAttach(context);
      FolderManager session = HeliosMobile.instance.session;
   }

   /**
    * Runs two checks over the header rows and then the entry rows, if there are any. A row with
    * names in invalidNames fails the first check, and a row with hasChanges fails the second. Each
    * check shows its own alert and returns false. The method returns true only when no row fails
    * either check.
    */
   public final boolean validateRelations() {
      DataRecord current = this.form;
      Iterator rows = current.mainEntries.rows.iterator();

      boolean hasPending = false;
      while(rows.hasNext()) {
         if(((RecordRow)rows.next()).invalidNames.size() > 0) {
            hasPending = true;
            break;
         }
      }

      if(!hasPending) {
         app.datastore.RecordStore entries = current.entries;
         if(entries != null) {
            Iterator entryRows = entries.rows.iterator();

            while(entryRows.hasNext()) {
               if(((RecordRow)entryRows.next()).invalidNames.size() > 0) {
                  hasPending = true;
                  break;
               }
            }
         }
      }

      if(hasPending) {
         ViewFinder.showAlert(getActivity(), 2131755651, 2131755650);
         return false;
      }

      DataRecord record = this.form;
      Iterator mainRows = record.mainEntries.rows.iterator();

      boolean invalid = false;
      while(mainRows.hasNext()) {
         if(((RecordRow)mainRows.next()).hasChanges()) {
            invalid = true;
            break;
         }
      }

      if(!invalid) {
         app.datastore.RecordStore entries = record.entries;
         if(entries != null) {
            Iterator entryRows = entries.rows.iterator();

            while(entryRows.hasNext()) {
               if(((RecordRow)entryRows.next()).hasChanges()) {
                  invalid = true;
                  break;
               }
            }
         }
      }

      if(invalid) {
         ViewFinder.showAlert(getActivity(), 2131755653, 2131755652);
         return false;
      }

      return true;
   }

   /**
    * The form listener can take over the close by returning true from onDialogShown. Otherwise
    * finished is set, and onResume calls this again on each resume.
    */
   public final void requestClose() {
      if(this.formListener == null || !this.formListener.onDialogShown(this)) {
         this.finished = true;
      }

   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedState) {
      if(HeliosMobile.instance.session == null) {
         return null;
      } else {
         View view = inflater.inflate(this.getLayoutResId(), parent, false);
         this.container = (ViewGroup)view.findViewById(2131296556);
         this.scrollView = (ScrollView)view.findViewById(2131296677);
         this.formView = new RecordLinksView(this, (LinearLayout)view.findViewById(2131296553));
         if(savedState != null) {
            this.lastSyncTime = savedState.getLong("recordFormBase:SYNC_ON_OPEN_TIMESTAMP");
            // State already supplied by restoreFormState is not overwritten by the saved bundle.
            if(this.pendingState == null) {
               this.pendingState = savedState.getBundle("recordFormBase:NEW_ENTITY");
            }
         }

         try {
            if(this.loadForm(0, false) == null) {
               this.requestClose();
               return null;
            }

            return view;
         } catch (Exception e) {
            ViewFinder.showError(getActivity(), e);
            this.requestClose();
            return null;
         }
      }
   }

   /**
    * Adds the column of each relation whose location options are automatic (filled on save, for
    * new and existing records). All such relations must lead to one folder: a second folder shows an
    * alert and throws, with columns already collected kept. Limits are merged: smaller accuracy,
    * GPS only if either is, longer timeout only when both are above 0, else 0. Accuracies 1 and 2
    * with timeouts 3 and 5 give 1 and 5; timeouts 3 and 0 give 0.
    */
   public final RelationGroup collectRelations(ArrayList relations, ArrayList columnNames, RelationGroup group, boolean existing) {
      Iterator iterator = relations.iterator();

      while(iterator.hasNext()) {
         RelationEntity relation = (RelationEntity)iterator.next();
         if(!existing && relation.getLocationOptions().isAutomatic() || existing && relation.getLocationOptions().isAutomatic()) {
            columnNames.add(relation.getColumnName());
            int folderNumber = LocationFieldView.findAccessibleFolderId(relation);
            // saveRecord passes the header group in as group when collecting the entry relations,
            // so a conflict between a header folder and an entry folder is also detected here.
            if(group != null && group.folderNumber != folderNumber) {
               ViewFinder.showAlert(getActivity(), 2131755525, 2131755302);
               throw new RelationConflictException("více různých vztažených pořadačů");
            }

            if(group == null) {
               LocationOptions constraint = relation.getLocationOptions();
               group = new RelationGroup();
               group.accuracyLimit = constraint.accuracyLimit;
               group.gpsOnly = constraint.gpsOnly;
               group.timeout = constraint.timeout;
            } else {
               // Merge this relation's limits into the group found so far
               LocationOptions constraint = relation.getLocationOptions();
               RelationGroup merged = new RelationGroup();
               merged.accuracyLimit = Math.min(constraint.accuracyLimit, group.accuracyLimit);
               merged.gpsOnly = constraint.gpsOnly || group.gpsOnly;
               int maximum;
               if(constraint.timeout > 0 && group.timeout > 0) {
                  maximum = Math.max(constraint.timeout, group.timeout);
               } else {
                  maximum = 0;
               }

               merged.timeout = maximum;
               group = merged;
            }

            // Set after the merge because merging creates a new group object, which starts without
            // the folder number.
            group.folderNumber = folderNumber;
         }
      }

      return group;
   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      this.container = null;
      this.scrollView = null;
      this.formView = null;
   }

   /**
    * Default for subclasses: no custom views.
    */
   public List createCustomView(LayoutInflater inflater, LinearLayout layout) {
      return null;
   }

   @Override
   public final void onDetach() {
      super.onDetach();
      FolderManager session = HeliosMobile.instance.session;
   }

   /**
    * Builds the banner actions from statusCode. Code 0 gives null. Code 2 gives one fixed action
    * plus an optional second one. Negative codes give pairs of RecordActionRunner that carry the
    * code and a choice index from 0 to 6. Any other code chooses by deleted, then typed, then
    * locked. The permanentlyDeleted flag picks the title and adds a second action.
    */
   public Collection buildMenuItems() {
      int statusCode = this.form.statusCode;
      if(statusCode == 0) {
         return null;
      }

      if(statusCode == 2) {
         ArrayList items = new ArrayList();
         items.add(new MessageBoxAction(2131755517, new ScanActionRunnable(this, 1)));
         // For code 2 the second action is offered only on a record that is not deleted and is
         // permanently deleted, typed or locked. Its title follows the same order: typed first,
         // then locked.
         if(!this.form.isDeleted() && (this.form.permanentlyDeleted || this.form.isTyped() || this.form.isLocked())) {
            int titleRes;
            if(this.form.isTyped()) {
               titleRes = 2131755510;
            } else if(this.form.isLocked()) {
               titleRes = 2131755506;
            } else {
               titleRes = 2131755519;
            }

            items.add(new MessageBoxAction(titleRes, new ScanActionRunnable(this, 3)));
         }

         return items;
      }

      if(statusCode < 0) {
         ArrayList items = new ArrayList();
         if(this.form.isDeleted()) {
            items.add(new MessageBoxAction(2131755522, new RecordActionRunner(this, statusCode, 0)));
            items.add(new MessageBoxAction(2131755512, new RecordActionRunner(this, statusCode, 1)));
         } else if(this.form.isTyped() || this.form.isLocked()) {
            // A typed record and a locked record share the layout and differ only in titles. Typed
            // wins when both flags are set.
            boolean typed = this.form.isTyped();
            if(this.form.permanentlyDeleted) {
               items.add(new MessageBoxAction(typed?2131755511:2131755507, new ScanActionRunnable(this, typed ? 6 : 8)));
               items.add(new MessageBoxAction(typed?2131755516:2131755514, new RecordActionRunner(this, statusCode, 2)));
            } else {
               items.add(new MessageBoxAction(typed?2131755511:2131755507, new RecordActionRunner(this, statusCode, 3)));
               items.add(new MessageBoxAction(typed?2131755515:2131755513, new RecordActionRunner(this, statusCode, 4)));
            }
         } else {
            items.add(new MessageBoxAction(2131755524, new RecordActionRunner(this, statusCode, 5)));
            items.add(new MessageBoxAction(2131755523, new RecordActionRunner(this, statusCode, 6)));
         }

         return items;
      }

      ArrayList items = new ArrayList();
      if(this.form.isDeleted()) {
         int titleRes;
         if(this.form.permanentlyDeleted) {
            titleRes = 2131755521;
         } else {
            titleRes = 2131755522;
         }

         items.add(new MessageBoxAction(titleRes, new ScanActionRunnable(this, 4)));
         if(this.form.permanentlyDeleted) {
            items.add(new MessageBoxAction(2131755520, new ScanActionRunnable(this, 5)));
         }
      } else if(this.form.isTyped()) {
         int titleRes;
         if(this.form.permanentlyDeleted) {
            titleRes = 2131755509;
         } else {
            titleRes = 2131755511;
         }

         items.add(new MessageBoxAction(titleRes, new ScanActionRunnable(this, 6)));
         if(this.form.permanentlyDeleted) {
            items.add(new MessageBoxAction(2131755508, new ScanActionRunnable(this, 7)));
         }
      } else if(this.form.isLocked()) {
         int titleRes;
         if(this.form.permanentlyDeleted) {
            titleRes = 2131755505;
         } else {
            titleRes = 2131755507;
         }

         items.add(new MessageBoxAction(titleRes, new ScanActionRunnable(this, 8)));
         if(this.form.permanentlyDeleted) {
            items.add(new MessageBoxAction(2131755504, new ScanActionRunnable(this, 9)));
         }
      } else {
         RecordEntity current = this.form;
         // A plain record with a positive id and the permanent flag gets one action, and a
         // negative id gets another. Any other record gets an empty list rather than null.
         if(current.permanentlyDeleted && current.id > 0) {
            items.add(new MessageBoxAction(2131755518, new ScanActionRunnable(this, 10)));
         } else if(current.id < 0) {
            items.add(new MessageBoxAction(2131755517, new ScanActionRunnable(this, 11)));
         }
      }

      return items;
   }

   /**
    * getRecordSet may load the record first. The empty submission with both flags true is the same
    * call saveRecord makes after a successful save.
    */
   public void saveAndSync() {
      this.getRecordSet().sync();
      FolderManager session = HeliosMobile.instance.session;
      FolderRecords[] records = new FolderRecords[0];
      session.submitRecords(Arrays.asList(records), true, true);
      this.hideKeyboard();
   }

   /**
    * Navigation codes: a negative code closes the form and selects item -action-1, so -1 selects
    * item 0. Code 1 redraws the header through getOffset. Code 2 closes. Code 3 cancels, closing
    * only in folders with special tabs, and then notifies the listener. Code 0 and codes above 3
    * do nothing.
    */
   public final void handleNavigation(int action) {
      if(action < 0) {
         this.requestClose();
         if(this.formListener != null) {
            this.formListener.onItemSelected(-action - 1);
         }

      } else if(action != 1) {
         if(action != 2) {
            if(action == 3) {
               if(this.getFolderInfo().hasSpecialTabs()) {
                  this.requestClose();
               }

               if(this.formListener != null) {
                  this.formListener.onCancelRequested();
               }
            }

         } else {
            this.requestClose();
         }
      } else {
         this.getOffset();
      }
   }

   @Override
   public void onPause() {
      super.onPause();
      // Together with the registration in onResume, this limits scan events to a resumed fragment.
      EventBus.getDefault().unregister(this);
   }

   public RecordInfoMessage createHeader() {
      return null;
   }

   /**
    * loadForm does nothing while a loaded, non-pending form exists. The method returns whatever
    * form is current, which is null after a failed load.
    */
   public RecordEntity getFormOrLoad(int mode) {
      this.loadForm(mode, false);
      return this.form;
   }

   public final FolderInfoEntity getFolderInfo() {
      // Looked up once and cached for the life of the fragment.
      if(this.folderInfo == null) {
         this.folderInfo = HeliosMobile.getCurrentUser().getFolderInfo(this.getFolderNumber());
      }

      return this.folderInfo;
   }

   @Override
   public void onResume() {
      super.onResume();
      EventBus.getDefault().register(this);
      // A close that the listener did not take is retried on every resume.
      if(this.finished) {
         this.requestClose();
      }

      this.refreshPosition();
   }

   public final int getFolderNumber() {
      // Returns -1 when there are no arguments or no folder number.
      return getArguments() != null?getArguments().getInt("FOLDER_NUMBER", -1):-1;
   }

   @Override
   public void onSaveInstanceState(Bundle outState) {
      outState.putLong("recordFormBase:SYNC_ON_OPEN_TIMESTAMP", this.lastSyncTime);
      outState.putBundle("recordFormBase:NEW_ENTITY", this.getFormArguments());
   }

   public int getLayoutResId() {
      return 2131493000;
   }

   @Override
   public final void onChange() {
      this.requestClose();
   }

   /**
    * Subclasses can return a menu resource. loadForm passes it to the record's onChange.
    */
   public Integer getOptionsMenuId() {
      return null;
   }

   public final RecordStore getFolderProvider() {
      // Needs a live session, because the session's cache for this folder number is used directly.
      return HeliosMobile.instance.session.getFolderCache(this.getFolderNumber());
   }

   public final int getRecordNumber() {
      return getArguments() != null?getArguments().getInt("RECORD_NUMBER", -1):-1;
   }

   public final VisibleFolderEntity getVisibleFolder() {
      // Looked up once and cached, like getFolderInfo.
      if(this.visibleFolder == null) {
         this.visibleFolder = HeliosMobile.getCurrentUser().getFolder(this.getFolderNumber());
      }

      return this.visibleFolder;
   }

   public final void invalidateMenuIfEditable() {
      // In dialog modes the activity menu is left alone. Otherwise an attached activity is needed.
      if(!this.isDialogMode()) {
         getActivity().invalidateOptionsMenu();
      }

   }

   @Override
   public final void init() {
      // Posts ScanActionRunnable code 2 on the main thread after 500 ms, and only while the
      // fragment is added.
      if(isAdded()) {
         (new Handler(Looper.getMainLooper())).postDelayed(new ScanActionRunnable(this, 2), 500L);
      }

   }

   public final boolean isDialogMode() {
      // Returns true only for the two dialog modes. A missing argument or any other mode counts as
      // not dialog.
      EditMode mode;
      if(getArguments() != null) {
         mode = (EditMode)getArguments().getSerializable("MODE");
      } else {
         mode = null;
      }

      return mode == EditMode.DIALOG_READONLY || mode == EditMode.DIALOG_EDITABLE;
   }

   public final void closeCursor() {
      // Asks the form listener, if there is one, to save. reloadRecord calls this before
      // syncIfStale.
      if(this.formListener != null) {
         this.formListener.onSaveRequested();
      }

   }

   public final boolean canEditRecord() {
      // Returns true when either the folder or the form is read-only.
      return this.getFolderInfo().isReadOnly() || this.isReadOnlyForm();
   }

   public boolean isReadOnlyForm() {
      // Returns false only when a record is loaded, the mode is not DIALOG_READONLY and the record
      // does not need saving. A record that failed to load counts as read-only.
      RecordEntity current = this.getRecordSet();
      if(current != null) {
         EditMode mode = null;
         if(getArguments() != null) {
            mode = (EditMode)getArguments().getSerializable("MODE");
         }

         if(mode != EditMode.DIALOG_READONLY && !current.needsSave()) {
            return false;
         }
      }

      return true;
   }

   /**
    * Returns FALSE when a non-pending form is already loaded and force is off, TRUE after a fresh
    * load, and null when the store returns no record or any exception occurs; the exception is
    * also printed and shown.
    */
   public Boolean loadForm(int mode, boolean force) {
      try {
         if(this.form != null && !this.form.pending && !force) {
            return Boolean.valueOf(false);
         } else {
            if(this.form != null) {
               // The old record is detached first, so it stops notifying this fragment once it is
               // replaced.
               this.detachForm(this.form);
            }

            RecordStore store = this.getFolderProvider();
            if(mode == 0) {
               mode = 2;
            }

            int recordNumber = this.getRecordNumber();
            String columnName;
            FormItemHolder relation;
            if(getArguments() != null && (columnName = getArguments().getString("relTabArgs:REL_COL_NAME")) != null) {
               boolean fromEntry = getArguments().getBoolean("relTabArgs:FROM_ENTRY");
               RecordId parent = new RecordId(false, getArguments().getLong("relTabArgs:PARENT_RECORD"));
               relation = new FormItemHolder(columnName, fromEntry, parent);
            } else {
               relation = null;
            }

            RecordAction actions;
            if(getArguments() == null) {
               actions = null;
            } else {
               actions = (RecordAction)getArguments().getParcelable("RECORD_ENTITY_ACTIONS");
            }

            this.form = store.loadRecordMode(recordNumber, mode, false, relation, actions, this.getRecordCount(), LoadMode.DEFAULT_WITH_PRELOAD);
            if(this.form == null) {
               return null;
            } else {
               this.attachForm(this.form);
               // Pending state is applied once, right after attaching, and then cleared so a later
               // reload does not apply it again.
               if(this.pendingState != null && this.form != null) {
                  this.form.restoreState(this.pendingState);
                  this.pendingState = null;
               }

               this.form.onChange(0, null, this.getOptionsMenuId());
               this.form.ensureLoaded(false);
               return Boolean.valueOf(true);
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
         ViewFinder.showError(getContext(), e);
         return null;
      }
   }

   public final void unregisterRecord() {
      // Notifies change listeners for this folder number and also for the fixed key -4.
      ActionBarHelper helper = HeliosMobile.getSyncManager();
      if(helper != null) {
         helper.notifyChange(this.getFolderNumber());
         helper.notifyChange(-4);
      }

   }

   @Subscribe(
      threadMode = ThreadMode.MAIN
   )
   public final void onScanEvent(ScanEvent event) {
      if(!event.handled) {
         this.onScanResult(event);
         event.handled = true;
      }

   }

   /**
    * Hook for subclasses. The default ignores scans.
    */
   public void onScanResult(ScanEvent event) {
   }

   public void reloadRecord() {
      this.closeCursor();
      this.syncIfStale();
   }

   /**
    * Dialog modes hide the banner. Otherwise the banner shows, in order of priority: the status
    * text with the buildMenuItems actions, the typed message, the locked message, or a message
    * from the record or from createHeader. With no message at all the banner stays hidden and no
    * scrolling happens. The record must be loaded.
    */
   public final void updateHeader(boolean smooth) {
      RecordEntity current = this.getRecordSet();
      if(this.isDialogMode()) {
         this.formView.container.setVisibility(8);
      } else {
         if(current.statusCode != 0) {
            RecordLinksView links = this.formView;
            links.messageView.setText(current.statusText);
            // The status banner switches to the selected background style and clears the old links
            // before the new ones are added.
            links.container.setBackgroundResource(links.selectedStyle);
            links.messageView.setVisibility(0);
            links.emptyView.setVisibility(0);
            links.linksContainer.removeAllViews();
            this.formView.showLinks(this.buildMenuItems());
         } else if(current.isTyped()) {
            this.formView.showMessage(this.formView.container.getContext().getString(2131755532));
         } else if(current.isLocked()) {
            this.formView.showMessage(this.formView.container.getContext().getString(2131755531));
         } else {
            Fragment parent = getParentFragment();
            Fragment owner = parent;
            if(parent == null) {
               owner = this;
            }

            RecordInfoMessage message;
            // The record's own message is tried first, and createHeader is the fallback.
            if((message = current.createMessage(owner)) == null && (message = this.createHeader()) == null) {
               this.formView.container.setVisibility(8);
               return;
            }

            this.formView.showMessage(message.message);
            this.formView.showLinks(message.actions);
         }

         this.formView.container.setVisibility(0);
         // A shown banner scrolls the owning form to the top.
         this.formView.owner.scrollToTop(smooth);
      }
   }

   public void scrollToTop(boolean smooth) {
      if(this.scrollView != null) {
         this.scrollView.smoothScrollTo(0, 0);
      }

   }

   /**
    * Subclasses overriding these two should keep adding and removing symmetric, because loadForm
    * and onFormSetup rely on detachForm to stop notifications.
    */
   public void attachForm(DataRecord record) {
      record.listeners.add(this);
   }

   public final void detachFormListener() {
      // In dialog modes the listener is kept, matching clearFormListener.
      if(!this.isDialogMode()) {
         this.formListener = null;
      }

   }

   public void detachForm(DataRecord record) {
      record.listeners.remove(this);
   }

   @Override
   public final String toString() {
      return "RecordBase " + this.getRecordNumber() + " (" + this.getFolderNumber() + ")";
   }

   /**
    * Runs only for a saved record (number above 0), when more than 30000 ms have passed and the
    * folder asks for sync on open. For example, a first open with lastSyncTime 0 passes, and a
    * reopen 20 s later is skipped. A sync request is sent only for a record that is neither
    * permanently deleted nor editable. The time is still updated, but only when the record loaded.
    */
   public final void syncIfStale() {
      long now = System.currentTimeMillis();
      if(this.getRecordNumber() > 0 && now - this.lastSyncTime > 30000L && this.getFolderInfo().isSyncRecordOnOpen()) {
         RecordEntity current = this.getRecordSet();
         if(current != null) {
            if(!current.permanentlyDeleted && !current.canEdit()) {
               HeliosMobile.instance.session.submitRecords((List)Collections.singletonList(new FolderRecords(this.getFolderNumber(), this.getRecordNumber())), false, false);
            }

            this.lastSyncTime = now;
         }
      }

   }

   public void onRecordChanged() {
   }

   /**
    * Called when the record has been loaded again: the status banner is drawn anew.
    */
   @Override
   public void getOffset() {
      this.updateHeader(true);
   }

   public final BaseActivity getBaseActivity() {
      return (BaseActivity) getActivity();
   }

   /**
    * Saves only when force is set or the record is editable or new. Otherwise a toast is shown and
    * only this record is submitted. Navigation with action follows in both cases, except when the
    * related-record dialog opens, when relation collection conflicts, or when the sync throws.
    */
   public final void saveRecord(int action, boolean force, boolean relationsChecked) {
      if(force || this.form.canEdit() || this.form.isNew()) {
         if(!relationsChecked) {
            FolderInfoEntity info = this.getFolderInfo();
            UserEntity user = HeliosMobile.getCurrentUser();
            if(user != null) {
               // The tab groups are initialised before each group field is read.
               info.initFormTabGroups();
               ArrayList headerRelations = info.primaryTabGroup.getUserRelations(user);
               info.initFormTabGroups();
               ArrayList entryRelations = info.secondaryTabGroup.getUserRelations(user);
               if(!headerRelations.isEmpty() || !entryRelations.isEmpty()) {
                  boolean existing = !this.form.isNew();
                  RelationGroup group;
                  try {
                     this.relationNamesA = new ArrayList();
                     RelationGroup headerGroup = this.collectRelations(headerRelations, this.relationNamesA, null, existing);
                     this.relationNamesB = new ArrayList();
                     group = this.collectRelations(entryRelations, this.relationNamesB, headerGroup, existing);
                  } catch (RelationConflictException e) {
                     return;
                  }

                  if(group != null) {
                     // Let the user pick the related records before saving
                     FragmentLauncher dialog = new GpsDialog(getActivity(), getParentFragment() != null?getParentFragment():this, group.folderNumber, group, true, action);
                     dialog.showFragment(getId(), 2);
                     return;
                  }
               }
            }
         }

         RecordStore store = this.getFolderProvider();
         int id = this.form.id;
         boolean copyToNew;
         // A record with a positive id but no stored timestamp (null or 0) is saved through a
         // fresh record: the copy is synced, moved onto the form's id, and the form is refreshed.
         // Any other record, including a new one with id 0 or below, is synced directly and the
         // fragment is renumbered to the resulting id.
         if(id > 0) {
            copyToNew = true;
         } else {
            copyToNew = false;
         }

         if(copyToNew) {
            Long serverValue = store.getTimestamp(id, store.folderInfo.getEffectiveClassNumber());
            if(serverValue == null || serverValue.longValue() == 0L) {
               copyToNew = true;
            } else {
               copyToNew = false;
            }
         }

         try {
            if(copyToNew) {
               DataRecord copy = store.loadRecordDefault(0, 1, 0, LoadMode.DEFAULT);
               copy.copyFrom(this.form);
               this.getOffset();
               copy.sync();
               store.moveRecord(copy.id, this.form.id);
               this.form.refresh();
            } else {
               this.form.sync();
               this.changeRecordNumber(this.form.id);
            }
         } catch (Exception e) {
            ViewFinder.showError(getContext(), e);
            return;
         }

         FolderInfoEntity headerFolder = this.getFolderInfo();
         headerFolder.initRelationGroups();
         ArrayList headerSignatures = headerFolder.standardRequiredRelations;
         FolderInfoEntity entryFolder = this.getFolderInfo();
         entryFolder.initRelationGroups();
         ArrayList entrySignatures = entryFolder.specialRequiredRelations;
         // Required signature relations are checked after the data is stored. A failed check or an
         // exception shows a message but does not stop the submit or the navigation that follow.
         if(!headerSignatures.isEmpty() || !entrySignatures.isEmpty()) {
            try {
               DataRecord current = this.form;
               boolean valid;
               if(current.mainEntries.checkRelations(headerSignatures)) {
                  app.datastore.RecordStore entries = current.entries;
                  valid = entries == null || entries.checkRelations(entrySignatures);
               } else {
                  valid = false;
               }

               if(!valid) {
                  ViewFinder.showAlert(getContext(), 2131755602, 2131755601);
               }
            } catch (SignatureException e) {
               // Both exception types are shown with a message built from ErrorMessages.describe.
               ViewFinder.showError(getContext(), null, "Chyba ověřování podpisu: \"" + ErrorMessages.describe(e) + "\"");
            } catch (AttachmentException e) {
               ViewFinder.showError(getContext(), null, "Chyba načítání obrázku podpisu: \"" + ErrorMessages.describe(e) + "\"");
            }
         }

         FolderManager session = HeliosMobile.instance.session;
         FolderRecords[] records = new FolderRecords[0];
         // A false result from submitRecords shows a toast. The save itself has already happened.
         if(!session.submitRecords(Arrays.asList(records), true, true)) {
            BaseActivity activity = (BaseActivity)getActivity();
            if(activity != null) {
               Toast.makeText(activity.getApplicationContext(), 2131755234, 0).show();
            }
         }
      } else {
         BaseActivity activity = (BaseActivity)getActivity();
         if(activity != null) {
            Toast.makeText(activity.getApplicationContext(), 2131755233, 0).show();
         }

         FolderManager session = HeliosMobile.instance.session;
         FolderRecords[] records = new FolderRecords[]{new FolderRecords(this.getFolderNumber(), this.getRecordNumber())};
         session.submitRecords(Arrays.asList(records), true, true);
      }

      this.handleNavigation(action);
   }

   /**
    * Does nothing when the number is unchanged. It writes the new number into the arguments so
    * getRecordNumber returns it, force-reloads the form, redraws the header, and moves the
    * fragment's registration to the new number.
    */
   public void changeRecordNumber(int recordNumber) {
      ActionBarHelper helper = HeliosMobile.getSyncManager();
      int previous = this.getRecordNumber();
      if(previous != recordNumber) {
         if(getArguments() != null) {
            getArguments().putInt("RECORD_NUMBER", recordNumber);
         }

         this.loadForm(0, true);
         this.getOffset();
         if(helper != null) {
            // Move the registration from the old record number to the new one
            ListenerMap registry = (ListenerMap)helper.recordListeners;
            // Number 0 never had a registration, because newInstance skips new records.
            if(previous != 0) {
               SparseArray oldByRecord = (SparseArray)registry.fragmentsByRecord;
               HashSet oldFragments = (HashSet)oldByRecord.get(previous);
               if(oldFragments != null) {
                  oldFragments.remove(this);
               }
            }

            SparseArray byRecord = (SparseArray)registry.fragmentsByRecord;
            HashSet registered = (HashSet)byRecord.get(recordNumber);
            HashSet fragments = registered;
            if(registered == null) {
               fragments = new HashSet();
               byRecord.put(recordNumber, fragments);
            }

            fragments.add(this);
         }
      }

   }

   /**
    * The entry selected in the form; a form without entries has none.
    */
   public Integer getSelectedEntryId() {
      return null;
   }

   /**
    * Forms here have no entries: any positive count throws, and zero or a negative count returns
    * normally.
    */
   public void rejectItems(int count) {
      if(count > 0) {
         throw new UnsupportedOperationException("Formulář nepodporuje položky.");
      }
   }
}
