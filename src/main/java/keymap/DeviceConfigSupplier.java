/*
 * Supplies the package's two lazily evaluated values through one Function0 class whose invoke()
 * branches on the variant field. Variant 0 builds a device name from android.os.Build fields.
 * Variant 1 reads that name back through DeviceIdentity and maps it to a DeviceConfig of scan
 * codes and an optional mapping, or to null. nameProvider backs DeviceIdentity.currentName and
 * configProvider backs BarcodeKeyRegistry.scanSettings, so each result is cached by its lazy
 * holder after the first read. Because variant 1 reads the name, resolving a config first resolves
 * the name.
 */
package keymap;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.collections.SetsKt;

import android.os.Build;


import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Extends Kotlin's Lambda with the arity given to the constructor (0 for both shared instances),
 * so an instance can be passed wherever a Function0 is expected, such as LazyKt.lazy.
 */
public final class DeviceConfigSupplier extends Lambda implements Function0 {
    /**
     * Variant 0 instance, held by DeviceIdentity.currentName; its invoke() reads only Build fields
     * and returns a String or throws.
     */
    public static final DeviceConfigSupplier nameProvider;
    /**
     * Variant 1. This instance is assigned to BarcodeKeyRegistry.scanSettings. Its invoke() calls
     * DeviceIdentity.currentDeviceName(), so its result depends on what nameProvider produced.
     */
    public static final DeviceConfigSupplier configProvider;
    /**
     * Selects the branch of invoke(): 0 builds the name, and any other value, not only 1, takes
     * the config lookup in the default branch.
     */
    public final int variant;

    static {
        // Nothing in this block refers to DeviceIdentity. The reference back to it is reached only
        // when invoke() runs with variant 1, not while this class initializes.
        nameProvider = new DeviceConfigSupplier(0, 0);
        // Neither construction calls invoke(), so the order in which the two instances are created
        // carries no dependency.
        configProvider = new DeviceConfigSupplier(0, 1);
    }

    public DeviceConfigSupplier(int arity, int variant) {
        super(arity);
        this.variant = variant;
    }

