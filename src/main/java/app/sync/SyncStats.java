/*
 * Collects sync timing and transfer figures from worker threads and formats them as a text report.
 * Communication and save times arrive in nanoseconds and are kept as seconds. Per-folder figures
 * are kept in two SparseArrays keyed by folder id, one for uploads and one for downloads.
 * buildReport writes the summary and then one aligned table per non-empty map. The mutating
 * methods and buildReport are synchronized, so concurrent workers and report building use one
 * lock.
 */
package app.sync;

import android.util.SparseArray;

import cz.quamefen.heliosmobile.HeliosMobile;
import cz.quamefen.heliosmobile.db.entities.FolderInfoEntity;
import cz.quamefen.heliosmobile.db.entities.UserEntity;

import app.table.ValueComparator;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;

public final class SyncStats
{
    public final SparseArray uploadStats = new SparseArray();
    public final SparseArray downloadStats = new SparseArray();
    public final String newline = System.getProperty("line.separator");
    public final DecimalFormat format = new DecimalFormat("0.00");

    public boolean fullMode;
    public long startTime;
    public long totalTime;
    public double commTime;
    public double saveTime;
    public long transferBytes;

    // Metoda volaná po dokončení úlohy. Nanotime je celkový čas pro tuto úlohu.
    public final synchronized void addCommTime(double nanotime)
    {
        // Nanoseconds become seconds, so 2.5E9 ns adds 2.5 s; the method is synchronized because
        // this object is shared with each worker's client.
        commTime += nanotime / 1E9;
    }

    // Metoda volaná PO DOKONČENÍ TASKU k navýšení pro sečítání veškerého db-cpu.
    public final synchronized void addSaveTime(double nanotime)
    {
        saveTime += nanotime / 1E9;
    }

    // Přičte statistiky jedné úlohy k danému pořadači.
    public final synchronized void recordFolder(int folderId, boolean upload, long process, long wait, int count, long bytes)
    {
        // The upload flag chooses the map, and a folder's entry is created the first time that
        // folder is recorded.
        SparseArray target = (upload ? uploadStats : downloadStats);

        FolderStats stats = (FolderStats)target.get(folderId);
        if (stats == null) {
            stats = new FolderStats(folderId);
            target.put(folderId, stats);
        }
        // Durations arrive in nanoseconds; a process value of 1,500,000,000 adds 1.5 s to
        // processTime.
        stats.processTime += process / 1E9;
        stats.waitTime += wait / 1E9;
        stats.count += count;
        stats.bytes += bytes;
    }

    public final synchronized void addBytes(long byteCount)
    {
        transferBytes += byteCount;
    }

