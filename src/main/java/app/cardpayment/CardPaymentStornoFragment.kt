/*
 * Voids a card payment made earlier for a terminal payment record. createHeader offers a process
 * button only for a successful payment that has a stored transaction identifier, and only while
 * the payment app is installed. A dialog result with end action 101 and first value 2 starts a
 * void request with that identifier. Outcomes come back through processor events. A processing
 * outcome marks the record voided, refreshes the header and submits the related records; pending
 * or expired outcomes show alerts.
 */
package app.cardpayment

import android.view.View
import app.transaction.ExpiredOutcome
import app.transaction.PendingOutcome
import app.transaction.ProcessingOutcome
import app.transaction.TransactionOutcome
import app.transaction.UnfinishedOutcome
import app.transaction.VoidRequest
import app.transaction.ProcessorUtilsKt.processorOf
import app.datastore.MessageBoxAction
import app.cardpayment.ErrorDialogAction
import app.datastore.RecordInfoMessage
import app.datastore.RecordEntity
import app.config.ConfigurationException
import app.form.RecordFormFragment
import app.observe.RecordResultObserver
import app.sync.FolderRecords
import app.maps.ViewFinder
import cz.quamefen.heliosmobile.HeliosMobile
import cz.quamefen.heliosmobile.R
import cz.quamefen.heliosmobile.db.user.record.specific.PaymentRelations
import app.invoice.TerminalState
import app.invoice.TerminalPaymentRecord
import app.printer.TaskRunner

class CardPaymentStornoFragment : RecordFormFragment() {

    override fun getRecordSet(): RecordEntity? = getFormOrLoad(0) as TerminalPaymentRecord?

    @Throws(ConfigurationException::class)
    override fun handleFormResult(function: Int, endAction: Int, result: Any?) {
        when (endAction) {
            // Only a result whose first value is 2 starts a void; other values are ignored. A
            // missing record or transaction identifier throws before anything is sent.
            101 -> if ((result as app.dialog.IntPair).first == 2) processorOf(this).startTransaction(
                VoidRequest(recordData, (getFormOrLoad(0) as TerminalPaymentRecord?)?.let {
                    it.header.getString("lcs_uda_platby_kartou_gp_tom_local_id")
                } ?: throw NullPointerException("Chybí parametry pro storno")))
            else -> super.handleFormResult(function, endAction, result)
        }
    }

    /**
     * Returns null, and so shows no header message, when the token is empty, the state is not Ok,
     * or no payment app package is found.
     */
    override fun createHeader(): RecordInfoMessage? = (getFormOrLoad(0) as TerminalPaymentRecord?)?.let { document ->
        val transactionToken = document.header.getString("lcs_uda_platby_kartou_gp_tom_local_id")
        if (!transactionToken.isNullOrEmpty() && document.terminalState == TerminalState.Ok) {
            val packageManager = HeliosMobile.instance.packageManager
            val packageInfo = ViewFinder.findPackage(packageManager, "com.globalpayments.atom.dev")
                ?: ViewFinder.findPackage(packageManager, "com.globalpayments.atom")
            packageInfo?.packageName?.let {
                RecordInfoMessage(HeliosMobile.instance.getString(R.string.card_payment_status_success),
                    listOf(MessageBoxAction(R.string.card_payment_status_process_button,
                        TaskRunner(21, this), true)))
            }
        } else null
    }

    override fun onViewCreated(view: View, savedInstanceState: android.os.Bundle?) {
        processorOf(this).run {
            // Observers are tied to the view lifecycle; results go to processOutcome and errors
            // are shown as messages.
            resultEvents.observe(viewLifecycleOwner, RecordResultObserver(recordData, 3) { processOutcome(this@CardPaymentStornoFragment, it) })
            errorEvents.observe(viewLifecycleOwner, RecordResultObserver(recordData, 3) { ViewFinder.showError(context, null, it) })
        }
    }

    companion object {
        @JvmStatic
        @Throws(ConfigurationException::class)
        fun processOutcome(fragment: CardPaymentStornoFragment, result: TransactionOutcome) {
            // Only UnfinishedOutcome is accepted; any other type throws ConfigurationException.
            if (result is UnfinishedOutcome) {
                when (result) {
                    is PendingOutcome -> ViewFinder.showAlert(fragment.requireContext(), R.string.error_common, R.string.card_payment_void_error_message)
                    is ExpiredOutcome -> ViewFinder.showAlert(fragment.requireContext(), R.string.error_common, R.string.card_payment_void_error_message_ex)
                    is ProcessingOutcome -> {
                        val paymentRecord = fragment.getFormOrLoad(0) as TerminalPaymentRecord?
                            ?: throw NullPointerException("entity null")
                        // Once the state is Voided, the updateHeader call below re-runs
                        // createHeader, which now returns null, so the process button disappears.
                        paymentRecord.header.setString("stav_platby_terminal", TerminalState.Voided.code)
                        paymentRecord.sync()
                        fragment.updateHeader(false)
                        // With no session the record stays voided locally, but no related records
                        // are submitted.
                        HeliosMobile.instance.session?.let { folderManager ->
                            val resolver by lazy { folderManager.getActiveFolderCache() }
                            // Each name in PaymentRelations.names whose attribute is set gives a
                            // folder and record pair. Attributes that are missing, or whose record
                            // resolves to folder 0 or below, are dropped. For example, two linked
                            // records of which one resolves to folder 0 submit just one pair.
                            val records = PaymentRelations.names.mapNotNull { name ->
                                paymentRecord.header.getAttribute(name)?.let { recordId ->
                                    val folderNumber = resolver.getFolderId(recordId)
                                    if (folderNumber > 0) FolderRecords(folderNumber, recordId.value) else null
                                }
                            }
                            folderManager.submitRecords(mutableListOf(*records.toTypedArray()), true, true)
                            fragment.folderNumber
                            listOf(fragment.recordNumber)
                        }
                    }
                }
            }
            else
                throw ConfigurationException("Očekáván výsledek typu Void.")
        }
    }
}
