/*
 * Returns a random UUID that stays the same from call to call, because the first one made is saved
 * under device_uuid.
 */
package com.midanor.publictransport.utils;

import android.text.TextUtils;

import java.util.UUID;

public class DeviceUtils {
    /**
     * The uuid sent with every request: made once and kept in the preferences.
     */
    public static String getDeviceId() {
        String uuid = SpUtils.getString("device_uuid", "");
        // A missing key and an empty stored value both lead to a new UUID.
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            SpUtils.putString("device_uuid", uuid);
        }
        return uuid;
    }
}
