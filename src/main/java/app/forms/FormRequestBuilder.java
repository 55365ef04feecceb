/*
 * Serves three separate roles, chosen by the constructor and recorded in kind: an http(s) URL
 * builder that parses, resolves and prints URLs; a form builder that turns form tabs into
 * TableLayouts of editor views with a focus chain; and a multipart upload client tied to one user.
 * The same untyped public fields hold different data in each role, so every method casts them to
 * what its own role stores there. A caller must use only the methods that match the constructor it
 * used: build, parseUrl, addQueryParameter and the URL form of toString for kind 2;
 * buildTabLayouts, createEditor and the layout helpers for kind 1; uploadAttachment and
 * postMultipart for kind 0. For forms, buildTabLayouts resets the shared counters and lists before
 * it builds any rows, so each call starts fresh.
 */
package app.forms;

import holders.FormItemHolder;

import app.datastore.Record;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import app.invoice.ActionModeAnimationListener;
import query.RequestBodies;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import cz.quamefen.heliosmobile.HeliosMobile;
import cz.quamefen.heliosmobile.R;
import cz.quamefen.heliosmobile.db.entities.AttributeEntity;
import cz.quamefen.heliosmobile.db.entities.EnumerationEntity;
import cz.quamefen.heliosmobile.db.entities.FormTabEntity;
import cz.quamefen.heliosmobile.db.entities.FormTabItemEntity;
import cz.quamefen.heliosmobile.db.entities.InitializeEntity;
import cz.quamefen.heliosmobile.db.entities.UserEntity;
import cz.quamefen.heliosmobile.soap.MobileServiceFaultException;
import cz.quamefen.heliosmobile.soap.datacontract.RecordData;
import cz.quamefen.heliosmobile.udf.ControlType;

import app.form2.BarcodeScanView;
import app.form2.CheckBoxEditor;
import app.form2.ComputedFieldView;
import app.form2.EditorFieldBase;
import app.form2.EnumSpinnerEditor;
import app.form2.LinkTextEditor;
import app.form2.LocationFieldView;
import app.form2.LookupEditor;
import app.form2.NumberInputField;
import app.form2.RelationField;

import app.folder.CellStyle;
import app.folder2.RecordStore;
import app.soap2.DownloadException;
import form.ui.FormTabItemOrder;
import form.ui.RowBuilder;

import app.editor.EditorHolder;
import app.config.ConfigurationException;
import app.settings.AppSettings;
import app.activity.BaseActivity;
import maps.MapUtils;

import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import okhttp3.CacheControl;
import okhttp3.Credentials;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.internal.Util;
import okio.ByteString;

public class FormRequestBuilder {
    // 0: upload client for a user, 1: form layout builder, 2: URL builder
    public final int kind;
    /**
     * Kind 2: the encoded user name. Kind 1: the RecordStore handed to relation editors. Kind 0:
     * the service base URL that request paths are appended to.
     */
    public Object username;
    /**
     * Kind 2: the encoded password. Kind 1: the Fragment handed to editors. Kind 0: the account
     * user name sent as the basic-auth user.
     */
    public Object password;
    /**
     * Kind 2: the canonical host. Kind 1: the activity, used as the Context for inflation and
     * resources. Kind 0: the user's label, sent as the basic-auth password.
     */
    public Object host;
    /**
     * Kind 2: the port, with -1 meaning the scheme default. Kind 1: how many view-id blocks have
     * been handed out. Kind 0: the initialization version.
     */
    public int port;
    /**
     * Kind 2: query entries stored as alternating name and value, where null means no query at
     * all. Kind 1: the focus-order list sorted in buildTabLayouts. Kind 0: the OkHttpClient that
     * executes uploads.
     */
    public Cloneable queryParts;
    /**
     * Kind 2: an ArrayList of path segments. Kind 1: a HashMap created in buildTabLayouts. Kind 0:
     * an optional EditorHolder progress listener; the user constructor leaves it null, so uploads
     * are wrapped only if a caller assigns it.
     */
    public Object pathSegments;
    /**
     * Kind 2: the fragment. Kind 1: the cached padding in pixels, stored as an Integer. Kind 0:
     * the user's database file name.
     */
    public Object fragment;
    /**
     * Kind 2: "http" or "https". Kind 1: the collection of FormTabEntity tabs. Kind 0: the
     * initialization name, sent as the "init" form field.
     */
    public Object scheme;

