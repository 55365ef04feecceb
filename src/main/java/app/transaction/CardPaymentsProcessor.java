/*
 * Drives a card payment through an external payment app that is reached over a bound Android
 * service. A transaction starts with a state, and advance dispatches on it: Draft calls register,
 * which sends a serialized RegisterEntity; Registered calls getRequestType, which sends the
 * payment request and marks the transaction Requested; Requested starts a coroutine poller. Each
 * remote call writes a string and a callback binder into a Parcel, then reads back any exception
 * the service reported. The current transaction lives in a shared holder. Results and failures are
 * posted to two LiveData channels, after which the transaction is cleared and polling is stopped.
 */
package app.transaction;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import androidx.lifecycle.LifecycleCoroutineScope;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.lifecycle.MutableLiveData;

import app.activity.BaseActivity;
import app.datastore.RecordId;
import app.errors.ErrorMessages;
import app.events.TransactionEvent;
import app.config.ConfigurationException;
import app.maps.ViewFinder;
import app.services.CardServiceConnection;
import app.smartconnect.SmartconnectService;
import app.smartconnect.SmartconnectServiceProxy;
import app.smartconnect.SmartconnectServiceStub;
import app.tasks.SubscriptionAction;
import app.util.DateCalculator;

import events.EventBroadcaster;

import cn.nexgo.smartconnect.model.ReceiptType;
import cn.nexgo.smartconnect.model.RegisterEntity;
import cn.nexgo.smartconnect.model.TransactionRequestRedirectInfoEntity;
import cn.nexgo.smartconnect.model.TransactionRequestV2Entity;

import com.google.gson.Gson;
import com.google.firebase.analytics.FirebaseAnalytics;

import cz.quamefen.heliosmobile.HeliosMobile;

import java.util.Objects;

import kotlin.NoWhenBranchMatchedException;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Ref;
import kotlin.jvm.internal.CallableReference;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.reflect.KProperty;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;

/**
 * Owned by one BaseActivity, which is used for binding, as the lifecycle owner for polling and as
 * the redirect target.
 */
public final class CardPaymentsProcessor {
    /**
     * Property metadata for the transaction accessor: one entry that names the getter and its
     * return type signature.
     */
    public static final KProperty[] properties;

    static {
        MutablePropertyReference1Impl transactionProperty = new MutablePropertyReference1Impl(CallableReference.NO_RECEIVER, CardPaymentsProcessor.class, "transaction",
                "getTransaction()Lcz/quamefen/heliosmobile/cardpayments/CardPaymentsProcessor$Transaction;", 0);
        properties = new KProperty[]{transactionProperty};
    }

    /**
     * Serves as the Context for bindService, as the lifecycle owner whose scope runs the poller,
     * and as the class named in each payment request's redirect info.
     */
    public final BaseActivity parentActivity;

    /**
     * Recreated on every bind attempt in getService and passed to bindService.
     */
    public CardServiceConnection serviceConnection;
    /**
     * getService reads this and returns it once it is set; it is never assigned in this class, so
     * each getService call made while it is null starts another bind.
     */
    public SmartconnectService service;
    /**
     * The running poller job, or null; startPolling replaces it and stopPolling clears it.
     */
    public Job pollingJob;
    /**
     * Once true, setTransaction skips broadcasting, getService throws or returns null, and
     * failTransaction and onResult do nothing.
     */
    public boolean destroyed;
    /**
     * Turns the entities sent to the service into JSON.
     */
    public final Gson serializer = new Gson();

    /**
     * Holds the current transaction, or null; the constructor and setTransaction write it, and
     * getTransaction reads it.
     */
    public final Ref.ObjectRef transactionHolder;
    /**
     * Each event pairs the request's origin record with the outcome that was received.
     */
    public final MutableLiveData<TransactionEvent<TransactionOutcome>> resultEvents;
    /**
     * Each event pairs the request's origin record with the failure message.
     */
    public final MutableLiveData<TransactionEvent<String>> errorEvents;

