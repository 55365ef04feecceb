/*
 * Builds for the tests the logged-in state the app has after a granted login, against a
 * MobileServiceStub server started once per JVM. startServer loads that class by reflection,
 * starts it and keeps it and its URL in static fields later tests reuse. logIn sets device
 * details, saves an initialization, downloads the user's folders, stores a user with a licensed
 * configuration, installs a FolderManager as HeliosMobile's session and binds PrinterService.
 * logIn or startServer must run before url or eetPort is used.
 */
package cz.quamefen.heliosmobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.provider.Settings;
import app.init.ParcelHelper;
import app.login.ConfigStore;
import app.maps.ViewFinder;
import app.folder2.FolderManager;
import app.soap.MobileServiceClient;
import cz.quamefen.heliosmobile.db.dao.UserDao;
import cz.quamefen.heliosmobile.db.entities.InitializeEntity;
import cz.quamefen.heliosmobile.db.entities.UserEntity;
import cz.quamefen.heliosmobile.printer.PrinterService;
import cz.quamefen.heliosmobile.soap.datacontract.GetData;
import cz.quamefen.heliosmobile.soap.datacontract.IdentifyData;
import java.io.File;
import java.util.ArrayList;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.simpleframework.xml.core.Persister;

/**
 * Tests begin behind the licence check: the server stand-in always refuses the licence, so this sets up
 * the session that HeliosMobile.login leaves when a server grants it (the same steps after IdentifyDevice),
 * against the server stand-in of stubs/server on a loopback port.
 */
final class LoggedInSession {
    /**
     * The running server object, shared by every test in the JVM; null until startServer first
     * runs.
     */
    static Object stub;
    /**
     * The server's base address, set together with stub.
     */
    static String url;

    static String startServer() throws Exception {
        if (stub == null) {
            // The class is looked up by name at run time, so this file compiles without it on the
            // build path.
            Class<?> type = Class.forName("MobileServiceStub");
            // start takes a port, a data directory and an Integer; the actual port is read back
            // with getPort below.
            stub = type.getMethod("start", int.class, File.class, Integer.class).invoke(null, 0, new File("stubs/server/data"), 0);
            url = "http://127.0.0.1:" + type.getMethod("getPort").invoke(stub);
        }
        return url;
    }

    static int eetPort() throws Exception {
        // Valid only after startServer: before it stub is null and this throws a
        // NullPointerException.
        return (Integer) stub.getClass().getMethod("getEetPort").invoke(stub);
    }

    static UserEntity logIn(String username, String password) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // What a device has: an Android ID and a home screen app.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "com.android.launcher3";
        launcher.activityInfo.name = "com.android.launcher3.Launcher";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), launcher);
        // The saved initialization supplies the URL, version and name used for every call below.
        InitializeEntity init = ParcelHelper.saveInitialization(startServer(), "DEMO", username, password, null);
        MobileServiceClient client = new MobileServiceClient(init.getUrl());
        // What a licensed server answers to IdentifyDevice.
        IdentifyData licensed = new Persister().read(IdentifyData.class,
                "<IdentifyData InitVersion=\"" + init.getVersion() + "\" DaysLeft=\"30\" Trial=\"false\"/>");
        GetData data = client.getData(init.getName(), username, password);

        UserDao userDao = HeliosMobile.getDatabaseHelper().getUserDao();
        UserEntity user = new UserEntity(init, username);
        userDao.create(user);
        // The row is created, then read back with queryForSameId so the instance holds what the
        // database assigned before it is changed.
        user = userDao.queryForSameId(user);
        ViewFinder.updateCredentials(user, username, password);
        user.setEetConfig(licensed.getEetConfig());
        user.label = password;
        user.config = new ConfigStore(licensed, true);
        // Gadget data is fetched only when the initialization has a dashboard; otherwise null is
        // passed.
        user.updateFolders(data.getFoldersMap(), init.isDashboard()
                ? client.getGadgetData(init.getName(), username, password, new ArrayList(init.getGadgetIds())) : null, null, null);
        userDao.update(user);
        // update stores the credentials, EET config, configuration and folders set above; refresh
        // reloads the row so the object matches what is stored.
        userDao.refresh(user);
        // From here HeliosMobile.instance.session is this FolderManager, which the other tests
        // read and which logout sets to null.
        HeliosMobile.setSession(new FolderManager(user));
        // The printer service, bound as finishLogin binds it (its sync and attachment services would start runs of their own).
        Intent printer = new Intent(app, PrinterService.class);
        // Robolectric starts no real services, so it is told which binder to return when the
        // application binds this intent.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(printer, new ComponentName(app, PrinterService.class),
                Robolectric.setupService(PrinterService.class).onBind(printer));
        // Flag 1 is Context.BIND_AUTO_CREATE; the session's onSyncChanged connection receives the
        // printer service.
        app.bindService(printer, HeliosMobile.instance.session.onSyncChanged, 1);
        return user;
    }
}
