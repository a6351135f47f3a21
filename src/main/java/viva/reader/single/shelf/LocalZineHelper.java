/*
 * Keeps an in-memory index of downloaded magazine files, keyed by vmag id, and stores it in the
 * viva.sys record under the storage root. The single shared instance loads the record on first
 * access. insertZine, removeZine, magRead and magPay change only the map, and nothing reaches disk
 * until save, flush, or a sync that found changes. sync matches the map against the .vmag files in
 * the download folder, and the ZineInfo getters turn stored ZineFileInfo entries into display
 * records. lastModified is stored with the map and moves forward on each insert, removal or read
 * mark, so callers can compare it to spot changes.
 */
package viva.reader.single.shelf;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import viva.reader.single.common.CommonUtils;
import viva.reader.single.meta.ZineInfo;
import viva.reader.single.read.LocalZineParser;
import viva.reader.single.read.ZineParser;
import viva.reader.single.system.Constant;
import viva.reader.single.system.ProductConfiguration;

public class LocalZineHelper {

    private static final String TAG = LocalZineHelper.class.getSimpleName();
    private static LocalZineHelper instance;

    /** <vmag id, ZineFileInfo> */
    private HashMap<String, ZineFileInfo> magFiles;
    /**
     * Millisecond time of the last change to the map. It is written just before the map in the
     * record and read back in the same order.
     */
    private long lastModified;

    /**
     * load may leave magFiles null, when there is no record yet or the record failed to read, so
     * an empty map takes its place. Every other method relies on magFiles being non-null.
     */
    private LocalZineHelper() {
        load();
        if (magFiles == null) {
            magFiles = new HashMap<String, ZineFileInfo>();
        }
    }

    /**
     * Built lazily under the class lock, so the record is read from disk at most once even when
     * threads race on the first call.
     */
    public synchronized static LocalZineHelper getInstance() {
        if (instance == null) {
            instance = new LocalZineHelper();
        }
        return instance;
    }

    /**
     * Writes the record only if the helper was ever created; otherwise nothing is held in memory
     * and the call does nothing.
     */
    public static void flush() {
        if (instance != null) {
            instance.save();
        }
    }

