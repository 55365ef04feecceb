package app.init;

import java.util.Arrays;
import java.util.List;

import cz.quamefen.heliosmobile.db.entities.InitializeEntity;

/**
 * The url of one initialization cut after each '/', so that entries sharing a name can be told
 * apart by the parts where their urls differ (see ParcelHelper.normalizeUrlSuffixes).
 */
public final class InitializeInfo {
    public final InitializeEntity initializationEntity;
    public final List<String> items;

    public InitializeInfo(InitializeEntity entity) {
        this.initializationEntity = entity;
        this.items = Arrays.asList(entity.getUrl().split("(?<=/)"));
    }

    /**
     * Steps from start (forward or backward) to the first index at which the parts of the entries
     * are not all equal; a missing part differs from any part. Gives the index just past the
     * scanned range when all parts agree.
     */
    public static int sharedIndex(List<InitializeInfo> infos, int start, boolean forward) {
        int end = 0;
        for (InitializeInfo info : infos) {
            end = Math.max(end, info.items.size());
        }
        int step = forward ? 1 : -1;
        int i = start;
        for (; i >= 0 && i < end; i += step) {
            String first = part(infos.get(0), i);
            for (InitializeInfo info : infos) {
                if (first == null || !first.equals(part(info, i))) {
                    return i;
                }
            }
        }
        return i;
    }

    private static String part(InitializeInfo info, int i) {
        return i < info.items.size() ? info.items.get(i) : null;
    }
}
