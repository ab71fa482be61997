/*
 * Answers two device questions from SDK state: the test-device flag in the started service's
 * params, and whether an advertising id has been collected.
 */
package ru.pelraro.mrgservice.internal.utils;

import ru.pelraro.mrgservice.MRGSDevice;
import ru.pelraro.mrgservice.MRGServiceParams;
import ru.pelraro.mrgservice.MRGService;
import ru.pelraro.mrgservice.internal.MRGServiceImpl;
import ru.pelraro.mrgservice.utils.MRGSStringUtils;

public final class DeviceUtils {
    private DeviceUtils() {
    }

    /**
     * True when the MRGS params mark this device as a test device.
     */
    public static boolean isTestDevice() {
        MRGServiceParams params = ((MRGServiceImpl) MRGService.getInstance()).getParams();
        // Before start there are no params, so the answer is false.
        return params != null && params.isTestDevice();
    }

    public static boolean hasAdvertisingId() {
        // False both when no id was collected and when it is empty.
        return MRGSStringUtils.isNotEmpty(MRGSDevice.getInstance().getAdvertisingId());
    }
}