    /**
     * Starts with empty user info, port -1 and a single empty path segment, so toString prints "/"
     * for an empty path.
     */
    public FormRequestBuilder() {
        this.kind = 2;
        this.username = "";
        this.password = "";
        this.port = -1;
        ArrayList<String> arr = new ArrayList<>();
        this.pathSegments = arr;
        arr.add("");
    }

    /**
     * Requires a scheme and a host. It formats through toString and lets HttpUrl.get parse the
     * result, so the printed form is the one that gets validated.
     */
    public HttpUrl build() {
        String schemeName = (String) this.scheme;
        if (schemeName != null) {
            String hostName = (String) this.host;
            if (hostName != null) {
                return HttpUrl.get(toString());
            }
            throw new IllegalStateException("host == null");
        }
        throw new IllegalStateException("scheme == null");
    }

    /**
     * Chains the editors in list order, linking each to its neighbours and marking both ends with
     * -1. For editors A, B, C: A gets previous -1 and next B, B gets A and C, and C gets B and -1.
     * An empty list changes nothing.
     */
    public static void linkFocusIds(ArrayList<EditorFieldBase> editors) {
        for (int i = 0; i < editors.size(); i++) {
            EditorFieldBase editor = editors.get(i);
            if (i > 0) {
                editor.setEditorPreviousFocusId(editors.get(i - 1).getIdForFocus());
            } else {
                editor.setEditorPreviousFocusId(-1);
            }
            if (i < editors.size() - 1) {
                editor.setEditorNextFocusId(editors.get(i + 1).getIdForFocus());
            } else {
                editor.setEditorNextFocusId(-1);
            }
        }
    }

    /**
     * Appends the name and the value as two consecutive entries and creates the list on first use.
     * A null value is kept as a null entry so that names and values stay paired. A null name
     * throws from name.length().
     */
    public void addQueryParameter(String name, String value) {
        if (((ArrayList) this.queryParts) == null) {
            this.queryParts = new ArrayList();
        }
        ((ArrayList) this.queryParts).add(s_2.a(name, 0, name.length(), " !\"#$&'(),/:;<=>?@[]\\^`{|}~", false, false, true, true));
        ((ArrayList) this.queryParts).add(value != null
                ? s_2.a(value, 0, value.length(), " !\"#$&'(),/:;<=>?@[]\\^`{|}~", false, false, true, true)
                : null);
    }

