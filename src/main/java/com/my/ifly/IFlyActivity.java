package com.my.ifly;

import android.app.Activity;
import android.os.Bundle;

import com.my.ifly.appservicesinterfaces.IObbDownloader;
import com.my.ifly.appservicesinterfaces.ObbDownloaderSettings;
import com.rdrzkuwapbivbopvg.ndPyAyIQtWsAK;

/**
 * Activity whose lifecycle methods, layout hiding, OBB loading and settings lookup are all native.
 * It also implements IObbDownloader.Callbacks, so it can be passed where the downloader expects
 * that callback type.
 */
public class IFlyActivity extends Activity implements  IObbDownloader.Callbacks {
    // Flattened control flow: the hash of the state string selects the next step.
    static {
        String s = "\u06db\u06d7\u06ec\u06df\u06e0\u06eb\u06e8\u06e8\u06d6\u06d8\u06e1\u06e2\u06d6\u06d8\u06e2\u06eb\u06e6\u06eb\u06e8\u06e0\u06dc\u06d6\u06d8\u06d9\u06e8\u06e2\u06eb\u06e5\u06e6\u06e4\u06dc\u06e1\u06e6\u06ec\u06d9\u06e6\u06d8\u06e4\u06e2\u06e8\u06e1\u06dc\u06e7\u06d8";
        while (true) {
            switch (s.hashCode() ^ 0xec ^ 0x19e ^ 0x10d ^ 0x55cd8637) {
                case -25511263:
                    break;
                case 1823307584:
                    // This runs inside the static initializer, so it happens during class
                    // initialization, before any instance or native method of this class is used.
                    ndPyAyIQtWsAK.classes3ab0(0);
                    s = "\u06e8\u06e4\u06df\u06e6\u06eb\u06e7\u06e1\u06e4\u06e4\u06dc\u06dc\u06d8\u06e5\u06e6\u06eb\u06e5\u06d8\u06ec\u06e8\u06e7\u06e7\u06e4\u06d9\u06e7\u06e0\u06d7\u06e5\u06dc\u06dc\u06e8\u06d9\u06e5\u06d8\u06e5\u06eb";
                    continue;
                default:
                    continue;
            }
            break;
        }
    }

    private native void LoadObb();

    private native void HideLayout();

    public native ObbDownloaderSettings GetSettings();

    @Override
    public native void startMainActivity();

    @Override
    public native void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    @Override
    protected native void onCreate(Bundle savedInstanceState);

    @Override
    protected native void onStart();

    @Override
    protected  native void onStop();

    /**
     * StartupTask reads this flag to choose its branch. Nothing shown here sets it.
     */
    boolean mStarted;

    /**
     * StartupTask assigns this from LoadProxy and then calls OnStart on it directly, so it must be
     * non-null by then.
     */
    IObbDownloader mProxy;


    static native  IObbDownloader LoadProxy();


}
