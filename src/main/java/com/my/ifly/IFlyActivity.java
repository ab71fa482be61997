package com.my.ifly;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.my.ifly.appservicesinterfaces.IObbDownloader;
import com.my.ifly.appservicesinterfaces.ObbDownloaderSettings;
import com.rdrzkuwapbivbopvg.ndPyAyIQtWsAK;

/**
 * The game's launcher: checks the expansion file through the downloader, then starts the game's
 * main activity and finishes. It implements IObbDownloader.Callbacks, so it can be passed where the
 * downloader expects that callback type.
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

    private void LoadObb() {
        // The game reads its data from the main expansion file; the downloader checked it.
        Log.i("IFlyActivity", "Game data: " + ObbDownloader.mainObbFile(this, GetSettings()));
    }

    private void HideLayout() {
        getWindow().getDecorView().setVisibility(View.GONE);
    }

    public ObbDownloaderSettings GetSettings() {
        try {
            return new ObbDownloaderSettings(getPackageManager().getPackageInfo(getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void startMainActivity() {
        HideLayout();
        LoadObb();
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new Handler(Looper.getMainLooper()).post(new StartupTask(this));
    }

    @Override
    protected void onStart() {
        super.onStart();
        mStarted = true;
        // Before StartupTask has run there is no proxy yet: StartupTask calls OnStart then.
        if (mProxy != null) {
            mProxy.OnStart();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        mStarted = false;
    }

    /**
     * StartupTask reads this flag to choose its branch. onStart sets it and onStop clears it.
     */
    boolean mStarted;

    /**
     * StartupTask assigns this from LoadProxy and then calls OnStart on it directly, so it must be
     * non-null by then.
     */
    IObbDownloader mProxy;


    static IObbDownloader LoadProxy() {
        return new ObbDownloader();
    }


}