    /**
     * Returns Object because Function0 is untyped here: DeviceIdentity.currentDeviceName casts
     * variant 0's result to String, while variant 1 yields a DeviceConfig or null.
     */
    @Override
    public final Object invoke() {
        // variant 0: name, variant 1: config
        switch (variant) {
            // Fixed cases are checked before the general rule, so a device that matches one never
            // reaches the prefix test below.
            case 0: {
                // MANUFACTURER is read once into mfr and reused, so every comparison in this
                // branch sees the same value.
                String mfr = Build.MANUFACTURER;
                // One manufacturer value maps to a fixed name whatever the model. That name is in
                // DeviceIdentity.firstGroupModels, so variant 1 gives such a device the scan codes
                // 249 and 261.
                if (Intrinsics.areEqual(mfr, "SUPOIN")) return "QUAMEFEN S50";
                // Both conditions must hold here: one of two manufacturer values and an exact
                // model. The fixed name is in secondGroupModels, so such a device gets scan codes
                // 193 and 520. Intrinsics.areEqual accepts null on either side, which lets these
                // tests run before the null checks below.
                if ((Intrinsics.areEqual(mfr, "QUALCOMM") || Intrinsics.areEqual(mfr, "UBX"))
                        && Intrinsics.areEqual(Build.MODEL, "SQ51CW")) return "QUAMEFEN S96";
                String model = Build.MODEL;
                // A null MODEL or MANUFACTURER throws here, with the given label, instead of
                // failing later in startsWith.
                Intrinsics.checkNotNullExpressionValue(model, "MODEL");
                Intrinsics.checkNotNullExpressionValue(mfr, "MANUFACTURER");
                // The prefix test keeps the manufacturer from being repeated: manufacturer "ABC"
                // with model "ABC T9" returns "ABC T9", and model "T9" falls through to the join
                // and also yields "ABC T9". The test is case-sensitive, so model "abc T9" gives
                // "ABC abc T9".
                if (model.startsWith(mfr)) return model;
                // Otherwise manufacturer, a single space and model are joined, in that
                // order.
                return (mfr + " " + model);
            }
            // Looks up the config by exact, case-sensitive name. The name is whatever case 0
            // produced, so each key below must match that output, including any manufacturer
            // prefix. The two group sets are tested first and yield scan codes only, with
            // keyMapping left null; the single-argument entries further down do the same. Entries
            // with a second argument also get a mapping built from one Pair of a number and "p1".
            // Any name not listed returns null, so callers must handle the case of no config.
            default: {
                // The name is read through DeviceIdentity rather than computed here, so the lookup
                // uses the same lazily held value that other callers read.
                String name = DeviceIdentity.currentDeviceName();
                // Tests run top to bottom and the first match wins, but no name occurs in more
                // than one test, so the order changes no result. As worked cases, a name in
                // firstGroupModels gives codes {249, 261} with no mapping. The first exact-name
                // entry gives {112, 111, 110}. Several later entries give {310, 311} with a map
                // from 312 to "p1". A name that differs from a listed key only in case or spacing
                // gets null. currentDeviceName has already rejected null, so name.equals always
                // has a receiver.
                return DeviceIdentity.firstGroupModels.contains(name)
                        ? new DeviceConfig(
                                SetsKt.setOf(new Integer[]{249, 261}))
                        : DeviceIdentity.secondGroupModels.contains(name)
                                ? new DeviceConfig(
                                        SetsKt.setOf(new Integer[]{193, 520}))
                                : name.equals("C60")
                                        ? new DeviceConfig(
                                                SetsKt.setOf(new Integer[]{112, 111, 110}))
                                        : name.equals("Zebra Technologies ET40")
                                                ? new DeviceConfig(
                                                        SetsKt.setOf(new Integer[]{310, 311}),
                                                        MapsKt.mapOf(
                                                                new Pair(312, "p1")))
                                                : name.equals("Zebra Technologies MC33")
                                                        ? new DeviceConfig(
                                                                SetsKt.setOf(744))
                                                        : name.equals(
                                                                "Zebra Technologies MC3300x")
                                                                ? new DeviceConfig(
                                                                        SetsKt.setOf(
                                                                                new Integer[] {
                                                                                    310, 744, 311
                                                                                }),
                                                                        MapsKt.mapOf(
                                                                                        new Pair(
                                                                                                158,
                                                                                                "p1")))
                                                                : name.equals(
                                                                        "Zebra Technologies TC21")
                                                                        ? new DeviceConfig(
                                                                                SetsKt.setOf(
                                                                                        new Integer[] {
                                                                                            310,
                                                                                            311
                                                                                        }),
                                                                                MapsKt.mapOf(
                                                                                                new Pair(
                                                                                                        312,
                                                                                                        "p1")))
                                                                        : name.equals(
                                                                                "Zebra Technologies TC22")
                                                                                ? new DeviceConfig(
                                                                                        SetsKt.setOf(
                                                                                                new Integer[] {
                                                                                                    310,
                                                                                                    311
                                                                                                }),
                                                                                        MapsKt.mapOf(
                                                                                                        new Pair(
                                                                                                                312,
                                                                                                                "p1")))
                                                                                : name.equals(
                                                                                        "Zebra Technologies TC52AX")
                                                                                        ? new DeviceConfig(
                                                                                                SetsKt.setOf(
                                                                                                        new Integer[] {
                                                                                                            310,
                                                                                                            311
                                                                                                        }),
                                                                                                MapsKt.mapOf(
                                                                                                                new Pair(
                                                                                                                        312,
                                                                                                                        "p1")))
                                                                                        : name.equals(
                                                                                                "Zebra Technologies TC56")
                                                                                                ? new DeviceConfig(
                                                                                                        SetsKt.setOf(
                                                                                                                        new Integer[] {
                                                                                                                            744,
                                                                                                                            311
                                                                                                                        }),
                                                                                                        MapsKt.mapOf(
                                                                                                                        new Pair(
                                                                                                                                745,
                                                                                                                                "p1")))
                                                                                                : name.equals(
                                                                                                        "CHAINWAY C61")
                                                                                                        ? new DeviceConfig(
                                                                                                                SetsKt.setOf(
                                                                                                                                new Integer[] {
                                                                                                                                    253,
                                                                                                                                    252,
                                                                                                                                    251,
                                                                                                                                    255
                                                                                                                                }),
                                                                                                                MapsKt.mapOf(
                                                                                                                                new Pair(
                                                                                                                                        254,
                                                                                                                                        "p1")))
                                                                                                        : name.equals(
                                                                                                                "CHAINWAY C66")
                                                                                                                ? new DeviceConfig(
                                                                                                                        SetsKt.setOf(
                                                                                                                                        new Integer[] {
                                                                                                                                            251,
                                                                                                                                            252
                                                                                                                                        }),
                                                                                                                        MapsKt.mapOf(
                                                                                                                                        new Pair(
                                                                                                                                                102,
                                                                                                                                                "p1")))
                                                                                                                : name.equals(
                                                                                                                        "Hyatta Model 4")
                                                                                                                        ? new DeviceConfig(
                                                                                                                                SetsKt.setOf(
                                                                                                                                                565),
                                                                                                                        MapsKt.mapOf(
                                                                                                                                        new Pair(
                                                                                                                                                253,
                                                                                                                                                "p1")))
                                                                                                                        : null;
            }
        }
    }
}
