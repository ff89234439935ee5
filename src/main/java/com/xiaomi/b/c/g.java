/*
 * Keeps running totals of two counters per key in a text file whose lines read key%%%first#second,
 * the key being four fields of a com.xiaomi.b.a.c joined by "#". The writer takes an exclusive
 * lock on a sibling file named archiveName + ".lock" and loads every line into a map. It then adds
 * each new item's pair to the stored pair for its key and rewrites the whole file. The reader
 * takes the same lock, turns each well-formed line back into an item through d and the
 * two-argument a, collects a value from each item, and then deletes the lock file. Failures while
 * reading or writing are caught and logged instead of thrown.
 */
package com.xiaomi.b.c;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.push.kl;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class g {
    /**
     * Copies the two numbers parsed from str into fields b and c_4 of the given item, so "5#70"
     * sets b to 5 and c_4 to 70. It returns null if the item is null or str fails to parse.
     */
    private static com.xiaomi.b.a.c a(com.xiaomi.b.a.c performance, String str) {
        if (performance == null) {
            return null;
        }
        long[] parseStat = a(str);
        if (parseStat == null) {
            return null;
        }
        performance.b = parseStat[0];
        performance.c_4 = parseStat[1];
        return performance;
    }

    /**
     * Builds the storage key from fields e, f, g and a in that order, so 1, "x", 2, 3 gives
     * "1#x#2#3"; d splits it back in the same order.
     */
    public static String a(com.xiaomi.b.a.c item) {
        return item.e + "#" + item.f + "#" + item.g + "#" + item.a;
    }

    /**
     * Returns an empty list if the name is empty or the file is absent. Otherwise lines are parsed
     * under the lock and a line that fails to parse is skipped; an exception stops reading and
     * returns what was collected so far.
     */
    public static List<String> a(Context context, String archiveName) {
        List<String> hashSet = new ArrayList<>();
        if (TextUtils.isEmpty(archiveName) || !new File(archiveName).exists()) {
            return hashSet;
        }
        File file = null;
        RandomAccessFile randomAccessFile = null;
        FileLock fileLock = null;
        BufferedReader fileReader = null;
        try {
            file = new File(archiveName + ".lock");
            kl.c(file);
            randomAccessFile = new RandomAccessFile(file, "rw");
            // FileChannel.lock() blocks until an exclusive lock on the lock file is held; the
            // writer below locks the same file.
            fileLock = randomAccessFile.getChannel().lock();
            fileReader = new BufferedReader(new FileReader(archiveName));
            while (true) {
                String readLine = fileReader.readLine();
                if (readLine == null) {
                    break;
                }
                // The part before %%% is the key for d, and the part after it is the
                // "first#second" pair.
                String[] split = readLine.split("%%%");
                if (split.length >= 2 && !TextUtils.isEmpty(split[0]) && !TextUtils.isEmpty(split[1])) {
                    com.xiaomi.b.a.c item = a(d(split[0]), split[1]);
                    if (item != null) {
                        hashSet.add(item.b());
                    }
                }
            }
        } catch (Exception e) {
            com.xiaomi.a.a.a.c.a(e);
        } finally {
            if (fileLock != null && fileLock.isValid()) {
                try {
                    fileLock.release();
                } catch (IOException e) {
                    com.xiaomi.a.a.a.c.a(e);
                }
            }
            kl.a(randomAccessFile);
            kl.a(fileReader);
            if (file != null) {
                // The lock file is deleted once reading ends, whether or not reading succeeded.
                file.delete();
            }
        }
        return hashSet;
    }

    /**
     * Rewrites the whole file from the map, one key%%%value line per entry in the HashMap's
     * unspecified order; an empty or null map leaves the file untouched.
     */
    private static void a(String archiveName, HashMap<String, String> map) {
        if (!TextUtils.isEmpty(archiveName) && map != null && map.size() != 0) {
            File file = new File(archiveName);
            if (file.exists()) {
                file.delete();
            }
            BufferedWriter bufferedWriter = null;
            try {
                bufferedWriter = new BufferedWriter(new FileWriter(file));
                for (String str : map.keySet()) {
                    bufferedWriter.write(str + "%%%" + map.get(str));
                    bufferedWriter.newLine();
                }
            } catch (Exception e) {
                com.xiaomi.a.a.a.c.a(e);
            } finally {
                kl.a(bufferedWriter);
            }
        }
    }

    /**
     * Nothing happens for a null or empty array or an empty name. A failure before the rewrite
     * leaves the file as it was and logs a fixed message; this includes a non-null item that is
     * not a com.xiaomi.b.a.c.
     */
    public static void a(String archiveName, com.xiaomi.b.a.d[] items) {
        if (items != null && items.length > 0 && !TextUtils.isEmpty(archiveName)) {
            FileLock fileLock = null;
            RandomAccessFile randomAccessFile = null;
            try {
                File file = new File(archiveName + ".lock");
                kl.c(file);
                randomAccessFile = new RandomAccessFile(file, "rw");
                fileLock = randomAccessFile.getChannel().lock();
                // Existing lines are read under the same lock, so the merge includes what earlier
                // writes stored.
                HashMap<String, String> readMap = b(archiveName);
                for (com.xiaomi.b.a.d item : items) {
                    String key;
                    long firstValue;
                    long secondValue;
                    if (item != null) {
                        key = a((com.xiaomi.b.a.c) item);
                        firstValue = ((com.xiaomi.b.a.c) item).b;
                        secondValue = ((com.xiaomi.b.a.c) item).c_4;
                        // Entries with an empty key, a first value of 0 or less, or a negative
                        // second value are dropped.
                        if (!TextUtils.isEmpty(key) && firstValue > 0 && secondValue >= 0) {
                            a(readMap, key, firstValue, secondValue);
                        }
                    }
                }
                a(archiveName, readMap);
            } catch (Throwable e) {
                com.xiaomi.a.a.a.c.c("failed to write perf to file ");
            } finally {
                if (fileLock != null && fileLock.isValid()) {
                    try {
                        fileLock.release();
                    } catch (IOException e) {
                        com.xiaomi.a.a.a.c.a(e);
                    }
                }
                kl.a(randomAccessFile);
            }
        }
    }

    /**
     * Adds the pair to the stored pair for key, so stored "3#40" plus 2 and 15 gives "5#55". A
     * missing, unparsable or invalid stored value is replaced by the new pair.
     */
    private static void a(HashMap<String, String> hashMap, String key, long firstValue, long secondValue) {
        String str = hashMap.get(key);
        if (TextUtils.isEmpty(str)) {
            hashMap.put(key, new StringBuilder(String.valueOf(firstValue)).append("#").append(secondValue).toString());
            return;
        }
        long[] parseStat = a(str);
        if (parseStat == null || parseStat[0] <= 0 || parseStat[1] < 0) {
            hashMap.put(key, new StringBuilder(String.valueOf(firstValue)).append("#").append(secondValue).toString());
        } else {
            hashMap.put(key, new StringBuilder(String.valueOf(parseStat[0] + firstValue)).append("#").append(parseStat[1] + secondValue).toString());
        }
    }

    /**
     * Parses the first two "#"-separated numbers after trimming, so " 7 # 9" gives {7, 9} and
     * "1#2#3" gives {1, 2}. Fewer than two parts gives {0, 0}, and a part that is not a number
     * gives null.
     */
    protected static long[] a(String str) {
        long[] values = new long[2];
        try {
            String[] split = str.split("#");
            if (split.length >= 2) {
                values[0] = Long.parseLong(split[0].trim());
                values[1] = Long.parseLong(split[1].trim());
            }
            return values;
        } catch (Exception e) {
            com.xiaomi.a.a.a.c.a(e);
            return null;
        }
    }

    /**
     * Loads each line that has a non-empty key and value. For a repeated key the later line wins,
     * and on an exception the entries read so far are returned.
     */
    private static HashMap<String, String> b(String archiveName) {
        HashMap<String, String> hashMap = new HashMap<>();
        if (TextUtils.isEmpty(archiveName) || !new File(archiveName).exists()) {
            return hashMap;
        }
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new FileReader(archiveName));
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    break;
                }
                String[] split = readLine.split("%%%");
                if (split.length >= 2 && !TextUtils.isEmpty(split[0]) && !TextUtils.isEmpty(split[1])) {
                    hashMap.put(split[0], split[1]);
                }
            }
        } catch (Exception exception) {
            com.xiaomi.a.a.a.c.a(exception);
        } finally {
            kl.a(bufferedReader);
        }
        return hashMap;
    }

    private static String[] c(String key) {
        // Returns null for an empty key.
        return TextUtils.isEmpty(key) ? null : key.split("#");
    }

    /**
     * Needs at least four non-empty parts; fields e, g and a are parsed as ints. If a parse fails
     * after c() has created the item, the error is logged and the partly filled item is still
     * returned.
     */
    private static com.xiaomi.b.a.c d(String key) {
        com.xiaomi.b.a.c item = null;
        try {
            String[] splitKey = c(key);
            if (splitKey != null && splitKey.length >= 4 && !TextUtils.isEmpty(splitKey[0])
                    && !TextUtils.isEmpty(splitKey[1]) && !TextUtils.isEmpty(splitKey[2])
                    && !TextUtils.isEmpty(splitKey[3])) {
                item = com.xiaomi.b.a.c.c();
                item.e = Integer.parseInt(splitKey[0]);
                item.f = splitKey[1];
                item.g = Integer.parseInt(splitKey[2]);
                item.a = Integer.parseInt(splitKey[3]);
            }
        } catch (Exception e) {
            com.xiaomi.a.a.a.c.c("parse per key error");
        }
        return item;
    }
}