    /**
     * Chooses the editor view for one form item. Attributes are chosen by the ordinal of getType2,
     * and for ordinal 4 also by the ordinal of the input control type. Relations are chosen by
     * user access, then by barcode options. The method uses host as the Context, password as the
     * Fragment and username as the RecordStore, so it needs the form (kind 1) constructor.
     */
    public EditorFieldBase createEditor(FormTabItemEntity entity, Record record, ActionModeAnimationListener mActionModeCallback) {
        // Used only by the ComputedFieldView fallbacks.
        int minLength = entity.getColumn().getMinLength();
        if (entity.isAttribute()) {
            AttributeEntity attr = entity.getAttribute();
            switch (attr.getType2().ordinal()) {
                // Ordinals 0 and 1 both create a NumberInputField. Only ordinal 0 passes true and
                // the attribute's format.
                case 0:
                    return new NumberInputField((Context) this.host, record, attr, true, attr.getFormat(), null, null);
                case 1:
                    return new NumberInputField((Context) this.host, record, attr, false, null, null, null);
                case 2:
                case 3:
                case 5:
                    // Ordinals 2, 3 and 5 share one lookup editor and pass it the type itself.
                    return new LookupEditor((Context) this.host, (androidx.fragment.app.Fragment) this.password, record, attr, attr.getLabel(), attr.getType2(), null, null);
                case 4:
                    ControlType controlType = attr.getInputType();
                    switch (controlType.ordinal()) {
                        case 0:
                            // An attribute with an enumeration gets a spinner. Without one, it
                            // falls back to a free-text editor with no height.
                            if (attr.getEnumeration() != null) {
                                EnumerationEntity enumItem = attr.getEnumeration();
                                return new EnumSpinnerEditor((Context) this.host, record, attr, enumItem);
                            } else {
                                return new LinkTextEditor((Context) this.host, (androidx.fragment.app.Fragment) this.password, record, entity, null);
                            }
                        case 1:
                            return new CheckBoxEditor((Context) this.host, record, attr);
                        case 2:
                        case 6:
                            // Ordinals 2 and 6 get a text editor sized by the item's height. Only
                            // the HTMLTEXT control type switches on HTML.
                            LinkTextEditor editor = new LinkTextEditor((Context) this.host, (androidx.fragment.app.Fragment) this.password, record, entity, entity.getHeight());
                            if (controlType == ControlType.HTMLTEXT) {
                                editor.setUseHtml(true);
                            }
                            return editor;
                        case 3:
                            // Ordinals 3 and 5 throw, so items with these control types cannot be
                            // built into a form.
                            throw new UnsupportedOperationException("editorRef pro label?!");
                        case 5:
                            throw new UnsupportedOperationException("button nepodporujeme");
                        default:
                            // The last argument is true unless the column's maximum length is
                            // exactly 1.
                            return new ComputedFieldView((Context) this.host, record, entity, minLength, entity.getColumn().getMaxLength() != 1);
                    }
                default:
                    return new ComputedFieldView((Context) this.host, record, entity, minLength, entity.getColumn().getMaxLength() != 1);
            }
        } else {
            // Users who have access to the relation get a LocationFieldView. All other users get a
            // barcode or relation field.
            if (entity.getRelation().hasUserAccess(HeliosMobile.getCurrentUser())) {
                Object obj = LocationFieldView.cacheControl;
                return new LocationFieldView((Context) this.host, (androidx.fragment.app.Fragment) this.password, record, entity, (RecordStore) this.username);
            }
            RequestBodies filter = null;
            // The action-mode delegate is used as a filter only when a callback exists and the
            // column is named "hodnota". In every other case the filter stays null.
            if (mActionModeCallback != null && entity.getColumn().getColumnName().equals("hodnota")) {
                filter = (RequestBodies) mActionModeCallback.delegate;
            }
            FormItemHolder holder = new FormItemHolder(entity);
            // Barcode options decide between a scanning field and a plain relation field. The
            // relation field also receives a fixed layout resource id.
            if (entity.getRelation().getBarcodeOptions() != null) {
                return new BarcodeScanView((Context) this.host, (androidx.fragment.app.Fragment) this.password, record, holder, filter, (RecordStore) this.username);
            }
            return new RelationField((Context) this.host, (androidx.fragment.app.Fragment) this.password, record, holder, filter, (RecordStore) this.username, 2131493046);
        }
    }

    /**
     * A width of 1 combined with weight 1 makes the columns share the row width by weight. The
     * vertical margins come from getPaddingPixels. Span is set only above 1, so a span of 0 or 1
     * keeps the default.
     */
    public TableRow.LayoutParams createCellParams(int span) {
        TableRow.LayoutParams p = new TableRow.LayoutParams();
        p.width = 1;
        p.weight = 1.0f;
        p.setMargins(0, getPaddingPixels(), 0, getPaddingPixels());
        if (span > 1) {
            p.span = span;
        }
        p.gravity = 16;
        return p;
    }

    /**
     * Inflates without attaching to parent (attachToRoot false), so the caller adds the view to
     * its row. It fills the label text and sets a background colour only when showRequired is
     * true.
     */
    public FrameLayout inflateLabelRow(ViewGroup parent, String label, boolean showRequired, int layoutResId) {
        FrameLayout editorLayout = (FrameLayout) LayoutInflater.from((Context) this.host).inflate(layoutResId, parent, false);
        ((TextView) editorLayout.findViewById(R.id.txtLabel)).setText(label);
        TableRow.LayoutParams layout = new TableRow.LayoutParams();
        layout.gravity = 16;
        editorLayout.setLayoutParams(layout);
        if (showRequired) {
            editorLayout.setBackgroundColor(-65536);
        }
        return editorLayout;
    }

