/*
 * Stores string values as files named by key hash in one directory, with one instance per
 * directory and process. getAsString refreshes a file's use time, drops the file when its optional
 * expiry header has passed, and strips that header. put overwrites the file, then
 * SizeLimitedStore.admitFile evicts the least recently used files until the count and byte limits
 * fit. The counters are first loaded by a background scan. CacheValueCodec parses the header; put
 * never writes one, so only values that already begin with a header can expire.
 */
package com.fennorix.manfen.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * String cache kept in files, limited by total size and file count.
 * One instance per cache directory and process.
 */
public class DiskCache {

    /**
     * Keyed by the absolute directory path plus "_" and the process id.
     */
    private static Map<String, DiskCache> instances = new HashMap<String, DiskCache>();

    // Storage Specific management
    private SizeLimitedStore storage;

    // Cache file in the specified directory, set the maximum number of bytes, the maximum number of Cache
    private DiskCache(File cacheDir, long maxSize, int maxCount) {
        // Throws when the directory is missing and cannot be created, so a constructed instance
        // always has its directory.
        if (!cacheDir.exists() && !cacheDir.mkdirs()) {
            throw new RuntimeException("can't make dirs in "
                    + cacheDir.getAbsolutePath());
        }

        storage = new SizeLimitedStore(cacheDir, maxSize, maxCount);
    }

    // Uses the default "ACache" directory
    public static DiskCache getInstance(Context ctx) {
        return DiskCache.getInstance(ctx, "ACache");
    }

    // Cache directory under the application's cache dir
    public static DiskCache getInstance(Context ctx, String cacheName) {
        File f = new File(ctx.getCacheDir(), cacheName);
        // Defaults: 50,000,000 bytes and effectively no file-count limit.
        long max_size = 50000000;
        int max_count = Integer.MAX_VALUE;
        return DiskCache.getInstance(f, max_size, max_count);
    }

    // Returns the existing instance, or creates one (and its cache directory)
    public static DiskCache getInstance(File cacheDir, long max_Size,
                                        int max_Count) {
        // Concatenating getAbsoluteFile() yields the same absolute path string used by put below.
        // Repeated calls for one directory therefore return the first instance and ignore any
        // later limits.
        DiskCache manager = instances.get(cacheDir.getAbsoluteFile()
                + DiskCache.processSuffix());
        if (manager == null) {
            manager = new DiskCache(cacheDir, max_Size, max_Count);
            instances.put(cacheDir.getAbsolutePath()
                    + DiskCache.processSuffix(), manager);
        }
        return manager;
    }

    /**
     * Adding the pid makes each process build its own instance and its own size counters, even for
     * a shared directory.
     */
    private static String processSuffix() {
        // cache process ID, according to different processes create different distributed cache object
        return "_" + android.os.Process.myPid();
    }

    public String getAsString(String key) {
        // touchFile marks the entry as just used, moving it to the back of the eviction order,
        // even when the value later proves expired.
        File file = storage.touchFile(key);

        if (file.exists()) {
            String readString = "";

            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new FileReader(file));
                char[] buffer = new char[1024];
                int count;
                // Reads raw characters, so line breaks in the value are kept.
                while ((count = reader.read(buffer)) != -1) {
                    readString += new String(buffer, 0, count);
                }

                // The reader is closed here because remove deletes the file. The finally block
                // closes it again, which BufferedReader tolerates.
                if (CacheValueCodec.isExpiredString(readString)) {//cache expiration
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    remove(key);
                    return null;
                }
            } catch (IOException e) {
                e.printStackTrace();
                // Read errors return null and leave the file in place.
                return null;
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Values without a valid header come back unchanged.
            return CacheValueCodec.stripHeader(readString);
        }

