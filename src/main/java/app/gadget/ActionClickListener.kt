/*
 * Routes clicks from many screens through one View.OnClickListener. The constructor's type picks a
 * branch in onClick, and reference is the object that branch acts on, cast to the type it expects,
 * so a mismatched pair fails with ClassCastException on the first click. Values 0 to 18 each have
 * their own branch, and any other value falls through to focusing a number input field. Many
 * branches only dismiss a dialog, forward a result or toggle a control. Longer ones save changed
 * gadgets, open an attachment, start map navigation or show a dialog instead of resetting
 * inventory filters.
 */
package app.gadget

import app.stock.CheckableListAdapter
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.CheckBox
import app.menu.HeaderList
import app.soap2.DateTimeConverter
import com.google.firebase.analytics.FirebaseAnalytics
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import cz.quamefen.heliosmobile.HeliosMobile
import cz.quamefen.heliosmobile.db.entities.DynRelationEntity
import cz.quamefen.heliosmobile.db.entities.GadgetEntity
import cz.quamefen.heliosmobile.gui.activities.HomeActivity
import cz.quamefen.heliosmobile.gui.fragments.InitLoginFragment
import fragments.InventoryFragment
import app.cardpayment.GpsRecordFragment
import app.cardpayment.AttachmentDetailFragment
import androidx.fragment.app.DialogFragment as AmountDialog
import app.dialog.DateTimePickerFragment
import app.dialog.ValueFilter
import app.dialog.ItemListFragment2
import app.dialog.FilterSelection
import app.dialog.GpsFragment
import app.dialog.GadgetListFragment
import app.dialog.GadgetState
import app.dialog.RelatedRecordFragment
import app.dialog.SignatureFragment2
import app.dialog.BarcodeScannerFragment
import app.dialog.RecordDialog
import java.sql.SQLException
import java.util.ArrayList
import app.form.PositionListener
import app.invoice.RoomBucket
import app.invoice.LocationRecord
import app.datastore.RecordRow
import app.datastore.MessageBoxAction
import app.form2.NumberInputField
import app.forms.AttachmentOpenAction
import app.maps.ViewFinder
import tabs.TabBar as ItemStrip

