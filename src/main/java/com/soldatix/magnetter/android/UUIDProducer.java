/*
 * Derives a device identifier by MD5-hashing Settings.Secure.ANDROID_ID and uppercasing the hex
 * text that results.
 */
package com.soldatix.magnetter.android;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class UUIDProducer {
    private static final String LOG_TAG = UUIDProducer.class.getSimpleName();

    public static String get(Context context){
        String deviceId = Settings.Secure.getString(
                context.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        // If MD5 is unavailable, md5 returns "", so the result is an empty string.
        return md5(deviceId).toUpperCase();
    }

    /**
     * Makes MD5 hash
     * @param string string to hash
     * @return hex representation of the hash
     */
    private static String md5(final String string) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(string.getBytes());
            byte messageDigest[] = digest.digest();

            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++)
                hexString.append(Integer.toHexString(0xFF & messageDigest[i]));
            return hexString.toString();
        }
        catch (NoSuchAlgorithmException e){
            Log.e(LOG_TAG, e.getMessage());
        }
        // Reached only when the MD5 algorithm is missing, after the error is logged.
        return "";
    }
}
