/*
 * Reads and writes files in the cache folder under the storage root, either as Externalizable
 * objects with an age limit or as plain strings. Every path is the cache directory joined with a
 * caller-supplied name, such as the names getCommentsFilePath and getChannelFilePath build. Errors
 * are swallowed: readers return false or null, and writers simply stop.
 */
package viva.reader.single.system;

import java.io.Externalizable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Calendar;

public class CacheManager {

    /**
     * A validMinute below 1 turns the age check off. Otherwise the file counts only if it was
     * modified within the last validMinute minutes: at 12:00 with 30, the cutoff is 11:30, so a
     * file saved at 11:45 is read and one saved at 11:20 is not. Returns true only after
     * readExternal finished; if reading fails midway, the method returns false and ex may already
     * be partly filled.
     */
    public boolean getFromCache(Externalizable ex, String filename, int validMinute) {

        File cacheFile = new File(ProductConfiguration.getCacheDirectoryPath() + filename);
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MINUTE, -validMinute);
        try {
            if (cacheFile.exists() && (validMinute < 1 || cacheFile.lastModified() >= calendar.getTimeInMillis())) {
                FileInputStream fis = new FileInputStream(cacheFile);
                ObjectInputStream ois = new ObjectInputStream(fis);
                ex.readExternal(ois);
                if (fis != null) {
                    fis.close();
                }
                if (ois != null) {
                    ois.close();
                }
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /* *************************************************************************************************************** */

    public static File getCacheFile(String filename) {
        // Returns null instead of a File when nothing is cached under the name. No age check is
        // made.
        File cacheFile = new File(ProductConfiguration.getCacheDirectoryPath() + filename);
        return !cacheFile.exists() ? null : cacheFile;
    }

    /* *************************************************************************************************************** */

    /** 
     * not check cache expire time
     * 
     * @param filename : cache file name
     */
    public static File getFileInCache(String filename) {
        return new File(ProductConfiguration.getCacheDirectoryPath() + filename);
    }

    /**
     * Returns null for a missing file, and also null if reading fails. The bytes are decoded with
     * the platform default charset, the same one saveToCache(String, String) encodes with.
     */
    public static String getFromCache(String filename) {
        String content = null;
        File cacheFile = new File(ProductConfiguration.getCacheDirectoryPath() + filename);
        if (!cacheFile.exists()) {
            return null;
        } else {
            try {
                FileInputStream fileinput = new FileInputStream(cacheFile);
                byte[] buffer = new byte[fileinput.available()];
                fileinput.read(buffer);
                content = new String(buffer);
                fileinput.close();
            } catch (Exception e) {
            }
        }
        return content;
    }

    /**
     * The old file is deleted before writing, so a failed write leaves no earlier copy behind.
     */
    public static void saveToCache(String filename, String content) {
        File cacheFile = new File(ProductConfiguration.getCacheDirectoryPath() + filename);
        FileOutputStream fos;
        if (cacheFile.exists()) {
            cacheFile.delete();
        }
        try {
            fos = new FileOutputStream(cacheFile);
            fos.write(content.getBytes());
            fos.close();
        } catch (Exception e) {
        }
    }

    /* *************************************************************************************************************** */

    public void saveToCache(String filename, Externalizable ex) {

        // Writes with writeExternal into a fresh file. getFromCache(Externalizable, ...) reads it
        // back, and the object's readExternal must read fields in the same order.
        File cacheFile = new File(ProductConfiguration.getCacheDirectoryPath() + filename);
        if (cacheFile.exists()) {
            cacheFile.delete();
        }
        try {
            FileOutputStream fos = new FileOutputStream(cacheFile);
            ObjectOutputStream objOutput = new ObjectOutputStream(fos);
            ex.writeExternal(objOutput);
            if (objOutput != null) {
                objOutput.flush();
                objOutput.close();
            }
            if (fos != null) {
                fos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refreshing the modification time restarts the validMinute window that getFromCache checks,
     * without rewriting the content.
     */
    public void updateTimestamp(String filename) {
        File cacheFile = new File(ProductConfiguration.getCacheDirectoryPath() + "/" + filename);
        if (cacheFile.exists()) {
            cacheFile.setLastModified(System.currentTimeMillis());
        }
    }

    /**
     * Builds a bare file name for the cache folder, so each page size and page number gets its own
     * file. For example, vimageid "42", pageSize 3 and page 1 give "cmt42_3_1.xml".
     */
    public static String getCommentsFilePath(String vimageid, int pageSize, int page) {
        StringBuilder sb = new StringBuilder();
        sb.append("cmt").append(vimageid);
        sb.append("_").append(pageSize);
        sb.append("_").append(page);
        sb.append(".xml");
        return sb.toString();
    }

    /**
     * Same scheme as getCommentsFilePath with a "chnl" prefix, so channel and comment pages never
     * share a file name.
     */
    public static String getChannelFilePath(String channelid, int pageSize, int page) {
        StringBuilder sb = new StringBuilder();
        sb.append("chnl").append(channelid);
        sb.append("_").append(pageSize);
        sb.append("_").append(page);
        sb.append(".xml");
        return sb.toString();
    }
    
    /* *************************************************************************************************************** */
}