    public CardPaymentsProcessor(BaseActivity parentActivity, Bundle savedInstanceState) {
        this.parentActivity = parentActivity;

        Transaction initialValue = null;
        // Without saved state the processor starts with no transaction.
        if (savedInstanceState != null) {
            if (Build.VERSION.SDK_INT >= 33) {
                // The transaction is restored from saved state under the key "transaction",
                // through the typed getter on API 33 and later.
                initialValue = savedInstanceState.getParcelable("transaction", Transaction.class);
            } else {
                // Untyped getter for older platforms, where the typed overload does not exist.
                initialValue = savedInstanceState.getParcelable("transaction");
            }
        }

        this.transactionHolder = new Ref.ObjectRef();
        this.transactionHolder.element = initialValue;
        this.resultEvents = new MutableLiveData<>();
        this.errorEvents = new MutableLiveData<>();
    }

    public final Transaction getTransaction() {
        Ref.ObjectRef holder = this.transactionHolder;
        return (Transaction) holder.element;
    }


    /**
     * When transaction is changed, notify broadcaster as well. Dropped when activity is being
     * destroyed.
     */
    public final void setTransaction(Transaction transaction) {
        Ref.ObjectRef thisRef = this.transactionHolder;

        Object currentValue = thisRef.element;
        // The new value is stored before any check, so it is kept even when the processor is
        // destroyed or when the title lookup below throws.
        thisRef.element = transaction;
        // Equal values, including null replaced by null, cause no broadcast.
        boolean unchanged = Objects.equals(currentValue, transaction);
        if (!unchanged) {
            CardPaymentsProcessor processor = this;
            boolean processorDestroyed = processor.destroyed;
            if (!processorDestroyed) {
                EventBroadcaster broadcaster = HeliosMobile.getCurrentUser().getBroadcaster();
                Integer titleId = null;

                // A null transaction broadcasts a null title; a sale and a void each map to their
                // own string resource id.
                if (transaction != null) {
                    TransactionRequest request = transaction.request;
                    int textId;
                    if (request instanceof SaleRequest) {
                        textId = 2131755126;
                    } else {
                        if (!(request instanceof VoidRequest)) {
                            // Any other request type ends here, with the new transaction already
                            // stored.
                            throw new NoWhenBranchMatchedException();
                        }
                        textId = 2131755656;
                    }
                    titleId = textId;
                }
                broadcaster.setTransactionTitle(titleId);
            }
        }
    }

    public final void startTransaction(TransactionRequest request) {
        // Continues only when ensureMainThread returns true for an action that carries this
        // request; otherwise nothing is set here.
        if (!DateCalculator.ensureMainThread(new SubscriptionAction(this, 2, request))) {
            return;
        }
        // Replaces any current transaction without cancelling it; advance then runs the step that
        // matches the new transaction's state.
        setTransaction(new Transaction(request));
        advance();
    }

    // Returns null while the connection to the service is still being established.
    public final SmartconnectService getService(boolean required) {
        // Checked exceptions thrown in this block leave the method undeclared, through
        // rethrowUnchecked.
        try {
            // After destruction, callers that require a service get an exception and all other
            // callers get null.
            if (this.destroyed) {
                if (required) {
                    throw new UnsupportedOperationException("CardPaymentsProcessor destroyed");
                }
                return null;
            }

            SmartconnectService currentService = this.service;
            if (currentService != null) {
                return currentService;
            }

            this.serviceConnection = new CardServiceConnection(1, this);

            Intent intent = new Intent();

            PackageManager packageManager = HeliosMobile.instance.getPackageManager();

            // The first package name is tried before the second; both use the same service class
            // name.
            PackageInfo packageInfo = ViewFinder.findPackage(packageManager, "com.globalpayments.atom.dev");
            if (packageInfo == null) {
                packageInfo = ViewFinder.findPackage(packageManager, "com.globalpayments.atom");
            }

            String packageName;
            if (packageInfo != null) {
                packageName = packageInfo.packageName;
            } else {
                packageName = null;
            }

            // If neither package is installed, this fails with a configuration error whose message
            // comes from a string resource.
            if (packageName == null) {
                String string = HeliosMobile.instance.getString(2131755125);
                throw new ConfigurationException(string);
            }

            ComponentName componentName = new ComponentName(packageName,
                    "com.globalpayments.atom.data.external.api.NexgoAPIService");
            intent.setComponent(componentName);

            Context context;
            CardServiceConnection connection;
            try {
                int bindingFlags = 1;

                // API 34 and later pass a different flag value to the bind.
                if (Build.VERSION.SDK_INT >= 34) {
                    bindingFlags = 513;
                }

                context = this.parentActivity;
                connection = this.serviceConnection;

                // bindService only starts the connection, so the service is not available on
                // return and this call still yields null.
                context.bindService(intent, connection, bindingFlags);
            } catch (Exception exception) {
                // Any bind failure becomes a configuration error whose message ends with a
                // description of the cause.
                String message = "Nepoda\u0159ilo se p\u0159ipojit k GP tom aplikaci - "
                        .concat(ErrorMessages.describe(exception));
                throw new ConfigurationException(message);
            }

            return null;
        } catch (Throwable throwable) {
            throw rethrowUnchecked(throwable);
        }
    }