    @SuppressWarnings("unchecked")
    public void load() {
        // A missing record file is created empty and the map is left as it is. On any failure,
        // including a class the filter rejects, the error is only logged and magFiles keeps its
        // earlier value, which is null during construction.
        String recordfile = ProductConfiguration.getRootPath() + Constant.VMAG_LOCALZINE_RECORD;
        try {
            File file = new File(recordfile);
            if (!file.exists()) {
                file.createNewFile();
            }
            else {
                FileInputStream fis = new FileInputStream(file);
                ObjectInputStream ois = new ObjectInputStream(fis) {
                    @Override
                    protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                        String name = desc.getName();
                        if (!HashMap.class.getName().equals(name)
                                && !ZineFileInfo.class.getName().equals(name)
                                && !String.class.getName().equals(name)) {
                            throw new InvalidClassException(name, "Unexpected class in record file");
                        }
                        return super.resolveClass(desc);
                    }
                };
                // The order must match save: the long is written first, then the map.
                lastModified = ois.readLong();
                magFiles = (HashMap<String, ZineFileInfo>) ois.readObject();
                ois.close();
            }
        }
        catch (Exception e) {
            Log.e(TAG, "[load]", e);
        }
    }

    /**
     * Rewrites the whole record, the timestamp first and then the map. A failure is logged and
     * leaves the in-memory state unchanged.
     */
    public void save() {
        String recordfile = ProductConfiguration.getRootPath() + Constant.VMAG_LOCALZINE_RECORD;
        try {
            File file = new File(recordfile);
            if (!file.exists()) {
                file.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(file);
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.writeLong(lastModified);
            oos.writeObject(magFiles);
            oos.close();
        }
        catch (Exception e) {
            Log.e(TAG, "[save]", e);
        }
    }

    /**
     * Adds an entry by parsing the magazine file for its header info; an id already present is
     * left alone and the method returns false. date_of_download is the file's modification time,
     * which File reports as 0 when the file is missing. Returns true only when parsing and storing
     * both succeeded.
     */
    public boolean insertZine(String vmagid) {
        boolean inserted = false;
        if (getZineFileInfo(vmagid) == null) {
            String filePath = CommonUtils.getZinePathById(vmagid);
            try {
                ZineParser parser = new LocalZineParser(filePath);
                File mag_file = new File(filePath);
                ZineFileInfo zfi = parser.getZineInfo();
                zfi.date_of_download = mag_file.lastModified();
                magFiles.put(vmagid, zfi);
                lastModified = System.currentTimeMillis();
                parser.close();
                inserted = true;
            }
            catch (Exception e) {
                Log.e(TAG, "[insertZine]", e);
            }
        }
        return inserted;
    }

    /**
     * Works like the parsing variant but stores the caller's object itself, after overwriting its
     * date_of_download, so later changes to magInfo show up in the map. No file is read.
     */
    public boolean insertZine(String vmagid,ZineFileInfo magInfo) {
        boolean inserted = false;
        if (getZineFileInfo(vmagid) == null) {
            String filePath = CommonUtils.getZinePathById(vmagid);
            try {
                File mag_file = new File(filePath);
                magInfo.date_of_download = mag_file.lastModified();
                magFiles.put(vmagid, magInfo);
                lastModified = System.currentTimeMillis();
                inserted = true;
            }
            catch (Exception e) {
                Log.e(TAG, "[insertZine]", e);
            }
        }
        return inserted;
    }

    /**
     * Only an actual removal bumps lastModified; an unknown id changes nothing.
     */
    public void removeZine(String vmagid) {
        ZineFileInfo zfi = magFiles.remove(vmagid);
        if (zfi != null) {
            lastModified = System.currentTimeMillis();
        }
    }

    /**
     * The order follows HashMap iteration and is not stable. Each key is present in the map, so
     * getZineInfo never adds a null.
     */
    public List<ZineInfo> getAllLocalZines() {
        List<ZineInfo> list = new ArrayList<ZineInfo>();
        Set<String> keys = magFiles.keySet();
        for (String vmagid : keys) {
            list.add(getZineInfo(vmagid));
        }
        return list;
    }

    /**
     * Unread means date_of_last_read is still 0, which it stays until magRead sets it.
     */
    public List<ZineInfo> getUnReadLocalZines() {
        List<ZineInfo> list = new ArrayList<ZineInfo>();
        for (String vmagid : magFiles.keySet()) {
            if (!isRead(vmagid)) {
                list.add(getZineInfo(vmagid));
            }
        }
        return list;
    }

    public boolean isRead(String vmagid) {
        ZineFileInfo zfi = magFiles.get(vmagid);
        return zfi != null ? zfi.date_of_last_read > 0 : false;
    }

    public boolean isFree(String vmagid) {
        ZineFileInfo zfi = magFiles.get(vmagid);
        // An unknown id reports false, even though ZineFileInfo defaults free to true.
        return zfi != null ? zfi.free: false;
    }
    public boolean isPaid(String vmagid) {
        ZineFileInfo zfi = magFiles.get(vmagid);
        // paid stays null until magPay sets it to "Y", so only that exact string counts as paid.
        return zfi != null ? "Y".equals(zfi.paid) : false;
    }
    /**
     * Builds a fresh ZineInfo on each call, or returns null for an unknown id. The caption serves
     * as both brand name and caption, period and discaption are empty, and date stays unset when
     * create is empty.
     */
    public ZineInfo getZineInfo(String vmagid) {
        ZineFileInfo zfi = magFiles.get(vmagid);
        ZineInfo zine = null;
        if (zfi != null) {
            zine = new ZineInfo();
            zine.vmagid = vmagid;
            zine.brandname = zfi.caption;
            zine.period = "";
            zine.caption = zine.brandname;
            zine.discaption = zine.period;
            zine.desc = zfi.desc;
            zine.size = zfi.size;
            // A magazine without a creation date has no date.
            if (zfi.create != null && zfi.create.length() != 0) {
                // A create value that is not all digits makes parseLong throw
                // NumberFormatException out of this method. For example, "2203151230" gives day
                // 15, month 3 and year 2022, so the date becomes "2022-3-15 ", with no zero
                // padding and a trailing space.
                long d = Long.parseLong(zfi.create); // yymmddhhmm, past the int range from 2022 on
                d /= 100; // yymmddhh
                d /= 100; // yymmdd
                long day = d % 100; //dd
                d /= 100; // yymm
                long month = d % 100; //mm
                d /= 100; // yy
                long year = (2000 + d); // yy -> yyyy
                StringBuilder sb = new StringBuilder();
                sb.append(year).append("-");
                sb.append(month).append("-");
                sb.append(day).append(" ");
                zine.date = sb.toString();
            }
        }
        return zine;
    }
    
    public ZineFileInfo getZineFileInfo(String vmagid) {
        return magFiles.get(vmagid);
    }

    public void magRead(String vmagid) {
        ZineFileInfo zfi = getZineFileInfo(vmagid);
        if (zfi != null) {
            zfi.date_of_last_read = System.currentTimeMillis();
            lastModified = System.currentTimeMillis();
        }
    }

    /**
     * Marks the entry paid without touching lastModified. The change reaches viva.sys only on the
     * next save.
     */
    public void magPay(String vmagid) {
        ZineFileInfo zfi = getZineFileInfo(vmagid);
        if (zfi != null) {
            zfi.paid = "Y";
        }
    }
    
    /**
     * Returns true when any entry was added or removed, and only then writes the record.
     */
    public boolean sync() {
        boolean modified = false;

        Set<String> local_files = new HashSet<String>();
        File dir = new File(ProductConfiguration.getMagazineDirectoryPath());
        File[] zinefiles = dir.listFiles();
        // No folder yet, as before the first download: no magazine is on the card.
        if (zinefiles == null) {
            zinefiles = new File[0];
        }
        for (File zinefile : zinefiles) {
            String filename = zinefile.getName();
            if (filename.endsWith(Constant.VMAG_SUFFIX)) {
                // mag123.vmag
                int idx = filename.indexOf(".");
                // The id is the text between the three-character prefix and the first dot, so
                // "mag123.vmag" gives "123".
                String vmagid = filename.substring(3, idx);
                local_files.add(vmagid);
            }
        }
        // insertZine skips ids already in the map, so only new files count as a change. A file
        // that fails to parse stays out of the map and is tried again on the next sync.
        for (String vmagid : local_files) {
            if (insertZine(vmagid)) {
                modified = true;
            }
        }

        // Stale ids are collected first and removed afterwards, because removing from the map
        // while iterating its key set would throw ConcurrentModificationException.
        List<String> deleting_mags = new ArrayList<String>();
        Set<String> local_magids = magFiles.keySet();
        for (String vmagid : local_magids) {
            if (!local_files.contains(vmagid)) {
                modified = true;
                deleting_mags.add(vmagid);
            }
        }
        for (String vmagid : deleting_mags) {
            removeZine(vmagid);
        }

        if (modified) {
            save();
        }
        return modified;
    }

    public long getLastModified() {
        return lastModified;
    }
}
