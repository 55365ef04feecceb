/*
 * Dialog fragment that offers a file or camera attachment, builds its own view binding, and
 * returns the picked URIs through sendResult as an AttachmentListing. createContentView shows only
 * the options the ARG_SOURCE argument allows and may start one of them automatically once.
 * openFilePicker and openCamera start external activities whose results arrive in onActivityResult
 * under REQUEST_FILE or REQUEST_CAMERA. Camera access goes through requestCameraPermission,
 * permissionLauncher and MessageDialog prompts, whose answers come back to onResult as
 * MSG_PERMISSION_OPENED or MSG_PERMISSION_CANCELED. picturePath and autoIntentFired are saved and
 * restored, so a recreated fragment still knows the photo target and does not auto-launch again.
 */
package app.dialog;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;


import app.forms.AttachmentException;
import app.forms.AttachmentListing;
import app.forms.AttachmentStorage;
import androidx.core.content.ContextCompat;
import android.content.pm.PackageManager;
import app.databinding.AttachmentChooserBinding;
import app.errors.ErrorMessages;
import app.handlers.ActivityResultHandler;
import app.settings.AppSettings;
import hirondelle.date4j.DateTime;
import app.maps.ViewFinder;
import cz.quamefen.heliosmobile.HeliosMobile;
import cz.quamefen.heliosmobile.R;
import cz.quamefen.heliosmobile.soap.datacontract.AttachmentSource;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class AttachmentChooserFragment extends BaseDialogFragment implements ResultCallback {

    /**
     * Registered anew in every onCreate. Launching it asks the system for the CAMERA permission,
     * and the answer goes to an ActivityResultHandler built with code 18 and this fragment.
     */
    public ActivityResultLauncher<String> permissionLauncher;
    /**
     * Absolute path of the file the camera app is told to write. openCamera sets it and the
     * REQUEST_CAMERA branch of onActivityResult reads it. It is kept in saved state because the
     * fragment may be recreated while the camera app is in front.
     */
    public String picturePath;

    /**
     * Doposud zalogováný auto-launch. Více než jednou udělat nelze.
     */
    public boolean autoIntentFired;


    /**
     * Built by hand in createContentView; getBinding throws while it is null.
     */
    public AttachmentChooserBinding binding;

    /**
     * No buttons are supplied here; the options are the clickable text views in the content.
     */
    @Override
    public List createButtons(LayoutInflater inflater, LinearLayout containerView) {
        return null;
    }

    @Override
    public View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        // The layout is inflated without a parent and each required view is then looked up.
        // missingId follows the lookup in progress, so the exception at the end names the first
        // view that was not found.
        View root = inflater.inflate(R.layout.attachment_chooser, null, false);
        int missingId = R.id.txtFile;
        TextView txtFile = (TextView) ViewFinder.findChildViewById(root, R.id.txtFile);
        if (txtFile != null) {
            missingId = R.id.txtPhoto;
            TextView txtPhoto = (TextView) ViewFinder.findChildViewById(root, R.id.txtPhoto);
            if (txtPhoto != null) {
                binding = new AttachmentChooserBinding((LinearLayout) root, txtFile, txtPhoto, 0);

                Bundle args = getArguments();

                // On API 33 and later the type-checked getSerializable overload is used, and older
                // levels use the untyped call. A missing bundle or key gives Any.
                AttachmentSource source = args==null?null: (AttachmentSource) ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU?args.getSerializable(ARG_SOURCE, AttachmentSource.class) : args.getSerializable(ARG_SOURCE));
                if(source==null)source=AttachmentSource.Any;

                // A Camera source hides the file option. Any other source makes txtFile start the
                // picker through ChooserClickHandler code 0.
                if(source!=AttachmentSource.Camera){
                    ((TextView) getBinding().txtFile).setOnClickListener(new ChooserClickHandler(this, 0));
                }else{
                    ((TextView) getBinding().txtFile).setVisibility(View.GONE);
                }

                // hasSearchKey is computed once from the camera count and cached on HeliosMobile
                // for later dialogs.
                if (HeliosMobile.hasSearchKey == null) {
                    HeliosMobile.hasSearchKey = Camera.getNumberOfCameras() > 0;
                }

                // The photo option is shown only when that flag is true and the source is not
                // File.
                if(HeliosMobile.hasSearchKey && source!= AttachmentSource.File){
                        ((TextView) getBinding().txtPhoto).setOnClickListener(new ChooserClickHandler(this, 1));
                }else{
                    ((TextView) getBinding().txtPhoto).setVisibility(View.GONE);
                }

                // The runnable is posted to the root view, so the launch runs after
                // createContentView has returned. Ordinal 1 posts AutoLaunchRunnable code 0,
                // ordinal 2 posts code 1, and any other ordinal launches nothing.
                if(!autoIntentFired){
                    autoIntentFired=true;
                    // Podle pořadí zdroje jednou automaticky spustit výběr.
                    switch (source.ordinal()){
                        case 1:
                            ((LinearLayout) getBinding().rootView).post(new AutoLaunchRunnable(this, 0));
                            break;
                        case 2:
                            ((LinearLayout) getBinding().rootView).post(new AutoLaunchRunnable(this, 1));
                            break;
                    }
                }

                return (LinearLayout) getBinding().rootView;
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(missingId)));
    }

    /**
     * Shows an info MessageDialog that reports back under MSG_PERMISSION_OPENED. With ifMessage
     * true it uses the short explanation and sets onlySettingsButton; otherwise it shows the
     * request text. onResult then opens the camera only if CAMERA has been granted by then.
     */
    public void showPermissionMessage(boolean ifMessage) {
        Context ctx=requireContext();
        String title = ctx.getString(R.string.dlg_title_info);
        String msg = ctx.getString(ifMessage
                ? R.string.camera_permission_short_explanation
                : R.string.camera_permission_request);
        MessageDialog messageDialog = new MessageDialog(ctx, this, 2, 0, true, true, title, msg);
        messageDialog.onlySettingsButton = ifMessage;
        messageDialog.showFragment(getId(), MSG_PERMISSION_OPENED);
    }

    /**
     * Throws a NullPointerException whenever binding is still null, instead of returning null.
     */
    public AttachmentChooserBinding getBinding() {
        if (binding == null)
            throw new NullPointerException("Přístup k viewBinding mimo onCreateView a onDestroyView.");
        return binding;
    }


    /**
     * fromSettings forces a direct request. Otherwise, when shouldShowRequestPermissionRationale is true for CAMERA, the rationale
     * dialog comes first.
     */
    public void requestCameraPermission(boolean fromSettings) {
        if (fromSettings || !shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
            permissionLauncher.launch(Manifest.permission.CAMERA);
        } else {
            // Nejdříve vysvětlit, proč je oprávnění potřeba.
            Context ctx = requireContext();
            String title = ctx.getString(R.string.dlg_title_info);
            String msg = ctx.getString(R.string.camera_rationale);
            // The rationale dialog answers under MSG_PERMISSION_CANCELED, and onResult decides
            // from its IntPair whether to request directly or show the request message.
            new MessageDialog(ctx, this, 2, 0, true, true, title, msg)
                    .showFragment(getId(), MSG_PERMISSION_CANCELED);
        }
    }

    /**
     * Result values compared in onResult, after the request code has been matched against getId().
     */
    private static final int MSG_PERMISSION_OPENED = 102;

    private static final int MSG_PERMISSION_CANCELED = 101;

    /**
     * Argument keys; EntryDialog.fillArguments writes the same literal strings.
     */
    private static final String ARG_SOURCE = "ARG_SOURCE";
    private static final String ARG_MANY = "ARG_MANY";


    /**
     * Request codes that tell the file result from the camera result in onActivityResult.
     */
    private static final int REQUEST_FILE = 10;
    private static final int REQUEST_CAMERA = 20;
    private static final String TAG = "ATT";



    /**
     * Builds a chooser for any openable content type and allows multiple selection when ARG_MANY
     * is true. When the system resolves the MY_FILES action, that browser is the chooser's main
     * target and the plain GET_CONTENT intent is offered as an extra initial intent. Otherwise the
     * chooser wraps GET_CONTENT alone. The title comes from the TITLE argument, defaulting to
     * "??". If no activity can take the chooser, a message is shown instead.
     */
    public void openFilePicker() {
        Intent getContentIntent = new Intent(Intent.ACTION_GET_CONTENT);
        getContentIntent.setType("*/*");
        getContentIntent.addCategory(Intent.CATEGORY_OPENABLE);
        getContentIntent.putExtra("android.intent.extra.ALLOW_MULTIPLE", getBooleanArg(ARG_MANY));
        Intent myFilesIntent = new Intent(getBooleanArg(ARG_MANY) ?MY_FILES_ACTION_MULTIPLE:MY_FILES_ACTION);
        myFilesIntent.putExtra("CONTENT_TYPE", "*/*");
        myFilesIntent.addCategory(Intent.CATEGORY_DEFAULT);

        Intent chooserIntent ;
        if (HeliosMobile.instance.getPackageManager().resolveActivity(myFilesIntent, 0) != null) {
            chooserIntent = Intent.createChooser(myFilesIntent, getStringArg("TITLE","??"));
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{getContentIntent});
        } else {
            chooserIntent = Intent.createChooser(getContentIntent, getStringArg("TITLE","??"));
        }
        try {
            startActivityForResult(chooserIntent, REQUEST_FILE);
        } catch (ActivityNotFoundException e) {
            ViewFinder.showMessage(getContext(), null,R.string.dialog_attachment_error);
        }
    }

    /**
     * With closeDlgOnCancel true and CAMERA not granted, the permission flow starts instead of the
     * camera. onResult later calls this method with false, which skips the check. Otherwise the
     * photos folder under the app's external files directory is created or emptied. A file name is
     * then built from the current local time to the second, and the camera app receives a
     * FileProvider URI for that file as EXTRA_OUTPUT.
     */
    public void openCamera(boolean closeDlgOnCancel) {
        if (closeDlgOnCancel && !(ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)) {
            requestCameraPermission(false);
        } else {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File cacheFolder = new File((HeliosMobile.instance.getExternalFilesDir(null).getAbsolutePath() + "/photos/"));
            // Emptying the folder on each call leaves at most the photo being taken, plus any file
            // whose delete failed.
            if (!cacheFolder.exists()) {
                cacheFolder.mkdirs();
            } else {
                File[] allFiles = cacheFolder.listFiles();
                if (allFiles != null)
                    for (File file : allFiles)
                        file.delete();
            }
            String next = ("IMG_" + DateTime.now(java.util.TimeZone.getDefault()).format("YYYY-MM-DD-hh-mm-ss") + ".jpg");
            File file = new File(cacheFolder, next);
            picturePath = file.getAbsolutePath();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            Context ctx=requireContext(); // Rigidně definuji bez možnosti null.
            // The authority is the package name plus ".fileprovider". It must match a provider
            // declared for the app whose paths cover the photos folder, otherwise getUriForFile
            // throws.
            Uri uriForFile = FileProvider.getUriForFile(ctx, ctx.getPackageName() + ".fileprovider", file);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uriForFile);

            startActivityForResult(intent, REQUEST_CAMERA);
        }
    }



    /**
     * The result of the file picker or camera intent.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results, and a file result with no data, are ignored and the dialog
        // stays open.
        if (requestCode == REQUEST_FILE && resultCode == Activity.RESULT_OK && data != null) {
            List<Uri> firstList;
            // Sources are tried in order. First the FILE_URI string array, parsed as URIs. If FILE
            // is missing or empty, the multi-selection ClipData, or the single getData URI when
            // there is no ClipData. Finally the FILE paths, turned into file URIs.
            String[] stringArrayExtra = data.getStringArrayExtra("FILE");
            String[] sau=data.getStringArrayExtra("FILE_URI");
            if (sau != null&&sau.length!=0) {
                firstList = new ArrayList<>(sau.length);
                for (String s : sau)
                    firstList.add(Uri.parse(s));
            } else if (stringArrayExtra==null||stringArrayExtra.length == 0) {
                if (data.getClipData() == null) {
                    Uri uri = data.getData();
                    firstList = java.util.Collections.singletonList(uri);

                } else {
                    ClipData clipData = data.getClipData();
                    int itemCount = clipData.getItemCount();
                    firstList = new ArrayList<>(itemCount);

                    for (int index = 0; index < itemCount; index++) {
                        firstList.add(clipData.getItemAt(index).getUri());
                    }
                }
            } else {
                firstList = new ArrayList<>(stringArrayExtra.length);

                for (String name:stringArrayExtra) {
                    firstList.add(Uri.fromFile(new File(name)));
                }
            }

            // With more than one URI the toast shows the count. Otherwise the single name comes
            // from AttachmentStorage.extractFilename; an AttachmentException from it is shown as
            // an error, and the listing is still sent.
            if (firstList.size() > 1) {
                String text = requireContext().getString(R.string.toast_attachment_added_many, firstList.size());
                Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
            } else {
                try {
                    String text = getString(R.string.toast_attachment_added_one, AttachmentStorage.extractFilename(requireContext(), firstList.get(0)));
                    Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
                } catch (AttachmentException e) {
                    String error = ErrorMessages.describe(e);
                    ViewFinder.showError(requireContext(), null,"Chyba přikládání přílohy: \"" + error + '\"');
                }
            }
            // Both flags are false for picked files, while the camera branch passes true as the
            // first flag.
            AttachmentListing list = new AttachmentListing(firstList, false, false);
            dismiss();
            sendResult(list);
        } else if (requestCode == REQUEST_CAMERA && resultCode == Activity.RESULT_OK) {
            // picturePath comes from openCamera or, after recreation, from saved state.
            if (picturePath==null) throw new NullPointerException("Picture path is null");
            File file = new File(picturePath);
            String text = getString(R.string.toast_photo_added, file.getName());
            Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
            boolean requestError = false;
            // When photo saving is on, a copy goes into a folder named by company_gallery_name
            // under the public DCIM directory, and MediaScannerConnection is told about it so
            // media apps index it. If the folder cannot be created or the copy fails, requestError
            // is set and travels in the listing. The attachment itself still points at the cached
            // file.
            if (AppSettings.isSavePhotos()) {
                File rootDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                String companyName = getString(R.string.company_gallery_name);
                File mediaStorageDir = new File(rootDir, companyName);
                if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
                    requestError = true;
                } else {
                    File newFile = new File(mediaStorageDir,file.getName());
                    try {
                        com.google.common.io.Files.copy(file, newFile);
                        MediaScannerConnection.scanFile(getContext(), new String[]{newFile.getAbsolutePath()}, null, null);
                    } catch (IOException e) {
                        Log.e(TAG, "Chyba ukládání přílohy", e);
                        requestError = true;
                    }
                }
            }
            List<Uri> firstList= java.util.Collections.singletonList(Uri.fromFile(file));
            AttachmentListing list = new AttachmentListing(firstList,true, requestError);
            dismiss();

            sendResult(list);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the state written in onSaveInstanceState. permissionLauncher is assigned again on every call,
        // not taken from saved state.
        if (savedInstanceState != null) {
            picturePath = savedInstanceState.getString("PICTURE_PATH");
            autoIntentFired = savedInstanceState.getBoolean("AUTO_INTENT_FIRED");
        }
        permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), new ActivityResultHandler(18, this));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keys match those read back in onCreate.
        outState.putString("PICTURE_PATH", picturePath);
        outState.putBoolean("AUTO_INTENT_FIRED", autoIntentFired);
    }

    @Override
    public void onResult(int requestCode, int result, Object requestResult) {
        // Only results whose request code equals this fragment's id, the value passed to
        // showFragment, are handled.
        if (requestCode==getId()) {
            if (result==MSG_PERMISSION_OPENED) {
                if ((ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)) {
                    openCamera(false);
                }
            } else if (result==MSG_PERMISSION_CANCELED) {
                // requestResult is cast to IntPair here. A first value of 1 leads to a direct
                // permission request; any other value shows the request message.
                boolean requestAllowed = ((IntPair) requestResult).first == 1;
                if (requestAllowed) {
                    requestCameraPermission(true);
                } else {
                    showPermissionMessage(false);
                }
            }
        }
    }

    /**
     * Actions of the alternative file browser that openFilePicker prefers when the system resolves
     * it; the multiple variant is used when ARG_MANY is true.
     */
    private static final String MY_FILES_ACTION = "com.sec.android.app.myfiles.PICK_DATA";
    private static final String MY_FILES_ACTION_MULTIPLE = "com.sec.android.app.myfiles.PICK_DATA_MULTIPLE";
}