    public final void register() throws ConfigurationException, RemoteException {
        // A null service means the bind is still pending, so nothing is sent and the step is left
        // undone.
        SmartconnectService service = getService(true);
        if (service == null) {
            return;
        }

        Transaction transaction = requireTransaction();
        // Registration happens at most once: the transaction must be Draft and must not have an id
        // yet.
        boolean isDraft = transaction.state == TransactionState.Draft;
        if (!isDraft) {
            throw new ConfigurationException("Transakce ji\u017e byla zaregistrov\u00e1na.");
        }
        if (transaction.transactionId != null) {
            throw new ConfigurationException("Transakce ji\u017e byla zaregistrov\u00e1na.");
        }

        // A default-constructed RegisterEntity, serialized to JSON, is the registration payload.
        RegisterEntity entity = new RegisterEntity();
        String string = serializer.toJson(entity);

        // The callback binder receives the service's answer; this method does not change the
        // transaction's state.
        TransactionCallback callback = new TransactionCallback(this, transaction, 2);

        SmartconnectServiceProxy proxy = (SmartconnectServiceProxy) service;
        Parcel transactionData = Parcel.obtain();
        Parcel responseData = Parcel.obtain();
        try {
            // The call writes the interface token, the JSON and the callback, then uses
            // transaction code 5 with no flags, so it waits for the reply.
            transactionData.writeInterfaceToken("cn.nexgo.smartconnect.ISmartconnectService");
            transactionData.writeString(string);
            transactionData.writeStrongBinder(callback);
            if (!proxy.remote.transact(5, transactionData, responseData, 0)) {
                int defaultAdapterTransact = SmartconnectServiceStub.defaultTransactionCode;
            }
            // Rethrows an exception that the service wrote into the reply.
            responseData.readException();
        } finally {
            // Both parcels are recycled whether or not the call succeeded.
            responseData.recycle();
            transactionData.recycle();
        }
    }


    public final void getRequestType() throws ConfigurationException, RemoteException {
        SmartconnectService service2 = getService(true);
        if (service2 == null) {
            return;
        }

        Transaction transaction = requireTransaction();

        // Only a Registered transaction can be requested; a transaction in any other state fails
        // here.
        boolean isRegistered = transaction.state == TransactionState.Registered;
        if (!isRegistered) {
            throw new ConfigurationException("Transakce ji\u017e byla odesl\u00e1na, nebo nebyla zaregistrov\u00e1na.");
        }

        Context context;
        context = parentActivity;

        TransactionRequestV2Entity requestV2 = new TransactionRequestV2Entity();

        // The id obtained from registration is required to build the request.
        String transactionId = transaction.transactionId;
        if (transactionId == null) {
            throw new ConfigurationException("Transakce nebyla zaregistrovan\u00e1.");
        }
        requestV2.setTransactionID(transactionId);
        // Asks the payment app to print a paper receipt itself.
        requestV2.setPrintByPaymentApp(true);
        requestV2.setPreferableReceiptType(ReceiptType.PRINT);

        // The redirect info names this app's package and the class of the parent activity.
        TransactionRequestRedirectInfoEntity redirect = new TransactionRequestRedirectInfoEntity();
        redirect.setPackageName(context.getPackageName());
        redirect.setClazz(context.getClass().getName());

        requestV2.setRedirectInfo(redirect);

        // The transaction's request adds its own fields to the entity.
        transaction.request.fillRequest(requestV2);

        String string3 = this.serializer.toJson(requestV2);
        TransactionCallback callback = new TransactionCallback(this, transaction, 3);

        SmartconnectServiceProxy proxy = (SmartconnectServiceProxy) service2;
        Parcel transactionData = Parcel.obtain();
        Parcel responseData = Parcel.obtain();
        try {
            transactionData.writeInterfaceToken("cn.nexgo.smartconnect.ISmartconnectService");
            transactionData.writeString(string3);
            transactionData.writeStrongBinder(callback);
            // Same call pattern as in register, but with transaction code 6 and the serialized
            // request.
            if (!proxy.remote.transact(6, transactionData, responseData, 0)) {
                int defaultAdapterTransact = SmartconnectServiceStub.defaultTransactionCode;
            }
            responseData.readException();
        } finally {
            responseData.recycle();
            transactionData.recycle();
        }

        // Set only after readException returns, so a failed call leaves the transaction Registered
        // and a later advance repeats this step.
        transaction.state = TransactionState.Requested;
    }

