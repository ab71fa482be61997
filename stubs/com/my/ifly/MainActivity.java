package com.my.ifly;

import android.app.Activity;

/**
 * Stand-in for the game engine's main activity, which is not part of this project.
 */
public class MainActivity extends Activity {
}
