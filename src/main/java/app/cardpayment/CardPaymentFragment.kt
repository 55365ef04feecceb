/*
 * Runs payment collection for a record form: cash is added straight to the document, and card
 * payments go to an external payment processor. The flow starts in handleEetAction, which opens a
 * payment dialog unless a receipt is already accepted. handleFormResult then handles the dialog's
 * end actions. End action 101 books cash or opens a mode choice, and end action 102 books the
 * chosen cash amount or starts a card sale. Sale outcomes arrive asynchronously through processor
 * events observed in onViewCreated. processOutcome turns each outcome into a new terminal payment
 * record, linked to the source document, and submits it.
 */
package app.cardpayment

import android.view.View
import android.widget.Toast
import app.activity.BaseActivity
import app.transaction.ApprovedOutcome
import app.transaction.CompletedOutcome
import app.transaction.ReferencedOutcome
import app.transaction.SaleRequest
import app.transaction.TransactionOutcome
import app.transaction.ProcessorUtilsKt.processorOf
import app.datastore.LoadMode
import app.datastore.RecordEntity
import app.eet.receipt.AbstractReceiptSender
import app.config.ConfigurationException
import app.form.RecordFormFragment
import app.observe.RecordResultObserver
import app.printer.PrinterException
import app.sync.FolderRecords
import app.maps.ViewFinder
import cz.quamefen.heliosmobile.HeliosMobile
import cz.quamefen.heliosmobile.R
import app.invoice.CashDocument
import app.invoice.Document
import app.invoice.TerminalState
import app.invoice.TerminalPaymentRecord
import app.dialog.MultiModeDialog
import app.dialog.PaymentDialog
import app.dialog.PaymentMode
import app.dialog.DialogResult2
import app.dialog.PaymentResult
import cz.quamefen.heliosmobile.soap.datacontract.ConfirmPolicy

open class CardPaymentFragment : RecordFormFragment() {

    override fun getRecordSet(): RecordEntity? = getPaymentRecord()

    @Throws(ConfigurationException::class)
    override fun handleFormResult(function: Int, endAction: Int, resultValue: Any) {
        // 101 and 102 are the request codes passed to showFragment by handleEetAction and by the
        // 101 branch itself, so the two dialogs chain; any other end action falls back to the base
        // class.
        when (endAction) {
            101 -> {
                val paymentResult = resultValue as PaymentResult
                // When no payment app is installed or the document cannot take cards, the amount
                // is booked at once and the mode-choice dialog is skipped.
                if (isCashPayment) {
                    addPaymentAmount(paymentResult)
                } else {
                    MultiModeDialog(requireContext(), parentFragment ?: this, paymentResult).showFragment(0, 102)
                }
            }
            102 -> {
                val (paymentMode, paymentParams) = (resultValue as DialogResult2).let { it.method to it.paymentParams }
                // 0 = cash, 1 = card
                when (paymentMode.ordinal) {
                    0 -> addPaymentAmount(paymentParams)
                    1 -> {
                        val document = getPaymentRecord()
                        // These configuration checks all throw before a transaction is started, so
                        // a misconfigured folder never reaches the terminal.
                        if (document !is CardPayable)
                            throw ConfigurationException("Třída nepodporuje platby kartou.")
                        val folderInfo = HeliosMobile.getCurrentUser().cardPaymentFolder
                            ?: throw ConfigurationException("Uživatel musí mít v konfiguraci nastaven právě jeden pořadač třídy Platby kartou.")
                        folderInfo.masterRelationMaps
                        // processOutcome later writes this relation and this attribute into the
                        // new payment record, so both must already be synchronized in the folder.
                        if (folderInfo.masterRelationMaps.findRelation("lcs_uda_platby_kartou_mobile_podklad") == null)
                            throw ConfigurationException("Pořadač ${folderInfo.folderName} ( nemá synchronizovaný vztah \"lcs_uda_platby_kartou_mobile_podklad\".")
                        folderInfo.masterRelationMaps
                        if (folderInfo.masterRelationMaps.getAttribute("lcs_uda_platby_kartou_gp_tom_local_id") == null)
                            throw ConfigurationException("Pořadač ${folderInfo.folderName} nemá synchronizovaný atribut \"lcs_uda_platby_kartou_gp_tom_local_id\".")
                        // The sale result is not returned here; it arrives later through the
                        // processor's event streams observed in onViewCreated.
                        val processor = processorOf(this)
                        val recordId = recordData
                        val cashDocument = document as CashDocument
                        val order = cashDocument.header.getAttribute("zakazka")
                        // The order name is optional: it stays null when the header has no
                        // "zakazka" attribute.
                        val orderName = if (order != null)
                            cashDocument.dataSource.getDisplayName(order.value, order.nonsubClassId)
                        else null
                        processor.startTransaction(SaleRequest(recordId, orderName, paymentParams.amountPaid))
                    }
                }
            }
            else -> super.handleFormResult(function, endAction, resultValue)
        }
    }

    /**
     * Looks for the development package first and then the production one. The result is true if
     * neither is found or the document is not CardPayable. For example, with the app installed and
     * a CardPayable document it is false, and card payment is offered.
     */
    val isCashPayment: Boolean
        get() = HeliosMobile.instance.packageManager.let { packageManager ->
            val packageInfo = ViewFinder.findPackage(packageManager, "com.globalpayments.atom.dev")
                ?: ViewFinder.findPackage(packageManager, "com.globalpayments.atom")
            packageInfo?.packageName == null || getPaymentRecord() !is CardPayable
        }

