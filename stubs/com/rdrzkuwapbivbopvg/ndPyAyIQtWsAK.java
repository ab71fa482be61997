package com.rdrzkuwapbivbopvg;

/**
 * Stand-in for the app protector's loader, which is not part of this project: it loads nothing.
 */
public class ndPyAyIQtWsAK {
    public static void classes3ab0(int index) {
    }
}