class ActionClickListener(@JvmField val type: Int, @JvmField val reference: Any?) :
    View.OnClickListener {

    override fun onClick(view: View?) {
        val reference = reference
        when (type) {
            // Switches the gadget view between its docked and undocked layout.
            0 -> {
                val gadgetView = reference as GadgetView
                val dockToggle = gadgetView.dockToggle
                val webView = gadgetView.webView
                // docked holds the current state. When docked, the script shows .undockedvisible
                // rows as table-row and hides .dockedvisible, then the flag and checkbox are set
                // to undocked. The else branch does the reverse, so the checkbox mirrors docked
                // after each click.
                if (gadgetView.docked) {
                    webView.loadUrl("javascript:SetPropertyValueToRule('.undockedvisible', 'display', 'table-row');SetPropertyValueToRule('.dockedvisible', 'display', 'none');")
                    gadgetView.docked = false
                    dockToggle.isChecked = false
                } else {
                    webView.loadUrl("javascript:SetPropertyValueToRule('.undockedvisible', 'display', 'none');SetPropertyValueToRule('.dockedvisible', 'display', 'table-row');")
                    gadgetView.docked = true
                    dockToggle.isChecked = true
                }
            }


            1 -> {
                val slidingMenu = (reference as HomeActivity).slidingHelper.slidingMenu as SlidingMenu
                // Each click flips the sliding menu between open and closed, with animation
                // requested in both directions.
                if (slidingMenu.isMenuShowing) {
                    slidingMenu.showContent(true)
                } else {
                    slidingMenu.showMenu(true)
                }
            }


            2 -> {
                val checkBox = reference as CheckBox
                // Setting isChecked notifies the checkbox's change listener just as a direct tap
                // would.
                checkBox.isChecked = !checkBox.isChecked
            }


            6 -> {
                val confirmDialog = reference as GpsFragment
                confirmDialog.dismiss()
                confirmDialog.saveLocation(false)
            }
            5 -> {
                val settingsDialog = reference as GadgetListFragment
                settingsDialog.dismiss()

                val arrayList = ArrayList<GadgetEntity>()
                // Both setters run for every listed gadget, and a gadget is kept for saving when
                // either returns true, for example when only its position moved.
                for (item in settingsDialog.gadgets as ArrayList<GadgetState>) {
                    val gadget = item.gadget
                    val visibleChanged = gadget.setVisible(item.expanded)
                    if (gadget.setOrder(item.position) or visibleChanged) {
                        arrayList.add(gadget)
                    }
                }
                // Nothing is written when no gadget changed. A failed save is reported on the
                // dialog's activity rather than thrown, and the dialog is already dismissed by
                // then.
                if (arrayList.size > 0) {
                    try {
                        HeliosMobile.getCurrentUser().saveGadgets(
                            arrayList,
                            true
                        )
                    } catch (e: SQLException) {
                        ViewFinder.showError(settingsDialog.activity, e)
                    }
                }
            }
            4 -> {
                val checklistDialog = reference as ItemListFragment2
                val selection = checklistDialog.getSelectedOperator()
                // The selection is built from the operator and the adapter's checked items and
                // sent before the dialog is dismissed, whereas branch 3 dismisses first and then
                // sends.
                val checked = (checklistDialog.itemList.adapter as CheckableListAdapter).checked
                checklistDialog.sendResult(
                    FilterSelection(
                        selection,
                        checked
                    )
                )
                checklistDialog.dismiss()
            }
            3 -> {
                val categoryDialog = reference as DateTimePickerFragment
                categoryDialog.dismiss()
                // The selected date is converted to a timestamp through DateTimeConverter and
                // paired with the chosen operator.
                categoryDialog.sendResult(
                    ValueFilter(
                        DateTimeConverter.toTimestamp(categoryDialog.getSelectedDate()),
                        categoryDialog.getSelectedOperator()
                    )
                )

            }
            7 -> {
                (reference as AmountDialog).dismiss()
            }
            14 -> {
                val itemStrip = reference as ItemStrip
                // The tapped tab's position comes from its view tag, which must hold an Int; with
                // no listener attached the click is ignored.
                val listener = itemStrip.listener as PositionListener?
                if (listener != null) {
                    listener.onPageSelected((view!!).tag as Int)
                }
            }
            // requireDialog throws IllegalStateException if the fragment has no dialog.
            8 -> ((reference as RecordDialog)).requireDialog().cancel()
            18 -> {
                // Focus and keyboard are handled on the activity held in
                // HeliosMobile.logoutNotifier. When that is null the step is skipped, but the
                // price is still copied below.
                val activity = HeliosMobile.logoutNotifier
                if (activity != null) {
                    val currentFocus = activity.currentFocus
                    if (currentFocus != null) {
                        currentFocus.clearFocus()
                    }
                    ViewFinder.hideKeyboard(activity)
                }
                val priceScript: RecordRow = reference as RecordRow
                // Overwrites aktualni_cena on the same row with the value read from stara_cena.
                priceScript.setDoubleValue(
                    "aktualni_cena",
                    priceScript.getDouble(
                        "stara_cena"
                    )
                )
            }
            13 -> {
                val scriptAction = reference as MessageBoxAction
                try {
                    // Any exception from the task is rethrown wrapped in RuntimeException, so it
                    // leaves onClick instead of being handled here.
                    scriptAction.task.run()
                } catch (e: java.lang.Exception) {
                    throw java.lang.RuntimeException(e)
                }
            }
            12 -> ((reference as InitLoginFragment)).submit()
            10 -> {
                val questionDialog = reference as SignatureFragment2
                ViewFinder.showDialog(
                    questionDialog,
                    questionDialog.id,
                    1,
                    0,
                    true,
                    false,
                    2131755164,
                    2131755163
                )
            }
            17 -> {
                val editFragment = reference as InventoryFragment
                val record = editFragment.getPrimaryDataSet()
                // Nothing happens when there is no primary data set.
                if (record != null) {
                    val currentRecord = editFragment.getPrimaryDataSet()
                    val key = record.getRoomFilter()
                    // The primary data set's room filter is the key into the controller's
                    // bucketsByRoom map. A missing or empty bucket lets the filters reset straight
                    // away.
                    val changeSet = currentRecord!!.controller.bucketsByRoom.get(key) as RoomBucket?
                    if (changeSet != null && !changeSet.entries.isEmpty()) {
                        // With pending entries, the dialog is anchored to the parent fragment when
                        // there is one and uses this fragment's id as request code. The method
                        // then returns, so resetFilters is not called on this click.
                        val baseReference = editFragment.parentFragment ?: editFragment
                        val requestCode = editFragment.id
                        val buttons = intArrayOf(2131755335, 2131755336)
                        val items = arrayOf<String>()
                        ViewFinder.showCustomDialog(
                            baseReference,
                            requestCode,
                            205,
                            0,
                            buttons,
                            true,
                            baseReference.getString(2131755332),
                            2131755331,
                            *items
                        )
                        return
                    }
                    editFragment.resetFilters(false)
                }
            }

            15 -> {
                val relationsFragment = reference as AttachmentDetailFragment
                try {
                    // The relation count for the record and the current user's init id select the
                    // relation rows, and only the first row's storage type is used.
                    val input: List<DynRelationEntity>? = HeliosMobile
                        .getDatabaseHelper()
                        .getDynRelationDao()
                        .queryForHegId(
                            relationsFragment.getFolderProvider().countRelations(relationsFragment.getRecordNumber()),
                            HeliosMobile.getCurrentUser().getInitialization().getInitId()
                        )

                    if (input != null && input.size > 0) {
                        val attachments = HeliosMobile.instance.session
                        val recordId = relationsFragment.getRecordNumber()
                        val relation = input[0].getAttachmentStorageType()
                        val downloadService = attachments.attachmentService
                        // No task is queued when the query finds no rows or the session has no
                        // attachment service; an SQLException also ends the click without any
                        // message.
                        if (downloadService != null) {
                            downloadService.enqueueTask(
                                AttachmentOpenAction(downloadService, recordId, relation, true)
                            )
                        }
                    }
                } catch (e: SQLException) {
                }
            }

            // Toggles the scanner torch.
            11 -> {
                val scannerDialog = reference as BarcodeScannerFragment
                // The branch follows the dialog's torchEnabled flag, which this handler only reads
                // and never sets.
                if (!scannerDialog.torchEnabled) {
                    (scannerDialog.getBinding().barcodeView as DecoratedBarcodeView).setTorchOn()
                } else {
                    val barcodeView = scannerDialog.getBinding().barcodeView as DecoratedBarcodeView
                    // The dialog's torchOn flag is cleared through its torch listener (HeaderList) and
                    // then refreshed, so the button state follows the torch.
                    barcodeView.setTorchOff()
                }
            }
            9 -> {
                val messageDialog = reference as RelatedRecordFragment
                messageDialog.createRecord("dialog")
            }

            16 -> {
                val locationFragment = reference as GpsRecordFragment
                try {
                    val latitude: Double = (locationFragment.recordSet as LocationRecord).latitude
                    val longitude: Double = (locationFragment.recordSet as LocationRecord).longitude
                    // Example: latitude 50.08 and longitude 14.42 give
                    // geo:50.08,14.42?q=50.08,14.42, with the coordinates in Kotlin's default
                    // Double text form repeated as the query point.
                    val geoUri = "geo:" + latitude + "," + longitude + "?q=" +
                            latitude + "," + longitude
                    val intent = Intent(
                        "android.intent.action.VIEW",
                        Uri.parse(geoUri)
                    )
                    // FLAG_ACTIVITY_NEW_TASK starts the handling app in a task of its own.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    locationFragment.startActivity(intent)
                    val firebaseAnalytics: FirebaseAnalytics =
                        (FirebaseAnalytics.getInstance(HeliosMobile.instance))
                    // The gps_navigate event is logged only after startActivity returns. If the
                    // record is not a LocationRecord or no app handles the geo URI, the
                    // exception's message is shown instead.
                    firebaseAnalytics.logEvent("gps_navigate", null)
                } catch (e: Exception) {
                    ViewFinder.showMessageDialog(locationFragment.activity, null, e.message)
                }

            }

            else -> ((reference as NumberInputField)).focusEditor(true)
        }
    }

}