    final override fun handleEetAction(function: Int, eetRecordEntity: AbstractReceiptSender, eetMode: ConfirmPolicy) {
        // A document that already has an accepted receipt skips payment collection entirely. A
        // PrinterException raised while the dialog is being built or shown is reported to the
        // user, not rethrown.
        if (eetRecordEntity.hasAcceptedReceipt()) super.handleEetAction(function, eetRecordEntity, eetMode) else try {
            val amountDisposable = getPaymentRecord()!!.let { document ->
                PaymentDialog(requireContext(), parentFragment ?: this, function, eetMode,
                    if (isCashPayment) PaymentMode.Cash else PaymentMode.Select,
                    document.total,
                    document.baseTotal,
                    document.collectedAmount)
            }
            // Request code 101 routes the dialog's PaymentResult back into handleFormResult.
            amountDisposable.showFragment(0, 101)
        } catch (e: PrinterException) {
            ViewFinder.showError(context, e)
        }
    }

    final override fun onViewCreated(view: View, savedInstanceState: android.os.Bundle?) {
        val processor = processorOf(this)
        // Both observers are tied to the view lifecycle, so outcomes are handled only while the
        // view exists. Results go to the static processOutcome, and errors are shown as messages.
        processor.resultEvents.observe(viewLifecycleOwner, RecordResultObserver(recordData, 3) { processOutcome(this, it) })
        processor.errorEvents.observe(viewLifecycleOwner, RecordResultObserver(recordData, 3) { ViewFinder.showError(context, null, it) })
    }

    /**
     * The cast is to a nullable Document, so a missing form gives null, while a non-Document form
     * would throw ClassCastException.
     */
    open fun getPaymentRecord(): Document? = getFormOrLoad(0) as Document?

    fun addPaymentAmount(result: PaymentResult) {
        // Does nothing when there is no payment record.
        getPaymentRecord()?.run {
            // A missing field value counts as 0.0. For example, 120.0 already collected plus 30.0
            // paid stores 150.0.
            header.setDoubleValue(fieldName, (header.getDouble(fieldName) ?: 0.0) + result.amountPaid)
            sync()
            // Maps the receipt mode to a print code: ordinal 0 gives 3, ordinal 1 gives 4, and any
            // other ordinal throws.
            val code = when (result.eetMode.ordinal) {
                0 -> 3
                1 -> 4
                else -> throw NoWhenBranchMatchedException()
            }
            printReceipt(result.templateId, code)
        }
    }

    companion object {
        @JvmStatic
        @Throws(ConfigurationException::class)
        fun processOutcome(fragment: CardPaymentFragment, result: TransactionOutcome) {
            // Only ReferencedOutcome is accepted; every other outcome type ends in the
            // ConfigurationException at the bottom.
            if (result is ReferencedOutcome) {
                val document: Document? = fragment.getPaymentRecord()
                if (document !is CardPayable)
                    throw ConfigurationException("Třída nepodporuje platby kartou.")
                val folderManager = HeliosMobile.instance.session ?: throw NullPointerException("userContainer null")

                val folderInfo = HeliosMobile.getCurrentUser().cardPaymentFolder
                    ?: throw ConfigurationException("Uživatel musí mít v konfiguraci nastaven právě jeden pořadač třídy Platby kartou.")

                // Loads a fresh record from the card payment folder's cache and casts it to
                // TerminalPaymentRecord; a different type would throw ClassCastException.
                val item = folderManager.getFolderCache(folderInfo.folderId).loadRecordDefault(0,
                    1, 0, LoadMode.DEFAULT) as TerminalPaymentRecord
                val state: TerminalState

                item.header.run {
                    setString("stav", "P")

                    setDoubleValue("castka_celkem", result.amount)
                    setString("lcs_uda_platby_kartou_gp_tom_local_id", result.statusText)
                    setString("datum_platby", result.receipt)
                    setString("variabilni_symbol", result.reference)
                    setString("cislo_terminalu", result.token)

                    // A CompletedOutcome also fills in the card details and yields Ok, while an
                    // ApprovedOutcome yields Declined; the chosen state's code is stored on the
                    // record.
                    state = when (result) {
                        is CompletedOutcome -> {
                            setString("cislo_platebni_karty", result.cardNumber)
                            setString("typ_karty_text", result.cardHolder)
                            setString("autorizacni_kod", result.authCode)
                            setString("cislo_davky", result.cardType)
                            TerminalState.Ok
                        }
                        is ApprovedOutcome -> TerminalState.Declined
                    }
                    setString("stav_platby_terminal", state.code)

                    val cashDocument = document as CashDocument
                    // Links the new record to the source document through the relation that
                    // handleFormResult required to be synchronized.
                    setAttribute(cashDocument.recordId, "lcs_uda_platby_kartou_mobile_podklad")

                    setAttribute(cashDocument.header.getAttribute("zakazka"), "podklad")
                }
                // The record is synchronized before the user is notified and before the records
                // are submitted.
                item.sync()
                // Ok shows a short toast; a Declined ApprovedOutcome shows an error dialog that
                // includes the outcome's code.
                if (state == TerminalState.Ok)
                    (fragment.activity as BaseActivity?)?.let {
                        Toast.makeText(it.applicationContext,
                            R.string.card_payment_status_success, Toast.LENGTH_SHORT).show()
                    }
                else if (result is ApprovedOutcome)
                    ViewFinder.showMessageDialog(fragment.requireContext(), fragment.getString(R.string.error_common),
                        fragment.getString(R.string.card_payment_error_status_message, result.code))
                // Submits the fragment's own folder and record pair, not the new payment record.
                folderManager.submitRecords(mutableListOf(FolderRecords(
                    fragment.folderNumber, fragment.recordNumber)), true, true)
            } else
                throw ConfigurationException("Očekáván výsledek typu Sale.")
        }
    }
}