        return null;
    }

    /**
     * Writes the value to the key's file and trims the cache to its limits.
     *
     * @param key
     * @param value
     */

    public void put(String key, String value) {
        // The file name is the decimal hashCode of the key, so keys with equal hash codes share
        // one file.
        File file = storage.fileFor(key);
        // Subtracts the old file's size and count before it is overwritten, and admitFile adds the
        // new size back, so each file is counted once. It also removes the file from fileTimes, so
        // eviction cannot pick the file being written.
        storage.forgetFile(file);
        BufferedWriter bw = null;
        try {
            // FileWriter truncates any old content and writes with the platform default charset,
            // the same one FileReader uses in getAsString.
            bw = new BufferedWriter(new FileWriter(file),
                    1024);
            bw.write(value);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bw != null) {
                try {
                    bw.flush();
                    bw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // If over the size or count limit, evict old files
        storage.admitFile(file);
    }

    // Delete the specified key cache
    public boolean remove(String key) {
        return storage.removeEntry(key);
    }

    public class SizeLimitedStore {
        protected File cacheDir;
        /**
         * Last-use time per tracked file; the smallest value is evicted first. Its lock is also
         * taken explicitly while iterating in evictOldest.
         */
        private final Map<File, Long> fileTimes = Collections
                .synchronizedMap(new HashMap<File, Long>());

        private final long maxSize;
        private final int maxCount;
        private final AtomicLong totalSize;
        private final AtomicInteger fileCount;

        private SizeLimitedStore(File cacheDir, long maxSize, int maxCount) {
            this.cacheDir = cacheDir;
            this.maxSize = maxSize;
            this.maxCount = maxCount;
            totalSize = new AtomicLong();
            fileCount = new AtomicInteger();
            // Create a new thread scanning the existing file
            scanExistingFiles();
        }

        private File touchFile(String key) {
            File file = fileFor(key);
            if (file.exists()) {
                // Updates both the disk timestamp, which a later scan reads, and the map entry
                // used for eviction. A missing file is not added.
                Long currentTime = System.currentTimeMillis();
                file.setLastModified(currentTime);
                fileTimes.put(file, currentTime);
            }
            return file;
        }

        private void forgetFile(File file) {
            // Counters change only when the file was tracked, so forgetting a new or already
            // removed key changes nothing.
            if (fileTimes.remove(file) != null) {
                totalSize.addAndGet(-fileSize(file));
                fileCount.addAndGet(-1);
            }
        }

        private void scanExistingFiles() {
            new Thread(new Runnable() {
                public void run() {
                    // Counts every entry in the directory and seeds fileTimes from modification
                    // times, so the eviction order survives restarts. totalSize and fileCount stay
                    // at zero until this thread finishes.
                    int curTotalSize = 0; // stores the total number of bytes of
                    // the scan
                    int curFileCount = 0; // Records in the cache directory file
                    // number

                    File[] files = cacheDir.listFiles();
                    if (null != files) {
                        for (File file : files) {
                            curTotalSize += fileSize(file);
                            curFileCount += 1;
                            fileTimes.put(file, file.lastModified());
                        }
                        // atomic read statistics that are synchronized
                        // multi-threaded access cache will be reflected in file
                        totalSize.set(curTotalSize);
                        fileCount.set(curFileCount);
                    }
                }
            }).start();
        }

        private void admitFile(File file) {
            // Be eliminated qty
            int maxCount = this.maxCount;
            int currentCount = fileCount.get();
            // Evicts until one more file fits. With maxCount 3 and 3 tracked files, one file is
            // evicted and the count drops to 2, then the increment below makes it 3.
            while (currentCount + 1 > maxCount) {
                long size = this.evictOldest();
                totalSize.addAndGet(-size);
                currentCount = fileCount.addAndGet(-1);
            }
            fileCount.addAndGet(1);

            // Elimination for byte quantity, without having to exceed the maxSize
            long maxSize = this.maxSize;
            // Size check: with maxSize 100, a total of 90 and a new 20-byte file, the oldest files
            // are deleted until the total plus 20 is at most 100, then 20 is added.
            long currentSize = fileSize(file);
            long currentTotal = totalSize.get();
            while (currentTotal + currentSize > maxSize) {
                long size = this.evictOldest();
                currentTotal = totalSize.addAndGet(-size);
            }
            totalSize.addAndGet(currentSize);

            // Update file modification time
            Long currentTime = System.currentTimeMillis();
            file.setLastModified(currentTime);
            fileTimes.put(file, currentTime);
        }

        private long evictOldest() {
            // Returns 0 and deletes nothing when no files are tracked.
            if (fileTimes.isEmpty()) {
                return 0;
            }

            Long oldestTime = null;
            File oldestFile = null;
            Set<Map.Entry<File, Long>> entries = fileTimes.entrySet();

            // Iterate through all modification times to find the earliest document
            synchronized (fileTimes) {
                // Iterating a synchronizedMap's entry set requires holding the map's lock. On
                // equal times the first entry seen is kept, because the comparison is strict.
                for (Map.Entry<File, Long> entry : entries) {
                    if (oldestFile == null) {
                        oldestFile = entry.getKey();
                        oldestTime = entry.getValue();
                    } else {
                        Long storedTime = entry.getValue();
                        if (storedTime < oldestTime) {
                            oldestFile = entry.getKey();
                            oldestTime = storedTime;
                        }
                    }
                }
            }

            // Calculate the file size
            long fileSize = fileSize(oldestFile);
            // delete the corresponding files and records
            oldestFile.delete();
            // The size was taken before delete, since a deleted file reports length 0. The caller
            // subtracts the returned size from totalSize.
            fileTimes.remove(oldestFile);
            return fileSize;
        }

        private long fileSize(File file) {
            return file.length();
        }

        // Get the key cache file path
        private File fileFor(String key) {
            File file = new File(cacheDir, "" + key.hashCode());
            return file;
        }

        // Remove the cache file
        private boolean removeEntry(String key) {
            // Returns File.delete's result, which is false when no file exists for the key; the
            // counters are adjusted first only if the file was tracked.
            File file = fileFor(key);
            forgetFile(file);
            return file.delete();
        }
    }

    /**
     * A value may start with a header: a 13-digit save time in milliseconds,
     * '-', a lifetime in seconds and a space.
     */
    private static class CacheValueCodec {

        /**
         * Compares each byte with the character's value and returns the first matching index, or
         * -1.
         */
        private static int indexOfByte(byte[] arr, char charByte) {
            for (int i = 0; i < arr.length; i++) {
                if (arr[i] == charByte)
                    return i;
            }
            return -1;
        }

        /**
         * Requires more than 15 bytes, '-' at index 13 and the first space after index 14, so at
         * least one lifetime digit sits between them. Example: "0000000001000-60 abc" passes; a
         * value whose first space is at index 14 does not.
         */
        private static boolean hasExpiryHeader(byte[] bytes) {
            return null != bytes && bytes.length > 15 && bytes[13] == '-'
                    && indexOfByte(bytes, ' ') > 14;
        }

        private static boolean isExpiredString(String s) {
            return isExpired(s.getBytes());
        }

        /**
         * Example: for "0000000001000-60 abc" the save time is 1000 ms and the lifetime 60 s, so
         * the value expires once the clock passes 1000 + 60 × 1000 = 61000 ms. Values without a
         * header never expire.
         */
        private static boolean isExpired(byte[] bytes) {
            String[] parsedTimeHeader = splitHeader(bytes);

            if (null != parsedTimeHeader && parsedTimeHeader.length == 2) {

                String strSaveTime = parsedTimeHeader[0];

                // Leading zeros are removed from the save time before parsing.
                while (strSaveTime.startsWith("0")) {
                    strSaveTime = strSaveTime.substring(1, strSaveTime.length());
                }
                long saveTimeMillis = Long.valueOf(strSaveTime);
                long deltaMillis = Long.valueOf(parsedTimeHeader[1]);
                return System.currentTimeMillis() > saveTimeMillis + deltaMillis
                        * 1000;
            }
            return false;
        }

        /**
         * Copies bytes from..to, zero-padding when to is past the end of the array; throws when to
         * is before from.
         */
        private static byte[] copyRange(byte[] original, int from, int to) {
            int newLength = to - from;
            if (newLength < 0)
                throw new IllegalArgumentException(from + " > " + to);
            byte[] copy = new byte[newLength];
            System.arraycopy(original, from, copy, 0,
                    Math.min(original.length - from, newLength));
            return copy;
        }

        private static String stripHeader(String s) {
            if (null == s) {
                return s;
            } else {
                byte[] bytes = s.getBytes();
                if (!hasExpiryHeader(bytes)) {
                    return s;
                } else {
                    // Returns everything after the first space, removing the header. For an ASCII
                    // header, the first space in the String is the same one found in the bytes.
                    return s.substring(s.indexOf(' ') + 1, s.length());
                }
            }

        }

        private static String[] splitHeader(byte[] bytes) {
            if (!hasExpiryHeader(bytes)) {
                return null;
            } else {
                // Bytes 0 to 12 hold the save time, and bytes 14 up to the first space hold the
                // lifetime in seconds.
                String saveDate = new String(copyRange(bytes, 0, 13));
                String deltaExpiryInSeconds = new String(copyRange(bytes, 14,
                        indexOfByte(bytes, ' ')));

                return new String[]{saveDate, deltaExpiryInSeconds};
            }

        }
    }


}
