/*
 * Supplies one device identifier per process and keeps it persistent across preferences and a
 * config file. The first getter call runs loadUuid under a lock and caches the result. loadUuid
 * prefers the id from DisplayUtils and otherwise reconciles the stored copies, generating a random
 * one when none is valid. Whichever getter runs first decides which Context loads the id.
 */
package com.valsario.shop.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.valsario.shop.App.ValsarioApplication;
import com.valsario.shop.App.paths.StoragePaths;
import com.dravilix.base.utils.DisplayUtils;
import com.dravilix.base.utils.FileUtils;
import com.dravilix.base.utils.Log;
import com.dravilix.base.utils.StringUtils;

import java.io.File;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeviceIdUtil {

    /**
     * Cached for the process; once set, neither getter reloads it.
     */
    private static String uuid;

    public static String getUuid() {
        if (uuid == null) {
            // Both getters lock on the same interned literal, so only one load runs even when both
            // are called at once.
            synchronized ("UuidUtil") {
                if (uuid == null)
                    uuid = loadUuid(ValsarioApplication.getAppContext());
            }
        }
        return uuid;
    }

    public static String getUuidFromContext(Context context) {
        if (uuid == null) {
            synchronized ("UuidUtil") {
                if (uuid == null)
                    uuid = loadUuid(context);
            }
        }
        return uuid;
    }

    private static void saveUuid(Context context, String uuid) {
        if (uuid == null)
            return;

        SharedPreferences sp = context.getSharedPreferences("PREFERENCE_UUID", 0);
        sp.edit().putString("UUID", uuid).commit();
    }

    private static void saveUuidToFile(String uuid) {
        String filePath = StoragePaths.CONFIG_FILE;
        // Skipped when the config path or the id is null; otherwise the file is overwritten with
        // the id.
        if (filePath != null && uuid != null)
            FileUtils.writeString(uuid, filePath, false);
    }

    private static String readUuidFromFile() {
        String filePath = StoragePaths.CONFIG_FILE;
        if (filePath == null)
            return null;
        File file = new File(filePath);
        String uuid = null;
        if (file.exists()) {
            uuid = FileUtils.readString(file);
        }
        if (uuid != null)
            uuid = uuid.trim();
        return uuid;
    }

    private static String loadUuid(Context context) {
        // When this id is non-empty, it is saved to preferences here and to the file further down,
        // replacing any stored id.
        String uuid = DisplayUtils.getDeviceId(context, true);
        Log.d("UuidUtil", "getUuidFromStorage id: " + uuid);
        if (!StringUtils.isEmpty(uuid)) {
            saveUuid(context, uuid);
        } else {
            // Without a device id, the preference and file copies are compared: invalid preference
            // with valid file takes the file copy; both invalid generates a new id and writes
            // both.
            uuid = readUuidPreference(context);
            String uuidfromFile = readUuidFromFile();
            if (!isValidUuid(uuid)) {
                if (isValidUuid(uuidfromFile)) {
                    uuid = uuidfromFile;
                } else {
                    uuid = generateUuid(context);
                    saveUuidToFile(uuid);
                }
                saveUuid(context, uuid);
                return uuid;
            } else if (uuid.equals(uuidfromFile)) {
                return uuid;
            }
        }
        // Reached with a device id, or with a valid preference id that differs from the file; the
        // file is overwritten so it matches.
        saveUuidToFile(uuid);
        return uuid;
    }

    private static String formatUuid(String uuid) {
        if (uuid != null)
            uuid = StringUtils.formatId(uuid);
        return uuid;
    }

    private static String generateUuid(Context context) {
        String uuid = UUID.randomUUID().toString();
        return formatUuid(uuid);
    }

    private static boolean isValidUuid(String uuid) {
        if (StringUtils.isEmpty(uuid))
            return false;
        // Ids on the DisplayUtils invalid list are rejected before pattern matching.
        String[] lowQualityIDs = DisplayUtils.invalidDeviceIds;
        for (String id : lowQualityIDs) {
            if (uuid.equals(id))
                return false;
        }
        // A 32-character id is checked against the first pattern and any other length against the
        // 12-hex-digit one; find() accepts a matching run anywhere, so a longer string with twelve
        // hex digits in a row passes.
        Pattern patternId = Pattern.compile(uuid.length()==32?"[0-9|a-f]{32}":"[0-9a-fA-F]{12}");
        Matcher matcher = patternId.matcher(uuid);
        return matcher.find();
    }

    private static String readUuidPreference(Context context) {
        SharedPreferences sp = context.getSharedPreferences("PREFERENCE_UUID", 0);
        return sp.getString("UUID", null);
    }


}