    public final Transaction requireTransaction() {
        try {
            Transaction transaction = this.getTransaction();
            // A missing transaction becomes a configuration error, which is rethrown unchecked.
            if (transaction == null) {
                throw new ConfigurationException("Aktu\u00e1ln\u00ed transakce nen\u00ed k dispozici.");
            }
            return transaction;
        } catch (Throwable throwable) {
            throw rethrowUnchecked(throwable);
        }
    }

    public final void failTransaction(String message) {
        // Continues only when ensureMainThread returns true for an action that carries this
        // message.
        if (!DateCalculator.ensureMainThread(new SubscriptionAction(this, 3, message))) {
            return;
        }
        if (!this.destroyed) {
            Transaction transaction = this.getTransaction();
            if (transaction != null) {
                RecordId originRecord = transaction.request.getOriginRecord();
                // Without an origin record nothing is posted, and the transaction and the poller
                // stay in place.
                if (originRecord != null) {
                    MutableLiveData eventsChannel = this.errorEvents;
                    TransactionEvent event = new TransactionEvent(originRecord, message);
                    eventsChannel.setValue(event);

                    // Clearing the transaction also broadcasts a null title.
                    this.setTransaction(null);
                    this.stopPolling();
                }
            }
        }
    }

    public final void handleError(Throwable error) {
        com.google.firebase.crashlytics.FirebaseCrashlytics reporter = com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance();
        // The transaction's string form is logged before the exception, so the report shows which
        // transaction was in progress.
        reporter.log("Transaction=" + this.getTransaction());
        reporter.recordException(error);

        this.failTransaction(ErrorMessages.describe(error));
    }

    public final void advance() {
        Transaction transaction = getTransaction();
        if (transaction == null) {
            return;
        }
        try {
            // Draft registers, Registered sends the payment request and Requested starts polling;
            // any other state does nothing.
            switch (transaction.state) {
                case Draft:
                    register();
                    break;
                case Registered:
                    getRequestType();
                    break;
                case Requested:
                    startPolling();
                    break;
                default:
                    break;
            }
        } catch (Exception exception) {
            // An exception from any step, including a missing payment app, is reported and fails
            // the current transaction.
            handleError(exception);
        }
    }