    public final String buildTable(UserEntity user, SparseArray stats, boolean upload)
    {
        // Null, not an empty string, tells buildReport to leave out the whole section, header
        // included.
        if (stats.size() == 0)
            return null;

        // Sort
        ArrayList forSort = new ArrayList();
        // SparseArray cannot be sorted directly, so its values are copied into a list first.
        for (int i = 0; i < stats.size(); i++) {
            forSort.add(stats.valueAt(i));
        }
        Collections.sort(forSort, new ValueComparator(13));

        ArrayList output = new ArrayList();
        // Each column's width starts at its header's length and grows to the longest value in that
        // column.
        Integer[] maxLengths = new Integer[7];

        String[] headers = { "POŘADÁČ", "ČAS(s)", "PARS(s)", "POČET", "REC/S", "MB", "" };
        output.add(headers);
        for (int i = 0; i < 7; i++) {
            maxLengths[i] = headers[i].length();
        }

        for (Object a : forSort) {
            FolderStats stat = (FolderStats)a;

            // Jméno folderu.
            FolderInfoEntity folder = user.getFolderInfo(stat.folderId);
            String folderName = folder.getFolderName();
            String folderNumber = " (" + stat.folderId + ")";
            // Keeps the label near 22 characters: for folder 105 the suffix " (105)" is 6
            // characters, so a longer name is cut to 16 characters plus "…", giving 23 in total.
            if (folderName.length() + folderNumber.length() > 22) {
                folderName = folderName.substring(0, 22 - folderNumber.length()) + "…";
            }

            // Jednotlivé údaje řádku.
            String fIndex = folderName + folderNumber;
            String fTime = format.format(stat.processTime);
            String fPars = format.format(stat.waitTime);
            String fCount = String.valueOf(stat.count);
            // With zero count the rate is shown as "-" rather than dividing zero by the time.
            String fPersec = (stat.count == 0 ? "-" : format.format(stat.count / stat.processTime));
            // Bytes go through two divisions by 1024, so 3,145,728 bytes shows as 3.00.
            String fMegabytes = format.format(stat.bytes / 1024.0 / 1024.0);
            // Flags are filled only in upload tables: U when the folder has any relations and W
            // when it is workflow.
            String fFlags = (upload && folder.hasAnyRelations() ? "U" : "") + (upload && folder.isWorkflow() ? "W" : "");
            String[] values = { fIndex, fTime, fPars, fCount, fPersec, fMegabytes, fFlags };
            output.add(values);

            // Šířky sloupců podle nejdelší hodnoty.
            for (int i = 0; i < 7; i++) {
                if (maxLengths[i] < values[i].length()) {
                    maxLengths[i] = values[i].length();
                }
            }
        }

        // This local string hides the DecimalFormat field from here to the end of the method. The
        // first column is left-aligned to its width, the next five are right-aligned with two
        // extra spaces (a width of 6 gives %8s), and flags follow after one space.
        String format = "%-" + maxLengths[0] + "s" +
                "%" + (maxLengths[1] + 2) + "s" +
                "%" + (maxLengths[2] + 2) + "s" +
                "%" + (maxLengths[3] + 2) + "s" +
                "%" + (maxLengths[4] + 2) + "s" +
                "%" + (maxLengths[5] + 2) + "s %s%n";

        StringBuilder builder = new StringBuilder();
        for (Object o : output) {
            String[] l = (String[])o;
            // Casting to Object[] passes the row cells as separate format arguments, which the
            // seven placeholders need.
            builder.append(String.format(format, (Object[])l));
        }

        return builder.toString();
    }

    public final synchronized String buildReport(UserEntity user)
    {
        // Folder names for the tables come from the user, so a report cannot be built without one.
        if (user == null)
            throw new NullPointerException("Stats - user");

        StringBuilder sb = new StringBuilder();

        sb.append("Režim synchronizace: ").append((fullMode ? "PLNÁ" : "ROZDÍLOVÁ")).append(this.newline);
        sb.append("Celkový čas: ").append(format.format(totalTime / 1e9)).append(" s").append(this.newline);
        sb.append("  ukládání do DB: ").append(format.format(saveTime)).append(" s").append(this.newline);
        // totalTime is kept in nanoseconds while saveTime is in seconds; 12e9 ns total minus 4.5 s
        // saved prints 7.50.
        sb.append("  zbytek: ").append(format.format(totalTime / 1e9 - saveTime)).append(" s").append(this.newline);
        sb.append("Komunikace (paralelně): ").append(format.format(commTime)).append(" s").append(this.newline);
        sb.append("Přenesená data: ").append(format.format(transferBytes / 1024d / 1024d)).append(" MB").append(this.newline);
        sb.append(this.newline);

        String uploadTable = buildTable(user, uploadStats, true);
        if (uploadTable != null) {
            sb.append("LIST POŽADAVKY").append(this.newline);
            sb.append(uploadTable).append(this.newline);
        }

        String downloadTable = buildTable(user, downloadStats, false);
        if (downloadTable != null) {
            sb.append("GET POŽADAVKY").append(this.newline);
            sb.append(downloadTable);
        }

        return sb.toString();
    }

    @Override
    public final String toString()
    {
        // Uses the current user; when there is none it returns a marker, because buildReport
        // throws on null.
        UserEntity user = HeliosMobile.getCurrentUser();
        if (user == null)
            return "USER NULL!";

        return buildReport(user);
    }
}