    /**
     * Builds one TableLayout per tab and puts a separator view before every tab except the first.
     * It then links editor focus across all tabs. It reads scheme as the tab collection, so it
     * needs the form constructor.
     */
    public ArrayList<View> buildTabLayouts(Record record, ActionModeAnimationListener mActionModeCallback, ViewGroup parent, boolean useSpace) {
        // Resetting port makes the id blocks restart from the first block on every call. The focus
        // list is recreated so that a repeated call does not mix in editors from an earlier build.
        this.port = 0;
        this.pathSegments = new HashMap<>();
        this.queryParts = new ArrayList();
        ArrayList<View> views = new ArrayList();
        for (FormTabEntity tab : (Collection<FormTabEntity>) this.scheme) {
            if (views.size() > 0) {
                views.add(inflateSeparator(parent));
            }
            TableLayout layout = createTableLayout();
            CellStyle style = nextIdRange();
            RowBuilder current = null;
            for (FormTabItemEntity item : tab) {
                // An id is taken before the visibility check, so hidden items still use up their
                // slot and each id stays tied to the item's position in its tab.
                int id = style.next();
                if (!item.isInvisible2()) {
                    // When addItem refuses the item, for example because the row is full, the
                    // finished row is added to the table and a new row is started with that item.
                    if (current == null || !current.addItem(item, useSpace, id)) {
                        if (current != null) {
                            layout.addView(current.row);
                        }
                        current = new RowBuilder(this, tab.getColumnCount(), record, mActionModeCallback);
                        current.addItem(item, useSpace, id);
                    }
                }
            }
            // Adds the last row, which the loop above never flushes.
            if (current != null) {
                layout.addView(current.row);
            }
            // odd columns hold the editors and may shrink or stretch
            for (int col = 0; col < tab.getColumnCount() * 2; col++) {
                if (col % 2 != 0) {
                    layout.setColumnShrinkable(col, true);
                    layout.setColumnStretchable(col, true);
                }
            }
            views.add(layout);
        }
        // Sorted by the natural ordering of FormTabItemOrder, so focus moves in that order across
        // every tab.
        Collections.sort((ArrayList) this.queryParts);
        // Same chaining as linkFocusIds, but through references that may return null. If either
        // side is null, that link is left unset rather than set to -1.
        for (int i = 0; i < ((ArrayList) this.queryParts).size(); i++) {
            FormTabItemOrder order = (FormTabItemOrder) ((ArrayList) this.queryParts).get(i);
            if (i > 0) {
                FormTabItemOrder prevOrder = (FormTabItemOrder) ((ArrayList) this.queryParts).get(i - 1);
                EditorFieldBase editor = (EditorFieldBase) order.viewRef.get();
                EditorFieldBase prevEditor = (EditorFieldBase) prevOrder.viewRef.get();
                if (!(editor == null || prevEditor == null)) {
                    editor.setEditorPreviousFocusId(prevEditor.getIdForFocus());
                }
            } else {
                EditorFieldBase firstEditor = (EditorFieldBase) order.viewRef.get();
                if (firstEditor != null) {
                    firstEditor.setEditorPreviousFocusId(-1);
                }
            }
            if (i < ((ArrayList) this.queryParts).size() - 1) {
                FormTabItemOrder nextOrder = (FormTabItemOrder) ((ArrayList) this.queryParts).get(i + 1);
                EditorFieldBase currentEditor = (EditorFieldBase) order.viewRef.get();
                EditorFieldBase nextEditor = (EditorFieldBase) nextOrder.viewRef.get();
                if (!(currentEditor == null || nextEditor == null)) {
                    currentEditor.setEditorNextFocusId(nextEditor.getIdForFocus());
                }
            } else {
                EditorFieldBase lastEditor = (EditorFieldBase) order.viewRef.get();
                if (lastEditor != null) {
                    lastEditor.setEditorNextFocusId(-1);
                }
            }
        }
        return views;
    }

    /**
     * Inflated without attaching; the caller places it in the returned list.
     */
    public View inflateSeparator(ViewGroup parent) {
        return LayoutInflater.from((Context) this.host).inflate(2131493014, parent, false);
    }