    public final void startPolling() {
        Job currentJob = this.pollingJob;
        // Cancelling the earlier job keeps a single poller running.
        if (currentJob != null) {
            currentJob.cancel(null);
        }

        // The activity's lifecycle scope, created and registered on first use.
        LifecycleCoroutineScope scope = LifecycleOwnerKt.getLifecycleScope(parentActivity);

        // The job runs in the activity's lifecycle scope, so it is cancelled when that lifecycle
        // is destroyed.
        this.pollingJob = BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new TransactionPoller(this, null));
    }

    public final void stopPolling() {
        Job currentJob = this.pollingJob;
        if (currentJob != null) {
            currentJob.cancel(null);
        }
        this.pollingJob = null;
    }

    public static final void onResult(CardPaymentsProcessor processor, TransactionOutcome result) {
        // Ignored when ensureMainThread returns false or when the processor is destroyed.
        if (DateCalculator.ensureMainThread(new SubscriptionAction(processor, 4, result)) && !processor.destroyed) {
            Transaction transaction = processor.getTransaction();
            String transactionId;
            if (transaction != null) {
                transactionId = transaction.transactionId;
            } else {
                transactionId = null;
            }
            // A result that does not belong to the current transaction is only reported.
            if (!Objects.equals(transactionId, result.transactionId)) {
                // On a mismatch, both ids and the result's origin are logged and a non-fatal
                // exception is recorded; the current transaction and the poller are left
                // untouched.
                com.google.firebase.crashlytics.FirebaseCrashlytics reporter = com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance();
                reporter.log("Current transaction id: " + transactionId + ", result id: " + result.transactionId
                        + ", result origin: " + result.origin);
                reporter.recordException(new ConfigurationException("Transaction result dropped."));
            } else {
                FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(HeliosMobile.instance);
                Bundle bundle = new Bundle();

                String kind;
                // A sale or a void sets the analytics kind; any other request type throws.
                if (processor.requireTransaction().request instanceof SaleRequest) {
                    kind = "sale";
                } else {
                    if (!(processor.requireTransaction().request instanceof VoidRequest)) {
                        throw new NoWhenBranchMatchedException();
                    }
                    kind = "void";
                }

                bundle.putString("kind", kind);

                String success = "failed";
                // CompletedOutcome and ProcessingOutcome count as success, ApprovedOutcome and
                // UnfinishedOutcome count as failed, and any other outcome throws.
                if (!(result instanceof CompletedOutcome) && !(result instanceof ProcessingOutcome)) {
                    if (!(result instanceof ApprovedOutcome) && !(result instanceof UnfinishedOutcome)) {
                        throw new NoWhenBranchMatchedException();
                    }
                } else {
                    success = "success";
                }

                bundle.putString("result", success);
                bundle.putString("provider", "GPtom");

                analytics.logEvent("card_transaction", bundle);

                // Unlike in failTransaction, the result is posted even when the origin record is
                // null.
                RecordId originRecord = processor.requireTransaction().request.getOriginRecord();

                TransactionEvent event = new TransactionEvent(originRecord, result);
                processor.resultEvents.setValue(event);
                processor.setTransaction(null);
                processor.stopPolling();
            }
        }
    }

    public static final void cancelTransaction(CardPaymentsProcessor processor, Transaction transaction) {
        try {
            String transactionId = transaction.transactionId;
            // A transaction that never received an id is not sent to the service.
            if (transactionId != null) {
                SmartconnectService service2 = processor.getService(true);
                // A bind that is still pending also returns without sending anything.
                if (service2 == null) {
                    return;
                }
                String token = "cn.nexgo.smartconnect.ISmartconnectService";
                TransactionCallback callback = new TransactionCallback(processor, transaction, 0);
                SmartconnectServiceProxy proxy = (SmartconnectServiceProxy) service2;

                Parcel transactionData = Parcel.obtain();
                Parcel responseData = Parcel.obtain();

                try {
                    transactionData.writeInterfaceToken(token);
                    // Only the transaction id is sent, with transaction code 7; the transaction's
                    // state is not changed here.
                    transactionData.writeString(transactionId);
                    transactionData.writeStrongBinder(callback);

                    boolean adapterTransact = proxy.remote.transact(7, transactionData, responseData, 0);
                    if (!adapterTransact) {
                        int defaultAdapterTransact = SmartconnectServiceStub.defaultTransactionCode;
                    }

                    // Rethrows an exception that the service wrote into the reply.
                    responseData.readException();
                } finally {
                    responseData.recycle();
                    transactionData.recycle();
                }
            }
        } catch (Throwable throwable) {
            throw rethrowUnchecked(throwable);
        }
    }

    /**
     * Throws the given throwable unchanged. The cast to T is erased, so checked exceptions pass
     * through without being declared. It never returns; the RuntimeException return type only lets
     * callers write throw.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
