/*
 * Packs many small callbacks into one class. The integer kind, fixed at construction, picks the
 * branch that apply, d and getAppInfo run. Each kind has to be used through the method that
 * handles it, because a kind with no branch in that method falls to its default. In apply that
 * default casts the argument to a Cursor, in d it returns a fixed instance, and in getAppInfo it
 * reads the installer name. test, then, onFailure and c behave the same for every kind.
 */
package app.table;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.JsonReader;

import com.google.firebase.FirebaseCommonRegistrar;
import com.google.firebase.abt.component.AbtRegistrar;
import com.google.firebase.concurrent.ExecutorsRegistrar;
import com.google.firebase.sessions.FirebaseSessionsRegistrar;

import app.barcode.ScanResult;
import app.init.InitializeInfo;

import cz.quamefen.heliosmobile.db.entities.InitializeEntity;
import cz.quamefen.heliosmobile.db.entities.VisibleFolderEntity;

import X1.E_2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Set;

public final class TypeDispatcher
implements com.google.common.base.Function,
J0.d,
com.google.android.gms.tasks.OnFailureListener,
com.google.android.gms.tasks.SuccessContinuation,
J0.f_2,
n2.a_2,
java.util.function.Predicate,
T0.h_2,
Y1.b_2 {
    /**
     * Selects the branch in apply, d and getAppInfo; a given value may have a branch in only one
     * of them.
     */
    public final int kind;

    public TypeDispatcher(int i) {
        this.kind = i;
    }

    @Override
    public Object apply(Object object) {
        switch (this.kind) {
            case 0: {
                // Kind 0 extracts a SortEntry's direction, as AttributeListAdapter's
                // getSortDirection uses it.
                return ((SortEntry)object).sortType;
            }
            case 1: {
                // Kinds 1 and 2 read a visible folder's folder entity, or that folder's id.
                return ((VisibleFolderEntity)object).getFolder();
            }
            case 2: {
                return ((VisibleFolderEntity)object).getFolder().getFolderId();
            }
            case 4: {
                com.google.protobuf.p message = (G2.t_2)object;
                try {
                    // The array is sized from message.i(null) and filled through message.j.
                    // IllegalStateException is thrown when size minus output.f is not zero, and an
                    // IOException while writing becomes a RuntimeException.
                    int size = message.i(null);
                    byte[] byArray = new byte[size];
                    com.google.protobuf.f_2 output = new com.google.protobuf.f_2(byArray, size);
                    message.j(output);
                    if (size - output.f != 0) {
                        throw new IllegalStateException("Did not write as much data as expected.");
                    }
                    return byArray;
                }
                catch (IOException iOException) {
                    throw new RuntimeException("Serializing " + G2.t_2.class.getName()
                            + " to a byte array threw an IOException (should never happen).", iOException);
                }
            }
            case 12: {
                // Kind 12 wraps an InitializeEntity in InitializeInfo, and kind 13 returns the
                // item count of such an InitializeInfo.
                return new InitializeInfo((InitializeEntity)object);
            }
            case 13: {
                return ((InitializeInfo)object).items.size();
            }
            case 27: {
                // Selects each transport context that has at least one event, once per context
                // through DISTINCT, with no query arguments.
                Cursor cursor = ((SQLiteDatabase)object).rawQuery("SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id", new String[0]);
                ArrayList arrayList;
                try {
                    arrayList = new ArrayList();
                    while (cursor.moveToNext()) {
                        D0.m_2 builder = M0.i_2.a();
                        builder.K(cursor.getString(1));
                        builder.d_2 = W0.a_2.b(cursor.getInt(2));
                        String extras = cursor.getString(3);
                        // Extras stored as Base64 text are decoded with the default flags; a null
                        // column gives null rather than an empty array.
                        builder.c = extras == null ? null : Base64.decode(extras, 0);
                        arrayList.add(builder.j());
                    }
                }
                finally {
                    // The cursor is closed in finally, so it is released even when building a row
                    // throws.
                    cursor.close();
                }
                return arrayList;
            }
        }
        // Any kind without a branch above treats the object as a Cursor and reports whether it has
        // at least one row.
        return ((Cursor)object).getCount() > 0;
    }

    @Override
    public com.google.android.gms.tasks.Task then(Object object) {
        // Ignores its input and returns an already completed task whose result is null.
        return com.google.android.gms.tasks.Tasks.forResult(null);
    }

    @Override
    public Object a(JsonReader reader) throws IOException {
        // Reads one JSON object, keeping the string members libraryName, arch and buildId and
        // skipping every other member's value; a later duplicate key overwrites the earlier value.
        reader.beginObject();
        String arch = null;
        String libraryName = null;
        String buildId = null;
        while (reader.hasNext()) {
            String name = reader.nextName();
            switch (name) {
                case "libraryName":
                    libraryName = reader.nextString();
                    if (libraryName == null) {
                        throw new NullPointerException("Null libraryName");
                    }
                    continue;
                case "arch":
                    arch = reader.nextString();
                    if (arch == null) {
                        throw new NullPointerException("Null arch");
                    }
                    continue;
                case "buildId":
                    buildId = reader.nextString();
                    if (buildId == null) {
                        throw new NullPointerException("Null buildId");
                    }
                    continue;
                default:
                    reader.skipValue();
                    continue;
            }
        }
        reader.endObject();
        String missing;
        // The message names every missing field in the order arch, libraryName, buildId, so an
        // object with only libraryName fails with "Missing required properties: arch buildId".
        if (arch == null) {
            missing = " arch";
        } else {
            missing = "";
        }
        if (libraryName == null) {
            missing = missing.concat(" libraryName");
        }
        if (buildId == null) {
            missing = (missing + " buildId");
        }
        if (!missing.isEmpty()) {
            throw new IllegalStateException("Missing required properties:".concat(missing));
        }
        return new E_2(arch, libraryName, buildId);
    }

    @Override
    public void onFailure(Exception exception) {
    }

    @Override
    public void c(n2.b_2 result) {
    }

    @Override
    public Object d(B.d container) {
        switch (this.kind) {
            case 5: {
                // Kind 5 collects all components of the given type from the container and pairs
                // them with a shared instance created on first use.
                Set set = container.m(H2.a_2.class);
                H2.c_2 registrar = H2.c_2.p;
                if (registrar == null) {
                    // The static field is read again under the class lock, so two threads that
                    // both pass the first null check create only one instance.
                    synchronized (H2.c_2.class) {
                        registrar = H2.c_2.p;
                        if (registrar == null) {
                            registrar = new H2.c_2(0);
                            H2.c_2.p = registrar;
                        }
                    }
                }
                return new H2.b_2(set, registrar);
            }
            case 11: {
                // Kinds 11 and 15 to 24 delegate to static members of the Firebase registrar
                // classes.
                return AbtRegistrar.a(container);
            }
            case 15: {
                return FirebaseSessionsRegistrar.e(container);
            }
            case 16: {
                return FirebaseSessionsRegistrar.f(container);
            }
            case 17: {
                return FirebaseSessionsRegistrar.a(container);
            }
            case 18: {
                return FirebaseSessionsRegistrar.b(container);
            }
            case 19: {
                return FirebaseSessionsRegistrar.d(container);
            }
            case 20: {
                return FirebaseSessionsRegistrar.c(container);
            }
            case 22: {
                return ExecutorsRegistrar.a.get();
            }
            case 23: {
                return ExecutorsRegistrar.c.get();
            }
            case 24: {
                return ExecutorsRegistrar.b.get();
            }
        }
        // Reading the field makes sure ExecutorsRegistrar is loaded.
        P1.m_2 executor = ExecutorsRegistrar.a;
        return Q1.l_2.INSTANCE;
    }

    public String getAppInfo(Context context) {
        switch (this.kind) {
            case 6: {
                // Kind 6 returns the target SDK level as text, or "" when there is no
                // ApplicationInfo.
                ApplicationInfo applicationInfo = context.getApplicationInfo();
                if (applicationInfo != null) {
                    return String.valueOf(applicationInfo.targetSdkVersion);
                }
                return "";
            }
            case 7: {
                ApplicationInfo applicationInfo = context.getApplicationInfo();
                // ApplicationInfo has minSdkVersion only from API 24, so older devices get "".
                if (applicationInfo != null && Build.VERSION.SDK_INT >= 24) {
                    return String.valueOf(applicationInfo.minSdkVersion);
                }
                return "";
            }
            case 8: {
                int sdk = Build.VERSION.SDK_INT;
                // The checks run in a fixed order and the first feature present wins, so a device
                // reporting both television and watch gives "tv"; automotive is checked only from
                // API 23 and embedded only from API 26.
                if (context.getPackageManager().hasSystemFeature("android.hardware.type.television")) {
                    return "tv";
                }
                if (context.getPackageManager().hasSystemFeature("android.hardware.type.watch")) {
                    return "watch";
                }
                if (sdk >= 23 && context.getPackageManager().hasSystemFeature("android.hardware.type.automotive")) {
                    return "auto";
                }
                if (sdk >= 26 && context.getPackageManager().hasSystemFeature("android.hardware.type.embedded")) {
                    return "embedded";
                }
                return "";
            }
        }
        // Any other kind reads this app's installer package name and passes it through
        // FirebaseCommonRegistrar.a, or returns "" when no installer is recorded.
        String installerPackageName = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        if (installerPackageName != null) {
            return FirebaseCommonRegistrar.a(installerPackageName);
        }
        return "";
    }

    @Override
    public boolean test(Object object) {
        ScanResult result = (ScanResult)object;
        // A scan result passes only when it is non-null and its value is neither null nor empty.
        return result != null && !TextUtils.isEmpty(result.value);
    }
}