    /**
     * Uses LinearLayout parameters with MATCH_PARENT width and WRAP_CONTENT height, plus
     * horizontal padding only, taken from a dimension resource.
     */
    public TableLayout createTableLayout() {
        Context context = (Context) this.host;
        TableLayout layout = new TableLayout(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
        int padding = context.getResources().getDimensionPixelSize(2131165284);
        layout.setPadding(padding, 0, padding, 0);
        layout.setLayoutParams(params);
        return layout;
    }

    /**
     * Reads the dimension on the first call and caches it in fragment. This works because the form
     * constructor leaves fragment null.
     */
    public int getPaddingPixels() {
        if ((Integer) this.fragment == null) {
            this.fragment = ((Context) this.host).getResources().getDimensionPixelSize(2131165280);
        }
        return (Integer) this.fragment;
    }

    /**
     * Post-increments port. The first tab starts at 5592405 and the second at 5594405, so the
     * blocks do not overlap while a tab uses fewer than 2000 ids.
     */
    public CellStyle nextIdRange() {
        // every tab gets its own block of 2000 view ids
        int start = this.port++ * 2000 + 5592405;
        return new CellStyle(start);
    }

    // Parses an http(s) URL, resolving it against fromUrl when it is relative.
    public void parseUrl(HttpUrl fromUrl, String url) {
        // All later work stays between pos and limit, after leading and trailing ASCII whitespace
        // has been skipped.
        int pos = Util.skipLeadingAsciiWhitespace(url, 0, url.length());
        int limit = Util.skipTrailingAsciiWhitespace(url, pos, url.length());
        int schemeDelimiter;
        schemeSearch:
        {
            if (limit - pos >= 2) {
                char first = url.charAt(pos);
                if ((first >= 'a' && first <= 'z') || (first >= 'A' && first <= 'Z')) {
                    schemeDelimiter = pos + 1;
                    while (schemeDelimiter < limit) {
                        char c = url.charAt(schemeDelimiter);
                        if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')
                                || (c >= '0' && c <= '9') || c == '+' || c == '-' || c == '.') {
                            schemeDelimiter++;
                            continue;
                        }
                        if (c == ':') {
                            break schemeSearch;
                        }
                        break;
                    }
                }
            }
            schemeDelimiter = -1;
        }
        if (schemeDelimiter != -1) {
            // The match is case-insensitive and the scheme is stored in lowercase. pos moves past
            // the colon.
            if (url.regionMatches(true, pos, "https:", 0, 6)) {
                this.scheme = "https";
                pos += 6;
            } else if (url.regionMatches(true, pos, "http:", 0, 5)) {
                this.scheme = "http";
                pos += 5;
            } else {
                throw new IllegalArgumentException("Expected URL scheme 'http' or 'https' but was '" + url.substring(0, schemeDelimiter) + "'");
            }
        } else if (fromUrl != null) {
            this.scheme = fromUrl.scheme();
        } else {
            throw new IllegalArgumentException("Expected URL scheme 'http' or 'https' but no colon was found");
        }
        // Forward slashes and backslashes are counted alike.
        int slashCount = 0;
        for (int i = pos; i < limit; i++) {
            char c = url.charAt(i);
            if (c != '\\' && c != '/') {
                break;
            }
            slashCount++;
        }
        ArrayList<String> arrayList = (ArrayList) this.pathSegments;
        // The authority is parsed from the text when there are two or more slashes, when there is
        // no base, or when the scheme differs from the base. Otherwise the base authority is
        // reused.
        if (slashCount >= 2 || fromUrl == null || !fromUrl.scheme().equals((String) this.scheme)) {
            int authorityPos = pos + slashCount;
            boolean hasPassword = false;
            boolean hasUsername = false;
            // Each '@' ends one chunk of user info. The first chunk splits at its first ':' into
            // user and password. Later chunks are joined with "%40", onto the user before a
            // password has been seen and onto the password after. The scan stops at the end, '/',
            // '\\', '?' or '#'.
            while (true) {
                pos = Util.delimiterOffset(url, authorityPos, limit, "@/\\?#");
                int c = pos != limit ? url.charAt(pos) : -1;
                if (c == -1 || c == '#' || c == '/' || c == '\\' || c == '?') {
                    break;
                }
                if (c == '@') {
                    if (!hasPassword) {
                        int passwordColon = Util.delimiterOffset(url, authorityPos, pos, ':');
                        String user = s_2.a(url, authorityPos, passwordColon, " \"':;<=>@[]^`{}|/\\?#", true, false, false, true);
                        if (hasUsername) {
                            user = ((String) this.username) + "%40" + user;
                        }
                        this.username = user;
                        if (passwordColon != pos) {
                            this.password = s_2.a(url, passwordColon + 1, pos, " \"':;<=>@[]^`{}|/\\?#", true, false, false, true);
                            hasPassword = true;
                        }
                        hasUsername = true;
                    } else {
                        StringBuilder sb = new StringBuilder();
                        sb.append((String) this.password);
                        sb.append("%40");
                        this.password = sb.append(s_2.a(url, authorityPos, pos, " \"':;<=>@[]^`{}|/\\?#", true, false, false, true)).toString();
                    }
                    authorityPos = pos + 1;
                }
            }
            int portColon = authorityPos;
            while (true) {
                if (portColon >= pos) {
                    portColon = pos;
                    break;
                }
                char c = url.charAt(portColon);
                if (c == ':') {
                    break;
                }
                if (c == '[') {
                    // skip an IPv6 literal up to its closing bracket
                    while (++portColon < pos && url.charAt(portColon) != ']') {
                    }
                }
                portColon++;
            }
            int portStart = portColon + 1;
            // Text after the port colon must parse to 1..65535, so ":8080" gives 8080 while ":0"
            // or ":x" throws. Without a port, the scheme default is used: 80 for http and 443 for
            // https.
            if (portStart < pos) {
                this.host = Util.canonicalizeHost(s_2.j(authorityPos, portColon, url, false));
                int parsedPort;
                try {
                    parsedPort = Integer.parseInt(s_2.a(url, portStart, pos, "", false, false, false, true));
                    if (parsedPort <= 0 || parsedPort > 65535) {
                        parsedPort = -1;
                    }
                } catch (NumberFormatException e) {
                    parsedPort = -1;
                }
                this.port = parsedPort;
                if (parsedPort == -1) {
                    throw new IllegalArgumentException("Invalid URL port: \"" + url.substring(portStart, pos) + "\"");
                }
            } else {
                this.host = Util.canonicalizeHost(s_2.j(authorityPos, portColon, url, false));
                this.port = HttpUrl.defaultPort((String) this.scheme);
            }
            // canonicalizeHost returns null for a host it rejects, and that case is reported as an
            // invalid host.
            if (((String) this.host) == null) {
                throw new IllegalArgumentException("Invalid URL host: \"" + url.substring(authorityPos, portColon) + "\"");
            }
        } else {
            // For a relative reference, the authority and path are copied from the base. The base
            // query is copied only when nothing, or only a fragment, follows.
            this.username = fromUrl.encodedUsername();
            this.password = fromUrl.encodedPassword();
            this.host = fromUrl.host();
            this.port = fromUrl.port();
            arrayList.clear();
            arrayList.addAll(fromUrl.encodedPathSegments());
            if (pos == limit || url.charAt(pos) == '#') {
                String query = fromUrl.encodedQuery();
                this.queryParts = query != null ? s_2.m(s_2.a(query, 0, query.length(), " \"'<>#", true, false, true, true)) : null;
            }
        }
        // pathDelimiter is the first '?' or '#' after pos, so the path lies between pos and that
        // point.
        int pathDelimiter = Util.delimiterOffset(url, pos, limit, "?#");
        if (pos != pathDelimiter) {
            char c = url.charAt(pos);
            // A relative path replaces the base's last segment. With base /a/b, "c" gives /a/c. A
            // leading slash discards the base path.
            if (c != '/' && c != '\\') {
                arrayList.set(arrayList.size() - 1, "");
            } else {
                arrayList.clear();
                arrayList.add("");
                pos++;
            }
            int segmentEnd;
            for (; pos < pathDelimiter; pos = segmentEnd) {
                segmentEnd = Util.delimiterOffset(url, pos, pathDelimiter, "/\\");
                boolean hasTrailingSlash = segmentEnd < pathDelimiter;
                String segment = s_2.a(url, pos, segmentEnd, " \"<>^`{}|/\\?#", true, false, false, true);
                // "." in any of its forms is dropped. ".." in any of its forms removes a segment,
                // so base /a/b with "../x" resolves to /x.
                if (!segment.equals(".") && !segment.equalsIgnoreCase("%2e")) {
                    if (!segment.equals("..") && !segment.equalsIgnoreCase("%2e.") && !segment.equalsIgnoreCase(".%2e")
                            && !segment.equalsIgnoreCase("%2e%2e")) {
                        if (arrayList.get(arrayList.size() - 1).isEmpty()) {
                            arrayList.set(arrayList.size() - 1, segment);
                        } else {
                            arrayList.add(segment);
                        }
                        if (hasTrailingSlash) {
                            arrayList.add("");
                        }
                    } else if (arrayList.remove(arrayList.size() - 1).isEmpty() && !arrayList.isEmpty()) {
                        arrayList.set(arrayList.size() - 1, "");
                    } else {
                        arrayList.add("");
                    }
                }
                if (hasTrailingSlash) {
                    segmentEnd++;
                }
            }
        }
        // The query runs from '?' to '#' and replaces any query copied from the base.
        if (pathDelimiter < limit && url.charAt(pathDelimiter) == '?') {
            int queryEnd = Util.delimiterOffset(url, pathDelimiter, limit, '#');
            this.queryParts = s_2.m(s_2.a(url, pathDelimiter + 1, queryEnd, " \"'<>#", true, false, true, true));
            pathDelimiter = queryEnd;
        }
        if (pathDelimiter < limit && url.charAt(pathDelimiter) == '#') {
            this.fragment = s_2.a(url, pathDelimiter + 1, limit, "", true, false, false, false);
        }
    }

