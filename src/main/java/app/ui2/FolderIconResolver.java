/*
 * Maps folder icon names to drawable resource ids from the current theme. Three static tables
 * hold, for each known name, an index into the R.styleable.Editor attribute array, with one table
 * per icon size. The constructor picks a table plus folder and default fallback indices from the
 * icon type. resolveIconId turns a name into an index, reads the themed resource id through
 * obtainStyledAttributes, and caches the result per instance, so the theme is queried once per
 * name.
 */
package app.ui2;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;

import java.util.HashMap;

import app.text.StringUtils;
import cz.quamefen.heliosmobile.R;

public final class FolderIconResolver {
    public static final int compactDefaultIconId;
    public static final int compactFolderIconId;
    /**
     * Lookup tables keyed by icon name, with Integer attribute indices as values, read by
     * resolveIconId; the same names are passed for all three tables, with different indices.
     */
    public static final HashMap compactIcons;
    public static final HashMap defaultIcons;
    public static final int largeDefaultIconId;
    public static final int largeFolderIconId;
    public static final HashMap largeIcons;
    /**
     * Ids are resolved against the theme this context carries at the moment a name is first
     * resolved.
     */
    public final Context context;
    public final int defaultIconId;
    /**
     * Per-instance cache from icon name to resolved resource id. It is never cleared, so a theme
     * change after creation is not reflected for names already resolved.
     */
    public final HashMap iconCache = new HashMap();
    public final HashMap iconMap;
    public final int folderIconId;

    static {
        HashMap map = new HashMap();
        defaultIcons = map;
        StringUtils.putPair(147, map, "AndroidIconDotazniky", 149, "AndroidIconFakturyDosle");
        StringUtils.putPair(150, map, "AndroidIconFakturyVydane", 152, "AndroidIconKontaktniOsoby");
        StringUtils.putPair(154, map, "AndroidIconOrganizace", 160, "AndroidIconTiket");
        StringUtils.putPair(165, map, "AndroidIconZamestnanci", 162, "AndroidIconWorklist");
        StringUtils.putPair(157, map, "ERRORS", 153, "AndroidIconList");
        StringUtils.putPair(163, map, "AndroidIconWrenchList", 146, "AndroidIconDoklad");
        StringUtils.putPair(148, map, "AndroidIconExpozitura", 151, "AndroidIconJednani");
        StringUtils.putPair(155, map, "AndroidIconProdukt", 156, "AndroidIconSmlouva");
        StringUtils.putPair(159, map, "AndroidIconTechnik", 164, "AndroidIconZakaznik");
        compactFolderIconId = 103;
        compactDefaultIconId = 88;
        HashMap map2 = new HashMap();
        compactIcons = map2;
        StringUtils.putPair(90, map2, "AndroidIconDotazniky", 93, "AndroidIconFakturyDosle");
        StringUtils.putPair(94, map2, "AndroidIconFakturyVydane", 96, "AndroidIconKontaktniOsoby");
        StringUtils.putPair(98, map2, "AndroidIconOrganizace", 102, "AndroidIconTiket");
        StringUtils.putPair(107, map2, "AndroidIconZamestnanci", 104, "AndroidIconWorklist");
        StringUtils.putPair(91, map2, "ERRORS", 97, "AndroidIconList");
        StringUtils.putPair(105, map2, "AndroidIconWrenchList", 89, "AndroidIconDoklad");
        StringUtils.putPair(92, map2, "AndroidIconExpozitura", 95, "AndroidIconJednani");
        StringUtils.putPair(99, map2, "AndroidIconProdukt", 100, "AndroidIconSmlouva");
        StringUtils.putPair(101, map2, "AndroidIconTechnik", 106, "AndroidIconZakaznik");
        largeFolderIconId = 83;
        largeDefaultIconId = 68;
        HashMap map3 = new HashMap();
        largeIcons = map3;
        StringUtils.putPair(70, map3, "AndroidIconDotazniky", 73, "AndroidIconFakturyDosle");
        StringUtils.putPair(74, map3, "AndroidIconFakturyVydane", 76, "AndroidIconKontaktniOsoby");
        StringUtils.putPair(78, map3, "AndroidIconOrganizace", 82, "AndroidIconTiket");
        StringUtils.putPair(87, map3, "AndroidIconZamestnanci", 84, "AndroidIconWorklist");
        StringUtils.putPair(71, map3, "ERRORS", 77, "AndroidIconList");
        StringUtils.putPair(85, map3, "AndroidIconWrenchList", 69, "AndroidIconDoklad");
        StringUtils.putPair(72, map3, "AndroidIconExpozitura", 75, "AndroidIconJednani");
        StringUtils.putPair(79, map3, "AndroidIconProdukt", 80, "AndroidIconSmlouva");
        StringUtils.putPair(81, map3, "AndroidIconTechnik", 86, "AndroidIconZakaznik");
    }

    public FolderIconResolver(Context context, int iconType) {
        this.context = context;
        // Picks the attribute index table matching the folder icon type
        int typeIndex = (iconType - 1);
        if (typeIndex != 0) {
            int fallbackId = 0;
            if (typeIndex != 1) {
                if (typeIndex == 2) {
                    this.iconMap = largeIcons;
                    fallbackId = largeFolderIconId;
                    this.folderIconId = fallbackId;
                    this.defaultIconId = largeDefaultIconId;
                    return;
                }
                throw new UnsupportedOperationException("Neplatn\u00fd FolderIconType");
            }
            this.iconMap = compactIcons;
            fallbackId = compactFolderIconId;
            this.folderIconId = fallbackId;
            this.defaultIconId = compactDefaultIconId;
            return;
        }
        this.iconMap = defaultIcons;
        // The fallbacks for the default size are literals here, not static fields.
        this.folderIconId = 161;
        this.defaultIconId = 145;
    }

    public final int resolveIconId(String str) {
        int index;
        // Null and empty names share the DEFAULT_FOLDER_ICON key, so both resolve to the default
        // icon and share one cache entry.
        if (TextUtils.isEmpty(str)) {
            str = "DEFAULT_FOLDER_ICON";
        }
        HashMap hashMap = this.iconCache;
        Integer num = (Integer) hashMap.get(str);
        if (num == null) {
            // Resolves the themed drawable for the icon attribute and caches its resource id
            int[] attrs = R.styleable.Editor;
            TypedArray obtainStyledAttributes = this.context.obtainStyledAttributes(attrs);
            if ("DEFAULT_FOLDER_ICON".equals(str)) {
                // Example for icon type 2: "AndroidIconTiket" reads index 102, an unknown name
                // reads the folder fallback 103, and an empty name reads the default 88.
                index = this.defaultIconId;
            } else {
                Integer mapped = (Integer) this.iconMap.get(str);
                index = mapped == null ? this.folderIconId : mapped.intValue();
            }
            // getResourceId yields 0 when the attribute has no resource, and that 0 is cached like
            // any other id.
            num = Integer.valueOf(obtainStyledAttributes.getResourceId(index, 0));
            // The TypedArray is recycled right after its single read, before the cache is updated.
            obtainStyledAttributes.recycle();
            hashMap.put(str, num);
        }
        return num.intValue();
    }
}
