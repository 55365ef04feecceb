/*
 * Shows a location record linked to the form through the relation's column: its nearest address or
 * formatted coordinates, its local time, and a static map image loaded in the background.
 * refreshContent rereads the column's RecordId and record; it runs on attach and, posted to the UI
 * thread, whenever that column changes. pickButton and locateButton open dialogs through
 * SelectionClickListener, and the answers come back to onResult, which sets or clears the column.
 * saveButton opens a RecordDialog through SaveClickListener. The location and recordId fields hold
 * the state those listeners read.
 */
package app.form2;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.datastore.ChangeListener;
import app.datastore.Record;
import app.datastore.RecordId;
import app.dialog.GpsDialog;
import app.dialog.IntPair;
import app.dialog.PendingRecordResult;
import app.dialog.ResultCallback;
import app.folder2.SubjectDao;
import app.invoice.LocationRecord;
import base.LayoutListener;

import cz.quamefen.heliosmobile.HeliosMobile;
import cz.quamefen.heliosmobile.R;
import cz.quamefen.heliosmobile.db.entities.FormTabItemEntity;
import cz.quamefen.heliosmobile.db.entities.RelatedFolderEntity;
import cz.quamefen.heliosmobile.db.entities.RelationEntity;
import cz.quamefen.heliosmobile.db.entities.UserEntity;

import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;

public final class LocationFieldView extends EditorFieldBase implements ResultCallback, ChangeListener {
    /**
     * StaticMapLoadTask reads this for every map request.
     */
    public static final CacheControl cacheControl;
    public final Button saveButton;
    public final Button pickButton;
    public final int mapScale;
    public final int mapZoom;
    public final Button locateButton;
    public final TextView addressView;
    public final String language;
    public final TextView dateView;
    public final ImageView mapView;
    public final RelationEntity relation;
    public final GpsDialog picker;
    public final LinearLayout container;
    public LocationRecord location;
    public RecordId recordId;

    public LocationFieldView(Context context, androidx.fragment.app.Fragment fragmentMan, Record form, FormTabItemEntity formTab, SubjectDao subject) {
        super(context, form, null, 2131493039);
        this.relation = formTab.getRelation();
        this.container = (LinearLayout) this.findViewById(R.id.imagesContainer);
        // The GPS dialog receives -1 when the user can reach none of the related folders.
        int folder = findAccessibleFolderId(this.relation);
        this.picker = new GpsDialog(this.getContext(), fragmentMan, folder, this.relation.getLocationOptions(), false, 0);
        this.pickButton = (Button) this.findViewById(R.id.dateButton);
        this.pickButton.setOnClickListener(new SelectionClickListener(this, fragmentMan, 0));
        this.locateButton = (Button) this.findViewById(R.id.altUpButton);
        this.locateButton.setOnClickListener(new SelectionClickListener(this, fragmentMan, 1));
        this.locateButton.setOnFocusChangeListener(this);
        this.mapView = (ImageView) this.findViewById(R.id.editPart);
        this.saveButton = (Button) this.findViewById(R.id.saveButton);
        this.saveButton.setOnClickListener(new SaveClickListener(this, subject, formTab));
        this.saveButton.setOnFocusChangeListener(this);
        this.addressView = (TextView) this.findViewById(R.id.textTitle);
        this.dateView = (TextView) this.findViewById(R.id.timeDelay);
        this.mapScale = context.getResources().getInteger(2131361798);
        this.mapZoom = context.getResources().getInteger(2131361799);
        this.language = HeliosMobile.getAppLocale().getLanguage();
    }

    /**
     * Returns the id of the first related folder the current user has, in the relation's order.
     * Returns -1 when there is no current user or no folder matches.
     */
    public static int findAccessibleFolderId(RelationEntity relationEntity) {
        Iterator iterator = relationEntity.getRelatedFolders().iterator();
        while(iterator.hasNext()) {
            RelatedFolderEntity rel = (RelatedFolderEntity)iterator.next();
            UserEntity user = HeliosMobile.getCurrentUser();
            if(user != null && user.getFolder(rel.getFolderId()) != null) {
                return rel.getFolderId();
            }
        }
        return -1;
    }