    /**
     * Sends the file with the init name, relation id and folder id, then reads the reply as
     * RecordData. A transport IOException becomes a DownloadException, and a reply that cannot be
     * read becomes a ConfigurationException. The analytics event is logged only after a successful
     * read. Requires the user (kind 0) constructor.
     */
    public RecordData uploadAttachment(String fileName, int relationId, int folderId) throws ConfigurationException, DownloadException, MobileServiceFaultException {
        String attachmentData;
        try {
            attachmentData = postMultipart(fileName, "/Attachments/put.aspx", Arrays.asList(new Pair<>("init", (String) this.scheme), new Pair<>("dynRelationId", String.valueOf(relationId)), new Pair<>("folderId", String.valueOf(folderId))));
        } catch (IOException e) {
            String notProcessed = HeliosMobile.instance.getString(2131755072, e.getMessage());
            throw new DownloadException(notProcessed);
        }
        try {
            RecordData toHash = (RecordData) MapUtils.getPersister().read(RecordData.class, attachmentData);
            FirebaseAnalytics.getInstance(HeliosMobile.instance).logEvent("attachment_upload", null);
            return toHash;
        } catch (Exception ex) {
            String message = HeliosMobile.instance.getString(2131755570);
            throw new ConfigurationException(message);
        }
    }

