/*
 * Adapts one object held in target to many callback interfaces, so one instance can serve several
 * roles: a map wrapper, a consent map, a Reed-Solomon decoder over a Galois field, a WorkManager
 * constraint filter, a session tracker, a menu and toolbar relay, a list click handler, a barcode
 * debouncer or a SQL value renderer. The constructor chosen fixes kind and target. Each method
 * then casts target to the type it needs, so calling a method meant for another role throws
 * ClassCastException. kind also picks the branch in onItemClick, onSelectionChanged, onDetachView
 * and toString. The consent role round-trips through toString and fromSerialized, and the menu
 * role relies on presenterMenu, menuCallback and menuFragments, which no constructor sets.
 */
package app.dispatch2;

import android.app.Activity;
import android.app.ActivityManager;
import android.os.BadParcelableException;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.NetworkOnMainThreadException;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.view.menu.BaseMenuPresenter;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPresenter;
import androidx.appcompat.view.menu.SubMenuBuilder;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Logger;
import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.utils.taskexecutor.TaskExecutor;
import androidx.work.impl.constraints.controllers.*;

import com.google.android.gms.internal.measurement.t4_2;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.zxing.common.reedsolomon.ReedSolomonException;

import cz.quamefen.heliosmobile.gui.activities.HomeActivity;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import app.datastore.Record;
import app.datastore.RecordId;
import app.datastore.RecordRow;
import app.dialog.BarcodeScannerFragment;
import app.dialog.TemplateChooserDialog;
import app.expr.ValueType;
import app.galois.GaloisField;
import app.galois.GaloisPoly;
import app.expression.EvalException;
import app.form.EditMode;
import app.form.RecordBase;
import app.form.RecordFormFragment;
import app.form.RecordFormListener;
import grid.SelectionListener;
import app.ui2.RelationRecord;
import app.settings.WorklistBaseFragment;
import app.sql.SqlRenderer;
import app.table.FileSelection;

import y1.B0_2;
import y1.g1_2;
import y1.r1;
import y1.v1_2;

