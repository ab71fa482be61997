/*
 * Runs the launcher's startup on the main thread after IFlyActivity.onCreate posts it. A loop
 * whose next step is chosen by the hash of a state string initialises the events proxy, creates
 * the downloader with IFlyActivity.LoadProxy and stores it in the owner's mProxy, reads the
 * version-based settings, and calls the downloader's Init. A nested check on the owner's mStarted
 * decides whether this task calls mProxy.OnStart itself, which covers an onStart that arrived
 * before mProxy existed. The task shares mProxy and mStarted with the activity and ends when its
 * state reaches the returning case.
 */
package com.my.ifly;

import com.my.ifly.appservicesinterfaces.IObbDownloader;
import com.my.ifly.appservicesinterfaces.ObbDownloaderSettings;
import com.my.ifly.fbevents.FBEventsProxy;

/**
 * Posting this to the main looper keeps its read of mStarted and its write of mProxy on the same
 * thread as onStart and onStop, so neither side sees a half-finished startup.
 */
class StartupTask implements  Runnable{
    StartupTask(IFlyActivity owner){
        this.owner = owner;
    }
    /**
     * The launcher whose fields run reads and writes; Init receives it twice, as the activity and
     * in its own right, which works because IFlyActivity implements IObbDownloader.Callbacks.
     */
    final IFlyActivity owner;

