/*
 * Singleton with device facts. The language comes from the default Locale on each call. The
 * advertising id is filled in asynchronously by collectAdvertisingId and read later by
 * getAdvertisingId.
 */
package ru.pelraro.mrgservice;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.Locale;

/**
 * Facts about the device: its language and its advertising id, which Google Play services gives
 * when they are on the device.
 */
public final class MRGSDevice {
    private static final MRGSDevice instance = new MRGSDevice();

    /**
     * Volatile because the background thread writes it and other threads read it.
     */
    private volatile String advertisingId;

    private MRGSDevice() {
    }

    public static MRGSDevice getInstance() {
        return instance;
    }

    /**
     * Asks Google Play services for the advertising id on a background thread.
     */
    public void collectAdvertisingId(final Context context) {
        // The Google Play services lookup blocks, so it runs off the caller's thread; each call
        // starts another thread.
        new Thread(() -> {
            try {
                advertisingId = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
            } catch (Exception e) {
                MRGSLog.d("MRGSDevice can not get advertising id: " + e);
            }
        }, "MRGSDevice").start();
    }

    /**
     * Null until a lookup finishes, and it stays null if every lookup has failed.
     */
    public String getAdvertisingId() {
        return advertisingId;
    }

    public String getLanguage() {
        return Locale.getDefault().getLanguage();
    }
}