public class ActionDispatcher implements PageEvents, SqlRenderer, MenuPresenter.Callback, BoundsCallback, MenuBuilder.Callback,
        c1.i_2, com.journeyapps.barcodescanner.BarcodeCallback, SelectionListener, OnCompleteListener, v1_2, y1.P_2 {
    /**
     * Fixed at construction. Besides recording which constructor ran, it selects branches: 10
     * treats target as a worklist fragment and any other kind as a record form in the click and
     * selection handlers, and 19 switches toString to the consent format.
     */
    public final int kind;
    /**
     * Public and mutable; its runtime type must match the role of whichever method is called. The
     * int constructor leaves it null for kind 21.
     */
    public Object target;
    /** State of the copied menu presenter and toolbar callbacks that their public API does not hand out. */
    public MenuBuilder presenterMenu;
    /**
     * Receives onMenuItemSelected and onMenuModeChange after the local handling; when null,
     * onMenuItemSelected returns false and mode changes are not forwarded.
     */
    public MenuBuilder.Callback menuCallback;
    /**
     * Copy-on-write, so fragments can be added or removed while onMenuModeChange iterates; each
     * gets onPrepareOptionsMenu only while the toolbar's overflow menu is not showing.
     */
    public final CopyOnWriteArrayList<Fragment> menuFragments = new CopyOnWriteArrayList<>();

    /**
     * Builds the default target for a kind: 11 a FrameMetricsAggregator, 14 a main-thread Handler
     * with asynchronous messages, 18 the cookie jar that stores nothing, 19 an empty consent map,
     * 21 nothing, and any other kind an empty ArrayList.
     */
    public ActionDispatcher(int kind) {
        this.kind = kind;
        switch (kind) {
            case 11:
                if (Build.VERSION.SDK_INT >= 24) {
                    target = new androidx.core.app.FrameMetricsAggregator();
                } else {
                    target = new androidx.core.app.FrameMetricsAggregator();
                }
                return;
            case 14:
                {
                    Looper mainLooper = Looper.getMainLooper();
                    Handler handler;
                    if (Build.VERSION.SDK_INT >= 28) {
                        handler = Handler.createAsync(mainLooper);
                    } else {
                        // async handler through the hidden constructor on older platforms
                        try {
                            handler = (Handler) Handler.class
                                    .getDeclaredConstructor(Looper.class, Handler.Callback.class, boolean.class)
                                    .newInstance(mainLooper, null, Boolean.TRUE);
                        } catch (IllegalAccessException | InstantiationException | NoSuchMethodException e) {
                            // If the constructor cannot be found, accessed or instantiated, a
                            // plain main-looper Handler is used instead, so the caller still gets
                            // a working handler whose messages are not asynchronous.
                            Log.w("HandlerCompat", "Unable to invoke Handler(Looper, Callback, boolean) constructor",
                                    e);
                            handler = new Handler(mainLooper);
                        } catch (InvocationTargetException e) {
                            // An exception thrown inside the constructor itself is rethrown
                            // unwrapped when it is a RuntimeException or Error, and wrapped in a
                            // RuntimeException otherwise.
                            Throwable cause = e.getCause();
                            if (cause instanceof RuntimeException) {
                                throw (RuntimeException) cause;
                            }
                            if (cause instanceof Error) {
                                throw (Error) cause;
                            }
                            throw new RuntimeException(cause);
                        }
                    }
                    target = handler;
                    return;
                }
            case 18:
                target = okhttp3.CookieJar.NO_COOKIES;
                return;
            case 19:
                target = new EnumMap<>(y1.v0_2.class);
                return;
            case 21:
                return;
            default:
                target = new ArrayList<>();
                return;
        }
    }

    private final void doNothing() {}

    private final void ignore() {}

    private final void skip() {}

    private final void pass() {}

    private final void rest() {}

    /**
     * Parses the format toString writes for kind 19: a leading '1', then one character per y1.v0_2
     * constant in declaration order. The string must be longer than the number of constants. With
     * three constants, "1ab" is too short and yields an empty map, while "1abc" is read.
     * Characters past the last constant are ignored, and a first character other than '1' also
     * gives an empty map.
     */
    public static ActionDispatcher fromSerialized(String serialized) {
        EnumMap map = new EnumMap<>(y1.v0_2.class);
        if (serialized.length() > y1.v0_2.values().length && serialized.charAt(0) == '1') {
            y1.v0_2[] types = y1.v0_2.values();
            int index = 1;
            for (y1.v0_2 type : types) {
                char code = serialized.charAt(index);
                index++;
                // A character that matches no y1.j_2 code falls back to UNSET instead of failing
                // the parse.
                y1.j_2 source = y1.j_2.UNSET;
                for (y1.j_2 candidate : y1.j_2.values()) {
                    if (candidate.n == code) {
                        source = candidate;
                        break;
                    }
                }
                map.put(type, source);
            }
            return new ActionDispatcher(map);
        }
        return new ActionDispatcher(19);
    }

    /**
     * Animates the camera (the map's transaction code 5); sendCameraBounds moves it at once (code
     * 4), so the two must not be swapped.
     */
    public void sendCameraUpdate(CameraUpdate update) {
        ((GoogleMap) target).animateCamera(update);
    }

    /**
     * Returns true only when no controller in target constrains the work spec's id. Every
     * controller is checked without stopping early, and all matches are logged in one line, e.g.
     * "Work <id> constrained by BatteryNotLowController, NetworkConnectedController".
     */
    public boolean filterPending(WorkSpec workSpec) {
        List controllers = (List) target;
        ArrayList matched = new ArrayList<>();
        for (Object controller : controllers) {
            ConstraintController constraint = (ConstraintController) controller;
            if (constraint.isWorkSpecConstrained(workSpec.id)) {
                matched.add(controller);
            }
        }
        if (!matched.isEmpty()) {
            Logger logger = Logger.get();
            String tag = Logger.tagWithPrefix("WorkConstraintsTracker");
            String names = ((List<Object>) matched).stream().map(c -> c.getClass().getSimpleName()).collect(java.util.stream.Collectors.joining(", "));
            logger.debug(tag, "Work " + workSpec.id + " constrained by " + names);
        }
        return matched.isEmpty();
    }

    /**
     * Corrects received in place. Index 0 holds the highest-degree coefficient, and twoS is the
     * number of check symbols. The method computes syndromes, runs the extended Euclidean
     * algorithm to get the locator sigma and evaluator omega, searches for sigma's roots, applies
     * Forney's formula and XORs each magnitude into its position. A word whose syndromes are all
     * zero returns unchanged; a word that cannot be corrected throws ReedSolomonException.
     */
    public void decodeReedSolomon(int[] received, int twoS) throws ReedSolomonException {
        int[] coefficients = received;
        if (received.length == 0) {
            throw new IllegalArgumentException();
        }
        int length = received.length;
        // strip leading zero coefficients
        if (length > 1 && received[0] == 0) {
            int firstNonZero;
            for (firstNonZero = 1; firstNonZero < length && received[firstNonZero] == 0; firstNonZero++) {
            }
            // An all-zero word collapses to the single coefficient 0, so the evaluation below
            // always has at least one coefficient to read.
            if (firstNonZero == length) {
                coefficients = new int[]{0};
            } else {
                int remaining = length - firstNonZero;
                coefficients = new int[remaining];
                System.arraycopy(received, firstNonZero, coefficients, 0, remaining);
            }
        }
        // syndromes of the received word
        int[] syndromes = new int[twoS];
        boolean noError = true;
        GaloisField field = (GaloisField) target;
        for (int i = 0; i < twoS; i++) {
            // Syndrome i is the word evaluated at alpha^(generatorBase + i). A point of zero
            // yields the constant term and a point of one yields the XOR of all coefficients. Any
            // other point uses Horner's rule, since addition in the field is XOR.
            int point = field.expTable[field.generatorBase + i];
            int evaluation;
            if (point == 0) {
                evaluation = coefficients[coefficients.length - 1];
            } else if (point == 1) {
                evaluation = 0;
                for (int coefficient : coefficients) {
                    evaluation ^= coefficient;
                }
            } else {
                evaluation = coefficients[0];
                for (int j = 1; j < coefficients.length; j++) {
                    evaluation = field.multiply(point, evaluation) ^ coefficients[j];
                }
            }
            // Stored in reverse so index 0 holds the highest-degree coefficient, matching
            // GaloisPoly's ordering; with twoS = 4, the first syndrome lands at index 3.
            syndromes[twoS - 1 - i] = evaluation;
            if (evaluation != 0) {
                noError = false;
            }
        }
        if (noError) {
            return;
        }
        GaloisPoly syndrome = new GaloisPoly(field, syndromes);
        if (twoS < 0) {
            throw new IllegalArgumentException();
        }
        // x^twoS as a coefficient array, a leading 1 followed by twoS zeros, e.g. [1,0,0,0,0] for
        // twoS = 4.
        int[] monomial = new int[twoS + 1];
        monomial[0] = 1;
        GaloisPoly dividend = new GaloisPoly(field, monomial);
        GaloisPoly divisor = syndrome;
        // Pre-swapped so that the swap at the top of the loop leaves the higher-degree polynomial
        // as dividend for the first division.
        if (dividend.getDegree() >= divisor.getDegree()) {
            GaloisPoly swap = dividend;
            dividend = divisor;
            divisor = swap;
        }
        GaloisPoly zero = field.zeroPoly;
        GaloisPoly locator = field.onePoly;
        GaloisPoly previousLocator = zero;
        // extended Euclidean algorithm for the error locator and evaluator
        while (true) {
            GaloisPoly swap = dividend;
            dividend = divisor;
            divisor = swap;
            // Stops once the remainder's degree falls below twoS / 2. With twoS = 4 that is degree
            // below 2, which limits the locator to at most two errors.
            if (divisor.getDegree() < twoS / 2) {
                break;
            }
            if (divisor.isZero()) {
                throw new ReedSolomonException("r_{i-1} was zero");
            }
            int inverseLeading = field.inverse(divisor.getCoefficient(divisor.getDegree()));
            GaloisPoly quotient = zero;
            GaloisPoly subtrahend;
            // Long division: each pass cancels the dividend's leading term by subtracting the
            // divisor times scale·x^degreeDiff and adds that monomial to the quotient. It repeats
            // until the dividend's degree drops below the divisor's or the dividend becomes zero.
            for (; dividend.getDegree() >= divisor.getDegree() && !dividend.isZero(); dividend = dividend.addOrSubtract(subtrahend)) {
                int degreeDiff = dividend.getDegree() - divisor.getDegree();
                int scale = field.multiply(dividend.getCoefficient(dividend.getDegree()), inverseLeading);
                if (degreeDiff < 0) {
                    throw new IllegalArgumentException();
                }
                GaloisPoly term;
                if (scale == 0) {
                    term = zero;
                } else {
                    // A monomial scale·x^degreeDiff: the leading entry holds scale and the
                    // trailing degreeDiff entries stay zero.
                    int[] termCoefficients = new int[degreeDiff + 1];
                    termCoefficients[0] = scale;
                    term = new GaloisPoly(field, termCoefficients);
                }
                quotient = quotient.addOrSubtract(term);
                if (degreeDiff < 0) {
                    throw new IllegalArgumentException();
                }
                GaloisField divisorField = (GaloisField) divisor.field;
                if (scale == 0) {
                    subtrahend = divisorField.zeroPoly;
                } else {
                    int[] divisorCoefficients = (int[]) divisor.coefficients;
                    int size = divisorCoefficients.length;
                    // Multiplying by x^degreeDiff appends degreeDiff zero coefficients after the
                    // scaled divisor's own coefficients.
                    int[] scaled = new int[degreeDiff + size];
                    for (int j = 0; j < size; j++) {
                        scaled[j] = divisorField.multiply(divisorCoefficients[j], scale);
                    }
                    subtrahend = new GaloisPoly(divisorField, scaled);
                }
            }
            GaloisField locatorField = (GaloisField) locator.field;
            GaloisField quotientField = (GaloisField) quotient.field;
            if (!quotientField.equals(locatorField)) {
                throw new IllegalArgumentException("GenericGFPolys do not have same GenericGF field");
            }
            GaloisPoly product;
            // Schoolbook product of quotient and locator; terms that meet at the same degree are
            // combined with XOR.
            if (!quotient.isZero() && !locator.isZero()) {
                int[] quotientCoefficients = (int[]) quotient.coefficients;
                int quotientSize = quotientCoefficients.length;
                int[] locatorCoefficients = (int[]) locator.coefficients;
                int locatorSize = locatorCoefficients.length;
                int[] productCoefficients = new int[quotientSize + locatorSize - 1];
                for (int j = 0; j < quotientSize; j++) {
                    int coefficient = quotientCoefficients[j];
                    for (int k = 0; k < locatorSize; k++) {
                        productCoefficients[j + k] ^= quotientField.multiply(coefficient, locatorCoefficients[k]);
                    }
                }
                product = new GaloisPoly(quotientField, productCoefficients);
            } else {
                product = quotientField.zeroPoly;
            }
            // Locator recurrence t_i = q·t_(i-1) + t_(i-2). addOrSubtract also serves for minus,
            // because the field has characteristic two.
            GaloisPoly nextLocator = product.addOrSubtract(previousLocator);
            // Each division must leave a remainder of lower degree than the divisor; otherwise the
            // Euclidean loop would not shrink the remainder toward the stopping degree.
            if (dividend.getDegree() >= divisor.getDegree()) {
                throw new IllegalStateException("Division algorithm failed to reduce polynomial?");
            }
            previousLocator = locator;
            locator = nextLocator;
        }
        // sigma is scaled by the inverse of its constant term so that the term becomes 1; a zero
        // constant cannot be inverted, so the word is rejected.
        int sigmaTildeAtZero = locator.getCoefficient(0);
        if (sigmaTildeAtZero == 0) {
            throw new ReedSolomonException("sigmaTilde(0) was zero");
        }
        int inverse = field.inverse(sigmaTildeAtZero);
        GaloisPoly sigma = locator.multiply(inverse);
        // omega is the last remainder, scaled by the same factor as sigma so that the two stay
        // consistent for Forney's formula.
        GaloisPoly omega = divisor.multiply(inverse);
        // roots of the error locator
        int numErrors = sigma.getDegree();
        int[] locations;
        // With a single error the locator is linear, so the location is read directly from its
        // degree-one coefficient without a search.
        if (numErrors == 1) {
            locations = new int[]{sigma.getCoefficient(1)};
        } else {
            locations = new int[numErrors];
            int found = 0;
            // Tries every i from 1 to field.size - 1 until numErrors roots are found, and records
            // field.inverse(i) for each root.
            for (int i = 1; i < field.size && found < numErrors; i++) {
                if (sigma.evaluateAt(i) == 0) {
                    locations[found] = field.inverse(i);
                    found++;
                }
            }
            // Fewer roots than sigma.getDegree() means the locator is inconsistent and the word can't be
            // corrected.
            if (found != numErrors) {
                throw new ReedSolomonException("Error locator degree does not match number of roots");
            }
        }
        // error magnitudes (Forney)
        int count = locations.length;
        int[] magnitudes = new int[count];
        for (int i = 0; i < count; i++) {
            int inverseLocation = field.inverse(locations[i]);
            int denominator = 1;
            for (int j = 0; j < count; j++) {
                if (i != j) {
                    // The denominator is the product, over the other locations, of 1 + X_j·X_i^-1.
                    // Flipping the lowest bit of term is XOR with 1, which is adding 1 in this
                    // field.
                    int term = field.multiply(locations[j], inverseLocation);
                    denominator = field.multiply(denominator, (term & 1) == 0 ? term | 1 : term & ~1);
                }
            }
            // Forney: magnitude = omega(X_i^-1) divided by the denominator, done as multiplication
            // by its inverse.
            int magnitude = magnitudes[i] = field.multiply(omega.evaluateAt(inverseLocation), field.inverse(denominator));
            // With a nonzero field.generatorBase, each magnitude gets an extra factor of inverseLocation.
            if (field.generatorBase != 0) {
                magnitudes[i] = field.multiply(magnitude, inverseLocation);
            }
        }
        for (int i = 0; i < locations.length; i++) {
            // Positions use received.length rather than the stripped copy, so stripped leading
            // zeros still count.
            int last = received.length - 1;
            int location = locations[i];
            if (location == 0) {
                throw new IllegalArgumentException();
            }
            // logTable turns a location alpha^k into k, counted back from the last index. With 10
            // symbols and k = 2, the error sits at index 7. A location of 0 has no logarithm, and
            // a k past the start of the word gives a negative index, so both are rejected.
            int position = last - field.logTable[location];
            if (position < 0) {
                throw new ReedSolomonException("Bad error location");
            }
            received[position] ^= magnitudes[i];
        }
    }

    public CameraPosition readCameraPosition() {
        return ((GoogleMap) target).getCameraPosition();
    }

    public Projection readProjection() {
        return ((GoogleMap) target).getProjection();
    }

    public void sendCameraBounds(CameraUpdate update) {
        ((GoogleMap) target).moveCamera(update);
    }

    /**
     * Registers each listener once. Under the lock on measurement.e, an existing pair whose first
     * element equals the listener logs a warning and returns. Otherwise a d0_2 wrapper is created
     * and the pair is stored, so later duplicates are caught.
     */
    public void addEventListener(N1.c_2 eventListener) {
        com.google.android.gms.internal.measurement.f0_2 measurement = (com.google.android.gms.internal.measurement.f0_2) target;
        com.google.android.gms.internal.measurement.d0_2 wrapper;
        synchronized (measurement.e) {
            for (int i = 0; i < measurement.e.size(); i++) {
                if (eventListener.equals(((Pair) measurement.e.get(i)).first)) {
                    Log.w(measurement.a, "OnEventListener already registered.");
                    return;
                }
            }
            wrapper = new com.google.android.gms.internal.measurement.d0_2(eventListener);
            measurement.e.add(new Pair(eventListener, wrapper));
        }
        // When measurement.h is set, the wrapper is registered directly on the calling thread.
        // Success returns; any of the listed exceptions is only logged and falls through.
        if (measurement.h != null) {
            try {
                measurement.h.registerOnMeasurementEventListener(wrapper);
                return;
            } catch (RemoteException | BadParcelableException | IllegalArgumentException | IllegalStateException | NetworkOnMainThreadException | NullPointerException | SecurityException | UnsupportedOperationException e) {
                Log.w(measurement.a, "Failed to register event listener on calling thread. Trying again on the dynamite thread.");
            }
        }
        // Reached when measurement.h is null or direct registration failed; the wrapper is handed
        // on inside an h0_2 built with argument 2.
        measurement.e(new com.google.android.gms.internal.measurement.h0_2(measurement, wrapper, 2));
    }

    public void addTileCallback(GoogleMap.OnCameraMoveListener callback) {
        ((GoogleMap) target).setOnCameraMoveListener(callback);
    }

    public void setPadding(int top, int bottom) {
        // Left and right padding stay 0.
        ((GoogleMap) target).setPadding(0, top, 0, bottom);
    }

    /**
     * When prefs.K is true for the current wall-clock time, z is set to true. If this process's
     * importance is 100 (RunningAppProcessInfo.IMPORTANCE_FOREGROUND), the detection is logged and
     * a session starts at the current time.
     */
    public void onForegroundCheck() {
        g1_2 tracker = (g1_2) target;
        tracker.F();
        y1.V_2 prefs = tracker.D();
        y1.l0_2 service = (y1.l0_2) tracker.n;
        service.A.getClass();
        if (prefs.K(System.currentTimeMillis())) {
            tracker.D().z.a(true);
            // getMyMemoryState fills in the info for the calling process only.
            ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
            ActivityManager.getMyMemoryState(info);
            if (info.importance == 100) {
                tracker.f().A.c("Detected application was in foreground");
                service.A.getClass();
                startNewSession(System.currentTimeMillis());
            }
        }
    }

    /**
     * Maps a numeric priority to a consent source: -30 to TCF, -20 and 0 to API, -10 to MANIFEST
     * and 30 to INITIALIZATION. Any other value, such as 10, stores UNSET. An existing entry for
     * the type is overwritten.
     */
    public void putSourceForPriority(y1.v0_2 type, int priority) {
        y1.j_2 source = y1.j_2.UNSET;
        if (priority != -30) {
            if (priority != -20) {
                if (priority == -10) {
                    source = y1.j_2.MANIFEST;
                } else if (priority != 0) {
                    if (priority == 30) {
                        source = y1.j_2.INITIALIZATION;
                    }
                } else {
                    source = y1.j_2.API;
                }
            } else {
                source = y1.j_2.API;
            }
        } else {
            source = y1.j_2.TCF;
        }
        ((EnumMap) target).put(type, source);
    }

    /**
     * Overwrites any earlier source for the type; toString later writes whatever is stored here.
     */
    public void putSource(y1.v0_2 type, y1.j_2 source) {
        ((EnumMap) target).put(type, source);
    }

    /**
     * Order matters: the K check may set z to true, the timestamp is then recorded in D, and only
     * after that is z read. So a K hit leads to startNewSession with the same timestamp.
     */
    public void onSessionEvent(boolean flag, long timestamp) {
        g1_2 tracker = (g1_2) target;
        tracker.F();
        tracker.M();
        if (tracker.D().K(timestamp)) {
            tracker.D().z.a(true);
            t4_2.a();
            y1.l0_2 service = (y1.l0_2) tracker.n;
            if (service.t.O(null, y1.x_2.q0)) {
                service.p().O();
            }
        }
        tracker.D().D.b(timestamp);
        if (tracker.D().z.b()) {
            startNewSession(timestamp);
        }
    }

    /**
     * Does nothing when service.i() is false. Otherwise it records the timestamp, logs the elapsed
     * realtime and derives the session id as whole seconds (5,999 ms gives 5). It stores the id as
     * the "_sid" property and in preferences, clears z, and logs an "_s" event carrying the id.
     */
    public void startNewSession(long timestamp) {
        g1_2 tracker = (g1_2) target;
        tracker.F();
        y1.l0_2 service = (y1.l0_2) tracker.n;
        if (!service.i()) {
            return;
        }
        tracker.D().D.b(timestamp);
        service.A.getClass();
        long elapsedRealtime = SystemClock.elapsedRealtime();
        y1.L_2 log = tracker.f();
        Long elapsed = elapsedRealtime;
        log.A.b(elapsed, "Session started, time");
        long sessionId = timestamp / 1000L;
        Long boxedSessionId = sessionId;
        tracker.G().N(timestamp, boxedSessionId, "auto", "_sid");
        tracker.D().E.b(sessionId);
        // Once z is cleared, onSessionEvent starts no further session until z is set to true
        // again.
        tracker.D().z.a(false);
        Bundle params = new Bundle();
        params.putLong("_sid", sessionId);
        tracker.G().M(timestamp, params, "auto", "_s");
        // The "_ssr" event with the "_ffr" referrer is logged only when a referrer is present; a
        // null or empty string skips it.
        String referrer = tracker.D().J.j();
        if (!TextUtils.isEmpty(referrer)) {
            Bundle referrerParams = new Bundle();
            referrerParams.putString("_ffr", referrer);
            tracker.G().M(timestamp, referrerParams, "auto", "_ssr");
        }
    }

    @Override
    public void a() {
        int currentKind = this.kind;
    }

    @Override
    public void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing) {
        // For a submenu, the whole root menu is closed before the presenter's own callback is told
        // about the close.
        if (menu instanceof SubMenuBuilder) {
            ((SubMenuBuilder) menu).getRootMenu().close(false);
        }
        MenuPresenter.Callback callback = ((BaseMenuPresenter) target).getCallback();
        if (callback != null) {
            callback.onCloseMenu(menu, allMenusAreClosing);
        }
    }

    @Override
    public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {
        MenuBuilder.Callback callback = menuCallback;
        return callback != null && callback.onMenuItemSelected(menu, item);
    }

    @Override
    public void onPageStateChanged(int state) {}

    @Override
    public void e() {
        int currentKind = this.kind;
    }

    @Override
    public void f(String s, int status, IOException error, byte[] response, Map headers) {
        ((r1) target).n(s, status, error, response, headers);
    }

    @Override
    public int g() {
        // End bound of the layout area: width minus right padding, so a width of 400 with padding
        // 16 gives 384.
        RecyclerView.LayoutManager layoutManager = (RecyclerView.LayoutManager) target;
        return layoutManager.getWidth() - layoutManager.getPaddingRight();
    }

    @Override
    public void h(String origin, String name, Bundle params) {
        // Only an empty or null origin is accepted; such calls are logged as an "_err" event with
        // the given params and the current wall-clock time. A named origin throws
        // IllegalStateException.
        boolean empty = TextUtils.isEmpty(origin);
        B0_2 logger = (B0_2) target;
        if (!empty) {
            ((y1.l0_2) logger.n).getClass();
            throw new IllegalStateException("Unexpected call on client side");
        }
        ((y1.l0_2) logger.n).A.getClass();
        logger.U("auto", "_err", params, true, true, System.currentTimeMillis());
    }

    @Override
    public void onItemClick(int position, long id) {
        switch (kind) {
            case 10:
                {
                    boolean checked = app.settings.AppSettings.isRecordSwipeEnabled();
                    WorklistBaseFragment fragment = (WorklistBaseFragment) target;
                    // When record swiping is on and the tapped row has a selection, all selected ids
                    // are opened together and the row itself is ignored.
                    if (checked) {
                        FileSelection selection = fragment.model.getIdWindow(position);
                        if (selection.hasSelection()) {
                            int index = fragment.getTableType();
                            // Without a browse listener the tap is consumed and nothing opens.
                            if (fragment.browseListener != null) {
                                app.maps.ViewFinder.hideKeyboard(fragment.getActivity());
                                ((HomeActivity) fragment.browseListener).openRecords(fragment, (long[]) selection.values, selection.position, index, null);
                            }
                            return;
                        }
                    }
                    // the id packs two ints: upper and lower 32 bits
                    int upper = (int) (id >> 32);
                    // Example: id 0x0000000300000009 gives upper 3 and lower 9. A lower half of
                    // 0xFFFFFFFF becomes -1 after the int cast.
                    int lower = (int) (id & 0xffffffffL);
                    int index = fragment.getTableType();
                    if (fragment.browseListener != null) {
                        app.maps.ViewFinder.hideKeyboard(fragment.getActivity());
                        HomeActivity activity = (HomeActivity) fragment.browseListener;
                        RecordBase record;
                        try {
                            // lower is passed before upper, and upper alone picks the template.
                            record = RecordBase.newInstance(lower, upper, TemplateChooserDialog.resolveTemplateSafe(upper), EditMode.NORMAL, null, null);
                        } catch (Exception e) {
                            // A creation failure is reported through ViewFinder.showError and nothing is
                            // opened.
                            app.maps.ViewFinder.showError(activity, e);
                            record = null;
                        }
                        // The page is pushed and shown only when a record was created, so a failed
                        // creation leaves the page stack unchanged.
                        if (record != null) {
                            fragment.pushPage(record, index, null);
                            activity.showStackTop(fragment, false, false);
                        }
                    }
                    return;
                }
            default:
                {
                    RecordFormFragment fragment = (RecordFormFragment) target;
                    int sectionIndex = fragment.getSelectedTabId();
                    // With no relation tab selected (-1), the id is cast straight to int, keeping
                    // only its lower 32 bits, and the entry is selected in the form itself.
                    if (sectionIndex == -1) {
                        fragment.selectEntry((int) id);
                    } else {
                        RelationRecord section = (RelationRecord) fragment.folderTabs.itemsById.get(sectionIndex);
                        // In swipe mode with a selection, the whole selection is sent with the
                        // section label. Otherwise a one-row selection built from the split id is
                        // sent. Both paths pass the same second argument, 5, and send nothing when
                        // there is no form listener.
                        if (app.settings.AppSettings.isRecordSwipeEnabled()) {
                            FileSelection selection = section.getModel().getIdWindow(position);
                            if (selection.hasSelection()) {
                                String name = section.getLabel();
                                RecordFormListener formListener = fragment.formListener;
                                if (formListener != null) {
                                    formListener.onValueEntered(selection, 5, name);
                                }
                                return;
                            }
                        }
                        int upper = (int) (id >> 32);
                        int lower = (int) (id & 0xffffffffL);
                        String name = section.getLabel();
                        FileSelection selection = new FileSelection(lower, upper);
                        RecordFormListener formListener = fragment.formListener;
                        if (formListener != null) {
                            formListener.onValueEntered(selection, 5, name);
                        }
                    }
                    return;
                }
        }
    }

    @Override
    public boolean onOpenSubMenu(MenuBuilder menu) {
        // The presenter's own menu is never reported as an opened submenu. Any other menu goes to
        // the presenter's callback, and with no callback the answer is false.
        BaseMenuPresenter presenter = (BaseMenuPresenter) target;
        MenuBuilder ownMenu = presenterMenu;
        if (menu == ownMenu) {
            return false;
        }
        ((SubMenuBuilder) menu).getItem().getClass();
        MenuPresenter.Callback callback = presenter.getCallback();
        return callback != null ? callback.onOpenSubMenu(menu) : false;
    }

    @Override
    public void k(Object result) {
        // state.o is cleared and the pending c1.h_2 is read under the state's lock. b is called
        // after the lock is released, and only when something was pending.
        B1.p state = ((p1.h_2) target).c;
        c1.h_2 pending;
        synchronized (state) {
            state.o = false;
            pending = (c1.h_2) ((R1.b_2) state.p).c;
        }
        if (pending != null) {
            ((p1.c_2) state.q).b(pending, 2441);
        }
    }

    @Override
    public int l(View view) {
        ViewGroup.MarginLayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
        // Left edge including decoration and margin: a left of 40, decoration 8 and margin 4 give
        // 28.
        return view.getLeft() - ((RecyclerView.LayoutManager) target).getLeftDecorationWidth(view) - layoutParams.leftMargin;
    }

    @Override
    public void barcodeResult(com.journeyapps.barcodescanner.BarcodeResult result) {
        // Results without text are dropped. The first scan is always accepted. After that, the
        // same text as last time must wait RESTART_DELAY, while different text only waits
        // SCAN_DELAY.
        com.google.zxing.Result rawResult = result.getResult();
        String text = rawResult.getText();
        if (text == null) {
            return;
        }
        BarcodeScannerFragment fragment = (BarcodeScannerFragment) target;
        app.timing.ValueTimeMark lastMark = fragment.scanner;
        if (lastMark != null) {
            // ignore scans that come too soon after the previous one
            long interval = text.equals(fragment.lastResult) ? BarcodeScannerFragment.RESTART_DELAY : BarcodeScannerFragment.SCAN_DELAY;
            int b = app.timing.Clock.zero;
            long now = System.nanoTime() - app.timing.Clock.startNanos;
            kotlin.time.DurationUnit unit = kotlin.time.DurationUnit.NANOSECONDS;
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(unit, "unit");
            long mark = lastMark.reading;
            // The elapsed time since the stored mark, in nanoseconds, is compared with interval;
            // anything shorter drops the scan silently, with no beep and no state change.
            if (app.timing.Durations.compare((1L | mark - 1L) == Long.MAX_VALUE ? app.timing.Durations.negate(maps.MapUtils.getInfiniteDuration(mark)) : maps.MapUtils.minus(now, mark, unit), interval) < 0) {
                return;
            }
        }
        // The accepted text and its time become the reference for the next comparison.
        fragment.lastResult = rawResult.getText();
        int b = app.timing.Clock.zero;
        long now = System.nanoTime() - app.timing.Clock.startNanos;
        fragment.scanner = new app.timing.ValueTimeMark(now);
        com.google.zxing.client.android.BeepManager beepManager = fragment.beepManager;
        // beepManager must be initialised before any result arrives; otherwise an
        // UninitializedPropertyAccessException is thrown and nothing beeps or is posted.
        if (beepManager == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("beepManager");
            throw null;
        }
        synchronized (beepManager) {
            if (beepManager.isBeepEnabled()) {
                beepManager.playBeepSound();
            }
        }
        View view = fragment.getView();
        if (view != null) {
            // Handling of the result is deferred by 500 ms through a DispatchTask built with code
            // 15, and skipped when the fragment has no view.
            view.postDelayed(new app.constraints.DispatchTask(fragment, 15, result), 500L);
        }
    }

    @Override
    public void onSelectionChanged() {
        switch (kind) {
            case 10:
                {
                    Activity activity = ((WorklistBaseFragment) target).getActivity();
                    if (activity != null) {
                        activity.invalidateOptionsMenu();
                    }
                    return;
                }
            default:
                ((RecordFormFragment) target).invalidateMenuIfEditable();
                return;
        }
    }

    @Override
    public void onComplete(Task task) {
        // Hands a finished Task to the waiting coroutine. An exception resumes it with a failure,
        // a cancelled task cancels it, and otherwise it resumes with the task's result. The
        // exception is checked first, so it wins over cancellation.
        Exception exception = task.getException();
        if (exception == null) {
            if (task.isCanceled()) {
                ((kotlinx.coroutines.CancellableContinuation) target).cancel(null);
            } else {
                ((kotlinx.coroutines.CancellableContinuation) target).resumeWith(task.getResult());
            }
        } else {
            ((kotlinx.coroutines.CancellableContinuation) target).resumeWith(kotlin.ResultKt.createFailure(exception));
        }
    }

    @Override
    public void possibleResultPoints(List resultPoints) {
        // Only verifies the list is non-null; the intermediate points are otherwise ignored.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(resultPoints, "resultPoints");
    }

    @Override
    public void onMenuModeChange(MenuBuilder menu) {
        Toolbar toolbar = (Toolbar) target;
        if (!toolbar.isOverflowMenuShowing()) {
            for (Fragment provider : menuFragments) {
                provider.onPrepareOptionsMenu(menu);
            }
        }
        MenuBuilder.Callback callback = menuCallback;
        if (callback != null) {
            callback.onMenuModeChange(menu);
        }
    }

    @Override
    public View r(int index) {
        return ((RecyclerView.LayoutManager) target).getChildAt(index);
    }

    @Override
    public int s() {
        return ((RecyclerView.LayoutManager) target).getPaddingLeft();
    }

    @Override
    public void onTabSelected(int position) {}

    @Override
    public String toString() {
        // Writes '1' and then each constant's code character in declaration order, using UNSET's
        // code for missing entries; fromSerialized reads this format back. Kinds other than 19 use
        // Object's default text.
        if (kind == 19) {
            StringBuilder sb = new StringBuilder();
            sb.append("1");
            for (y1.v0_2 entry : y1.v0_2.values()) {
                y1.j_2 val = (y1.j_2) ((EnumMap) target).get(entry);
                if (val == null) {
                    val = y1.j_2.UNSET;
                }
                sb.append(val.n);
            }
            return sb.toString();
        }
        return super.toString();
    }

    @Override
    public int u(View view) {
        ViewGroup.MarginLayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
        return view.getRight() + ((RecyclerView.LayoutManager) target).getRightDecorationWidth(view) + layoutParams.rightMargin;
    }

    @Override
    public void onPageScrolled(int position, float offset) {}

    @Override
    public void onDetachView() {
        // Only kind 10 refreshes the activity's options menu when the view detaches; other kinds
        // do nothing.
        switch (kind) {
            case 10:
                {
                    Activity activity = ((WorklistBaseFragment) target).getActivity();
                    if (activity != null) {
                        activity.invalidateOptionsMenu();
                    }
                    return;
                }
            default:
                return;
        }
    }

    public Circle addCircle(CircleOptions circleOptions) {
        return ((GoogleMap) target).addCircle(circleOptions);
    }

    @Override
    public String renderValue(String name, ValueType type, Integer index, boolean flag, boolean useOriginal) {
        // Produces a SQL literal for a named value of the record, or of its parent when
        // useOriginal is true, and absent values become NULL. Ordinals 0, 1 and 2 read an integer,
        // a double and a string, and ordinal 5 reads a record id. Any other type throws
        // EvalException.
        Record record = (Record) target;
        if (useOriginal) {
            record = record.getParent();
        }
        int ordinal = type.ordinal();
        String nullLiteral = "NULL";
        if (ordinal != 0) {
            if (ordinal != 1) {
                if (ordinal != 2) {
                    if (ordinal != 5) {
                        throw new EvalException("Identifier: nepodporovan\u00fd typ pro SQL n\u00e1hradu (" + type + ")");
                    }
                    RecordId reference;
                    // Without an index the id comes from the record's attribute. With one, the
                    // first id of that row selection is used, and an empty selection gives NULL.
                    if (index == null) {
                        reference = record.getAttribute(name);
                    } else {
                        try {
                            reference = (RecordId) com.google.common.collect.Iterables.getFirst(((RecordRow) record).getSelection(index, flag), null);
                        } catch (UnsupportedOperationException e) {
                            throw new EvalException(e.getMessage());
                        }
                    }
                    return reference != null ? String.valueOf(reference.getValue()) : nullLiteral;
                }
                String text = record.getString(name);
                // Single quotes are doubled and the text is wrapped in quotes, so O'Brien becomes
                // 'O''Brien'.
                return text != null ? "'" + text.replace("'", "''") + "'" : nullLiteral;
            }
            Double number = record.getDouble(name);
            return number != null ? number.toString() : nullLiteral;
        }
        Integer integer = record.getInteger(name);
        return integer != null ? integer.toString() : nullLiteral;
    }

    public Marker addMarker(MarkerOptions options) {
        return ((GoogleMap) target).addMarker(options);
    }

    /**
     * Wraps an existing object without any check; kind must match the casts of the methods that
     * will be called.
     */
    public ActionDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Kind 25: target becomes a list of seven constraint controllers, all built from the same
     * context and trackers.
     */
    public ActionDispatcher(android.content.Context context, TaskExecutor trackers) {
        kind = 25;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(trackers, "trackers");
        // The network state tracker is shared by four controllers. The list order is the order filterPending
        // checks them in.
        List controllers = kotlin.collections.CollectionsKt.listOf(new ConstraintController[]{new BatteryChargingController(context, trackers), new BatteryNotLowController(context, trackers),
                new StorageNotLowController(context, trackers), new NetworkConnectedController(context, trackers), new NetworkUnmeteredController(context, trackers), new NetworkNotRoamingController(context, trackers),
                new NetworkMeteredController(context, trackers)});
        target = controllers;
    }

    /**
     * Copies the entries into a fresh map, so later changes to consents do not reach this
     * dispatcher's map.
     */
    public ActionDispatcher(EnumMap consents) {
        kind = 19;
        EnumMap copy = new EnumMap<>(y1.v0_2.class);
        target = copy;
        copy.putAll(consents);
    }

    public ActionDispatcher(com.google.android.gms.dynamic.IObjectWrapper wrapper) {
        kind = 15;
        com.google.android.gms.common.internal.Preconditions.checkNotNull(wrapper);
        target = wrapper;
    }

    /**
     * A null delegate is rejected here instead of failing on the first map call.
     */
    public ActionDispatcher(GoogleMap delegate) {
        kind = 12;
        new HashMap<>();
        new HashMap<>();
        com.google.android.gms.common.internal.Preconditions.checkNotNull(delegate);
        target = delegate;
    }

    public ActionDispatcher(y1.b0_2 service) {
        kind = 20;
        com.google.android.gms.common.internal.Preconditions.checkNotNull(service);
        target = service;
    }
}