    @Override
    public void run() {
        // Flattened control flow: the hash of the state string selects the next step.
        String s = "\u06e2\u06e8\u06e8\u06d8\u06e8\u06db\u06df\u06e1\u06e1\u06e1\u06e6\u06e5\u06ec\u06e6\u06da\u06e7\u06e0\u06e5\u06dc\u06d8\u06d9\u06db\u06d8\u06e2\u06ec\u06d6\u06e6\u06ec\u06dc\u06e5\u06d9\u06e4\u06df\u06e2\u06e1\u06d8\u06d7\u06e1";
        // These start as null and are filled by separate cases; the Init case dereferences both
        // downloader and activity, so it relies on the cases that assign them having run before
        // it.
        IFlyActivity activity = null;
        IObbDownloader downloader=null;
        ObbDownloaderSettings settings=null;
        outer:
        while(true) {
            // The hash is XORed with fixed constants and matched against the case labels; a value
            // with no label falls to default, which loops again with s unchanged.
            switch (s.hashCode() ^ 0x1da ^ 2 ^ 0x248 ^ 0x89906be9) {
                // Changes only the state, so the next pass through the switch picks another step.
                case -1353388961:
                    s="\u06e4\u06da\u06d7\u06da\u06eb\u06d8\u06e8\u06d8\u06e0\u06df\u06d9\u06df\u06e2\u06df\u06e5\u06e2\u06e4\u06d7\u06da\u06e4\u06d9\u06e4\u06e2\u06d8\u06e4\u06d9\u06e5\u06d9\u06da";
                    break;
                // Inner loops labelled check and outer decide whether OnStart is called now; their
                // cases leave by assigning s and continuing outer, or by assigning s1 and
                // continuing check.
                case 66591236: {
                    String s1 = "\u06dc\u06e2\u06e8\u06eb\u06e5\u06d9\u06e1\u06df\u06dc\u06e7\u06d9\u06e8\u06df\u06d7\u06e6\u06ec\u06da\u06d8\u06e6\u06e6\u06d9\u06d8\u06eb\u06e0\u06e7\u06e6\u06df\u06e6\u06e5";
                    check:
                    while(true) {
                        switch (s1.hashCode() ^ 0xfda5b01b) {
                            case -1760314312:
                                // Moves the outer loop to a new state without making the mStarted
                                // check.
                                s="\u06dc\u06d7\u06e2\u06e7\u06e1\u06db\u06da\u06e6\u06e6\u06d8\u06e8\u06e5\u06e5\u06d8\u06e0\u06ec\u06da\u06d6\u06d9\u06dc\u06e2\u06e0\u06d8\u06d8\u06d9\u06da\u06e1\u06d8\u06d6\u06d7\u06df\u06d6\u06d8\u06d8\u06e4\u06dc\u06e6\u06d8\u06dc\u06e2\u06e4\u06d7\u06e4\u06d8\u06e4\u06d9\u06e6";
                                continue outer;
                            case -1121295339:
                                s1 = "\u06e8\u06db\u06e8\u06ec\u06e8\u06e6\u06dc\u06e5\u06e7\u06d8\u06ec\u06df\u06eb\u06e8\u06e2\u06e1\u06db\u06eb\u06d6\u06eb\u06d6\u06e4\u06e5\u06e2\u06d6\u06e5\u06e0\u06e8\u06e1\u06d8\u06d8\u06d7\u06ec\u06d7\u06eb\u06e8\u06e8\u06dc\u06e5\u06e6\u06d8\u06eb\u06e4\u06dc";
                                continue;
                            case -800192095: {
                                // A third level of state whose cases either advance s2 or hand a
                                // new s1 back to the check loop.
                                String s2="\u06d9\u06e7\u06e1\u06e7\u06eb\u06e6\u06d8\u06e6\u06e0\u06df\u06e4\u06d9\u06e2\u06e4\u06dc\u06e5\u06e0\u06dc\u06da\u06eb\u06db\u06e6\u06e5\u06e4\u06d8\u06d8\u06d8\u06ec\u06e5\u06e7\u06e8\u06dc\u06dc\u06d9\u06d8\u06d8\u06df\u06eb\u06e2\u06eb\u06e1\u06d8\u06e7\u06ec\u06dc\u06e7\u06e1\u06ec\u06e0\u06d7\u06dc";
                                while(true) {
                                    switch (s2.hashCode() ^ 0x9e719153) {
                                        case -1757287772:s1 = "\u06d7\u06e0\u06e1\u06d8\u06da\u06e4\u06d6\u06d7\u06ec\u06dc\u06d8\u06e2\u06e2\u06e8\u06e7\u06e8\u06d7\u06d7\u06e4\u06dc\u06d6\u06d7\u06d6\u06e1\u06e4\u06e4\u06e8\u06e1\u06ec\u06d6\u06eb\u06d6\u06db\u06e5\u06da\u06e4\u06e8\u06e5\u06dc\u06e6\u06e7\u06e6\u06d6\u06d6\u06dc\u06d7\u06e1\u06d8\u06e0\u06df\u06d6\u06d8\u06da\u06da\u06dc\u06d8\u06d8\u06d8\u06da";
                                            continue check;
                                        case 375155753:
                                            s1 = "\u06eb\u06df\u06d8\u06d8\u06e4\u06eb\u06e1\u06d8\u06e4\u06ec\u06e1\u06d8\u06d7\u06d8\u06e6\u06d8\u06dc\u06dc\u06e6\u06db\u06e8\u06e7\u06e4\u06d6\u06e5\u06d8\u06dc\u06d8\u06e2\u06e7\u06e6\u06d7\u06d8\u06dc\u06e8\u06d9\u06df\u06d8\u06e2\u06eb\u06ec\u06e5\u06dc\u06e6\u06dc\u06ec\u06e7";
                                            continue check;
                                        case 605688661:
                                            s2 = "\u06ec\u06e6\u06d8\u06e2\u06d6\u06e8\u06d8\u06d7\u06e1\u06e4\u06d7\u06e2\u06dc\u06e1\u06da\u06eb\u06e8\u06df\u06d9\u06e2\u06e0\u06df\u06ec\u06e0\u06df\u06e1\u06e5\u06e0\u06e0\u06e6\u06d7\u06df\u06ec\u06d8\u06d8\u06df\u06da\u06df\u06e6\u06ec\u06e6\u06e7\u06dc\u06e2\u06e8\u06dc\u06e7\u06d8\u06d9\u06db\u06e1\u06d8";
                                            continue;
                                        case 1296366871:
                                            // mStarted, set by onStart and cleared by onStop,
                                            // picks which string the next pass hashes, so an
                                            // activity already started when this task runs takes a
                                            // different path from one that is not.
                                            s2 = owner.mStarted ? "\u06d7\u06df\u06db\u06eb\u06e6\u06da\u06d9\u06e8\u06e5\u06db\u06ec\u06dc\u06e5\u06df\u06eb\u06dc\u06da\u06e5\u06d8\u06e2\u06d9\u06e4\u06e5\u06db\u06da\u06eb\u06e2\u06e6\u06d8\u06eb\u06dc\u06e2\u06e8\u06e8\u06e6\u06e4\u06d8\u06e5\u06dc\u06d9\u06e1\u06d8\u06e5\u06ec\u06e1\u06e6\u06e1\u06e6\u06d8\u06e4\u06e8\u06e2" : "\u06e0\u06dc\u06d8\u06eb\u06da\u06dc\u06d8\u06d7\u06e4\u06df\u06dc\u06db\u06eb\u06eb\u06d7\u06df\u06da\u06da\u06e2\u06e5\u06e5\u06d8\u06eb\u06e7\u06eb\u06db\u06e0\u06d8\u06d8\u06d7\u06dc\u06dc\u06dc\u06d8\u06e4\u06e5\u06e1\u06e1\u06d8\u06eb\u06db\u06e2\u06e5\u06e0\u06e8\u06d8\u06d8\u06df\u06d8\u06e5\u06d8";
                                            continue;
                                        default:
                                            continue;
                                    }
                                }
                            }
                            // Sets the same next state as the OnStart case below, so this path
                            // rejoins it without calling OnStart.
                            case 1523189576:
                                s ="\u06db\u06dc\u06e7\u06da\u06e1\u06d6\u06d8\u06d6\u06d6\u06e8\u06e0\u06df\u06db\u06e6\u06dc\u06eb\u06d8\u06ec\u06d6\u06d8\u06eb\u06dc\u06d8\u06db\u06e1\u06e1\u06e4\u06d7\u06db\u06e5\u06d8\u06e5\u06e1\u06dc\u06d8\u06ec\u06e6\u06e7\u06d8";
                                continue outer;
                            default:
                                continue;
                        }
                    }
                }
                // Keeps the owner as the activity handed to Init and used for reading resources.
                case 971390344:activity = owner;s="\u06e8\u06e0\u06e4\u06dc\u06dc\u06eb\u06d6\u06e8\u06e7\u06e8\u06e4\u06e8\u06d8\u06e2\u06e8\u06e2\u06d9\u06da\u06d8\u06d8\u06eb\u06dc\u06e1\u06d8\u06d8\u06d7\u06d6\u06e6\u06da\u06e4\u06dc\u06ec\u06d8\u06d8\u06d9\u06d6\u06d8\u06e5\u06e4\u06e1";
                    break;
                // Passes the application context, which stays valid after this launcher finishes
                // once the main activity is started.
                case 980495207:FBEventsProxy.Init(owner.getApplicationContext());
                    s="\u06d7\u06d6\u06d6\u06e1\u06ec\u06e2\u06eb\u06e1\u06dc\u06db\u06d9\u06d9\u06ec\u06da\u06eb\u06e1\u06d8\u06df\u06ec\u06d8\u06dc\u06d8\u06e4\u06eb\u06d8\u06e8\u06e5\u06e6\u06d6\u06e4\u06d8\u06d6\u06e5\u06eb\u06e6\u06d9\u06e0\u06ec\u06df\u06ec\u06eb\u06df\u06e2\u06e1\u06e1\u06e4\u06e0\u06d8\u06eb";
                    break;
                // Publishing the downloader on the owner means any later onStart finds mProxy
                // non-null and calls OnStart itself.
                case -500772051:owner.mProxy = IFlyActivity.LoadProxy();
                    s ="\u06e6\u06e1\u06da\u06e4\u06e8\u06e5\u06eb\u06d9\u06dc\u06d8\u06e2\u06df\u06d9\u06e7\u06e7\u06da\u06e6\u06df\u06df\u06e2\u06e4\u06db\u06e5\u06e1\u06e4\u06d7\u06eb\u06e6\u06d8\u06e1\u06df\u06df\u06d6\u06d6\u06e5\u06df\u06e5\u06df\u06e0\u06e5\u06d6\u06e4\u06e8\u06e8\u06d8\u06e0\u06e6\u06d6\u06d7\u06db\u06d7\u06d6\u06d7\u06dc\u06d8\u06da\u06ec\u06e1\u06d8";
                    break;
                case -812263309:
                    // Reads the downloader back from the owner, so Init is called on the same
                    // instance that onStart will use.
                    downloader = owner.mProxy;
                    s="\u06e2\u06eb\u06e0\u06dc\u06da\u06e1\u06d8\u06ec\u06ec\u06df\u06df\u06d9\u06e0\u06e4\u06e8\u06e7\u06d6\u06e4\u06d9\u06e1\u06e5\u06e5\u06e5\u06dc\u06d7\u06d8\u06e1\u06d8\u06d8\u06eb\u06e4\u06d6\u06d8\u06e7\u06e7\u06eb\u06df\u06db\u06db\u06e6\u06dc\u06e0\u06d7\u06e0\u06e2\u06e5\u06d7\u06dc\u06ec\u06e1\u06e4\u06e5\u06d8\u06e7\u06d8\u06e1\u06d6\u06e6\u06d8";
                    break;
                // Covers an onStart that came before mProxy existed; onStart skipped OnStart then
                // because mProxy was still null.
                case -517695840:owner.mProxy.OnStart();
                    s ="\u06db\u06dc\u06e7\u06da\u06e1\u06d6\u06d8\u06d6\u06d6\u06e8\u06e0\u06df\u06db\u06e6\u06dc\u06eb\u06d8\u06ec\u06d6\u06d8\u06eb\u06dc\u06d8\u06db\u06e1\u06e1\u06e4\u06d7\u06db\u06e5\u06d8\u06e5\u06e1\u06dc\u06d8\u06ec\u06e6\u06e7\u06d8";
                    break;
                // GetSettings wraps a missing package entry in an IllegalStateException, which is
                // not caught here and so escapes run on the main thread.
                case -1109957274:settings = owner.GetSettings();
                    s="\u06d6\u06e5\u06d8\u06e5\u06df\u06e7\u06d9\u06d7\u06e1\u06d8\u06da\u06e6\u06e5\u06d8\u06d6\u06e5\u06d8\u06e8\u06db\u06e5\u06d8\u06d7\u06d9\u06df\u06da\u06e5\u06d8\u06dc\u06db\u06dc\u06d8\u06ec\u06eb\u06db\u06dc\u06ec\u06db\u06e2\u06e8\u06e6\u06d9\u06e8\u06eb\u06e4\u06d9\u06d7\u06e5\u06d8\u06ec\u06d7\u06e7";
                    break;
                case 1972183530:
                    // The resource flag enableObbPackFile is passed as the boolean argument, so
                    // the expansion-file behaviour can change with resources and not code.
                    downloader.Init(activity, activity.getResources().getBoolean(R.bool.enableObbPackFile), owner,
                            settings);
                    s="\u06d9\u06e5\u06e0\u06db\u06e7\u06dc\u06df\u06d7\u06e8\u06e5\u06ec\u06d8\u06d8\u06df\u06d6\u06e2\u06e1\u06e7\u06d6\u06e8\u06e5\u06dc\u06db\u06d6\u06ec\u06dc\u06df\u06e1\u06d8\u06db\u06d9\u06dc\u06e1\u06d8\u06e7\u06d7\u06d9\u06d9\u06d8\u06d7\u06e0\u06e1\u06d8\u06df\u06e5\u06d8\u06d8\u06d8\u06eb\u06e5\u06db\u06ec\u06dc\u06d8\u06d8\u06db\u06e7\u06e7";
                    break;
                case 1728572059:
                    // The only exit from the loops; every other case assigns a new state and keeps
                    // looping.
                    return;
                default:
                    continue;
            }
        }

    }
}