    /**
     * Builds a multipart form: one field per pair, a "filename" field with the original name, and
     * a "file" part. It posts the form with basic auth and returns the response body. Status codes
     * below 400 return the body. Codes from 400 up, except 500, throw a DownloadException with the
     * code and message. A 500 reply is read as a SOAP fault and thrown. A socket timeout becomes a
     * DownloadException, while any other IOException propagates.
     */
    public String postMultipart(String fileName, String methodPart, List<Pair<String, String>> list) throws ConfigurationException, DownloadException, MobileServiceFaultException, IOException {
        // A random UUID serves as the multipart boundary, so each request has a fresh boundary.
        String uploadFolderId = UUID.randomUUID().toString();
        MediaType type = MultipartBody.FORM;
        ArrayList arrayList = new ArrayList();
        ByteString boundary = ByteString.encodeUtf8(uploadFolderId);
        MediaType multipartType = MultipartBody.FORM;
        if (multipartType == null) {
            throw new NullPointerException("type == null");
        }
        if (!multipartType.type().equals("multipart")) {
            throw new IllegalArgumentException("multipart != " + multipartType);
        }
        MediaType fileType = null;
        if (list != null) {
            for (Pair<String, String> pair : list) {
                String name = (String) pair.first;
                arrayList.add(MultipartBody.Part.createFormData(name, null, RequestBody.create(null, (String) pair.second)));
            }
        }
        File file = new File(fileName);
        String name2 = file.getName();
        arrayList.add(MultipartBody.Part.createFormData("filename", null, RequestBody.create(null, name2)));
        // strip diacritics from the file name sent in the part header
        String name3 = Normalizer.normalize(name2, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
        try {
            fileType = MediaType.get("application/octet-stream");
        } catch (IllegalArgumentException e) {
        }
        arrayList.add(MultipartBody.Part.createFormData("file", name3, new FileOrStreamBody(fileType, file)));
        if (arrayList.isEmpty()) {
            throw new IllegalStateException("Multipart body must have at least one part.");
        }
        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder(boundary.utf8()).setType(multipartType);
        for (Object part : arrayList) {
            multipartBuilder.addPart((MultipartBody.Part) part);
        }
        RequestBody multipart1 = multipartBuilder.build();
        // When a progress listener is present, the body is wrapped so the listener is attached to
        // the upload.
        EditorHolder progressListener = (EditorHolder) this.pathSegments;
        if (progressListener != null) {
            FileOrStreamBody countingRequestBody = new FileOrStreamBody();
            countingRequestBody.source = multipart1;
            countingRequestBody.file = progressListener;
            multipart1 = countingRequestBody;
        }
        Request.Builder request = new Request.Builder();
        // The basic-auth user is the password field and the secret is the host field, which the
        // user constructor fills with the account user name and label.
        request.header("Authorization", Credentials.basic((String) this.password, (String) this.host));
        request.url(((String) this.username) + methodPart);
        request.method("POST", multipart1);
        request.cacheControl(CacheControl.FORCE_NETWORK);
        Request method2 = request.build();
        Response response;
        String string;
        try {
            OkHttpClient client = (OkHttpClient) this.queryParts;
            response = FirebasePerfOkHttpClient.execute(client.newCall(method2));
            // The body is read before the status is checked, so error paths can include it.
            string = response.body().string();
            // drop a leading byte order mark
            if (string.startsWith("\ufeff")) {
                string = string.substring(1);
            }
        } catch (SocketTimeoutException e) {
            throw new DownloadException(HeliosMobile.instance.getString(2131755569));
        }
        int code = response.code();
        if (code >= 400 && code != 500) {
            throw new DownloadException(HeliosMobile.instance.getString(2131755240, Integer.valueOf(code), response.message()));
        }
        if (code != 500) {
            return string;
        }
        MobileServiceFaultException fault;
        try {
            // The body is wrapped in Envelope and Body elements before it is read as a
            // MobileServiceFaultException. If that read fails, the raw body goes into the
            // ConfigurationException.
            fault = MapUtils.getPersister().read(MobileServiceFaultException.class, "<Envelope><Body>" + string + "</Body></Envelope>");
        } catch (Exception ex) {
            throw new ConfigurationException(HeliosMobile.instance.getString(2131755329, string));
        }
        throw fault;
    }

    @Override
    public String toString() {
        // Only kind 2 prints a URL; every other kind falls back to Object.toString.
        switch (this.kind) {
            case 2:
                StringBuilder result = new StringBuilder();
                String schemeName = (String) this.scheme;
                if (schemeName != null) {
                    result.append(schemeName);
                    result.append("://");
                } else {
                    result.append("//");
                }
                // User info is written only when the user or the password is non-empty, and the
                // ':' only when the password is non-empty.
                if (!((String) this.username).isEmpty() || !((String) this.password).isEmpty()) {
                    result.append((String) this.username);
                    if (!((String) this.password).isEmpty()) {
                        result.append(':');
                        result.append((String) this.password);
                    }
                    result.append('@');
                }
                String hostName = (String) this.host;
                if (hostName != null) {
                    // A host containing a colon is wrapped in brackets.
                    if (hostName.indexOf(58) != -1) {
                        result.append('[');
                        result.append((String) this.host);
                        result.append(']');
                    } else {
                        result.append((String) this.host);
                    }
                }
                int effectivePort = this.port;
                // The port is written only when it differs from the scheme default, or when there
                // is no scheme. http with 8080 prints ":8080", while https with -1 or 443 prints
                // nothing.
                if (effectivePort != -1 || this.scheme != null) {
                    if (effectivePort == -1) {
                        effectivePort = HttpUrl.defaultPort((String) this.scheme);
                    }
                    String currentScheme = (String) this.scheme;
                    if (currentScheme == null || effectivePort != HttpUrl.defaultPort(currentScheme)) {
                        result.append(':');
                        result.append(effectivePort);
                    }
                }
                ArrayList<String> arraySegments = (ArrayList) this.pathSegments;
                int size = arraySegments.size();
                for (int i = 0; i < size; i++) {
                    result.append('/');
                    result.append((String) arraySegments.get(i));
                }
                // An empty but non-null query list still writes the '?'.
                if (((ArrayList) this.queryParts) != null) {
                    result.append('?');
                    s_2.h(result, (ArrayList) this.queryParts);
                }
                if (((String) this.fragment) != null) {
                    result.append('#');
                    result.append((String) this.fragment);
                }
                return result.toString();
            default:
                return super.toString();
        }
    }

    /**
     * Fills the fields for uploads: the client, the account user name and label used for auth, the
     * database file name, and the initialization name, URL and version.
     */
    public FormRequestBuilder(UserEntity user) {
        this.kind = 0;
        this.queryParts = AppSettings.createClient(false);
        this.password = user.getUsername();
        this.host = user.label;
        this.fragment = user.getDatabaseFileName();
        InitializeEntity initData = user.getInitialization();
        this.scheme = initData.getName();
        this.username = initData.getUrl();
        this.port = initData.getVersion();
    }

    /**
     * Stores only the form inputs. port, fragment, pathSegments and queryParts stay at their
     * defaults until buildTabLayouts or getPaddingPixels sets them.
     */
    public FormRequestBuilder(Collection formTabs, RecordStore recordStore, BaseActivity activity, androidx.fragment.app.Fragment manager) {
        this.kind = 1;
        this.scheme = formTabs;
        this.username = recordStore;
        this.host = activity;
        this.password = manager;
    }
}