    public final void refreshContent() {
        this.recordId = this.formModel.getAttribute(this.relation.getColumnName());
        // Only a non-null id is looked up. A missing record leaves location null and the view in
        // its empty state.
        this.location = this.recordId != null?(LocationRecord) HeliosMobile.instance.session.getRecord(this.recordId, 2):null;
        if(this.location != null) {
            String addr = this.location.getHeader().getString("nejblizsi_adresa");
            if(TextUtils.isEmpty(addr)) {
                // A record without "nejblizsi_adresa" shows its latitude with N/S and its
                // longitude with E/W, joined by a comma.
                addr = LocationRecord.formatCoordinate(this.location.getLatitude(), "N", "S") + ", " + LocationRecord.formatCoordinate(this.location.getLongitude(), "E", "W");
            }

            this.addressView.setText(addr);
            this.addressView.setVisibility(0);
            hirondelle.date4j.DateTime dateTime = this.location.getLocalDateTime();
            this.dateView.setText(dateTime == null?"-":dateTime.format("D.M.YYYY h:mm:ss"));
            // The map loads asynchronously, so the image set next shows until StaticMapLoadTask
            // replaces it.
            this.loadStaticMap();
            this.mapView.setImageResource(2131230924);
            this.saveButton.setEnabled(true);
            this.locateButton.setEnabled(this.isEnabled());
        } else {
            // 8 is View.GONE, so the address takes no space; the 0 above is View.VISIBLE.
            this.addressView.setVisibility(8);
            this.dateView.setText(2131755311);
            this.mapView.setImageResource(2131230923);
            this.saveButton.setEnabled(false);
            this.locateButton.setEnabled(false);
        }

        this.mapView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        this.updateBackground();
    }

    @Override
    public final void onFieldChanged(final Record formModel, final String columnName) {
        // The refresh is queued to the UI thread instead of running inside the change callback.
        this.post(new Runnable() {
            @Override
            public void run() {
                refreshContent();
            }
        });
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.refreshContent();
        // The view refreshes before listening, so it starts from the current value.
        this.formModel.addAttributeListener(this.relation.getColumnName(), this);
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.formModel.attributes.removeListener(this.relation.getColumnName(), this);
    }

    @Override
    public final boolean isEditorFocused() {
        return this.pickButton.isFocused() || this.locateButton.isFocused() || this.saveButton.isFocused();
    }

    @Override
    public final void onResult(int sender, int resultCode, Object result) {
        // Results addressed to another view id are ignored.
        if(sender != this.getId()) {
            return;
        }

        // Code 1 stores the picked record's id, and a null result changes nothing. Code 2 clears
        // the column and code 3 reopens the picker, each only when the IntPair's first value is 2.
        switch(resultCode) {
            case 1:
                if (result != null) {
                    PendingRecordResult data = (PendingRecordResult) result;
                    this.formModel.setAttribute(data.recordId, this.relation.getColumnName());
                }
                break;
            case 2:
                if(((IntPair)result).first != 2) {
                    return;
                }

                this.formModel.setAttribute((RecordId)null, this.relation.getColumnName());
                break;
            case 3:
                IntPair data1 = (IntPair) result;
                if(data1.first != 2) {
                    return;
                }

                this.picker.showFragment(this.getId(), 1);
        }

    }

    @Override
    public final boolean isValueEmpty() {
        // Reflects the record loaded by the last refreshContent, not the column itself.
        return this.location == null;
    }

    @Override
    public final boolean isValueAllowed(boolean ignoreError) {
        return true;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Keeps locateButton disabled while no location is loaded, matching refreshContent.
        this.locateButton.setEnabled(enabled && this.location != null);
        this.addressView.setEnabled(enabled);
        this.dateView.setEnabled(enabled);
        this.mapView.setEnabled(enabled);
        this.container.setEnabled(enabled);
    }

    public final void loadStaticMap() {
        if(this.location == null) {
            return;
        }

        // Before the first layout the width is 0, so the load is deferred to a global-layout
        // listener.
        if(this.mapView.getMeasuredWidth() > 0) {
            int paddingLeft = this.mapView.getMeasuredWidth() - this.mapView.getPaddingLeft() - this.mapView.getPaddingRight();
            int paddingTop = this.mapView.getMeasuredHeight() - this.mapView.getPaddingTop() - this.mapView.getPaddingBottom();
            // The request size is the image area without padding divided by mapScale, the same
            // value sent as the scale parameter. For example, measured width 600 with padding 20
            // and 20 and mapScale 2 gives 560 / 2 = 280.
            int width = paddingLeft / this.mapScale;
            int height = paddingTop/ this.mapScale;
            (new StaticMapLoadTask(this, this.location.getLatitude(), this.location.getLongitude(), width, height)).execute(new Void[0]);
        } else {
            this.mapView.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(8,this));
        }

    }

    @Override
    public TextView getEditorView() {
        // The pick button serves as the editor's focus target.
        return this.pickButton;
    }

    static {
        // Cache policy shared by all map requests: a cached map up to 60 days old is used.
        CacheControl.Builder builder = new CacheControl.Builder();
        TimeUnit unit = TimeUnit.DAYS;
        builder.maxStale(60, unit);
        cacheControl = builder.build();
    }
}
