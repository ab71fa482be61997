package ru.pelraro.mrgservice.authentication.mygames;

import ru.pelraro.mrgservice.authentication.MRGSAuthentication;
import ru.pelraro.mrgservice.authentication.mygames.internal.MyGamesWrapper;

/**
 * MRGSMyGames is a singleton object that provides an interface for authorization via MyGames.
 */
public abstract class MRGSMyGames implements MRGSAuthentication {
	private static volatile MRGSMyGames instance;

	/**
	 * MRGSMyGames is Singleton object.
	 *
	 * @return Returns a MRGSMyGames object.
	 */
	public static MRGSMyGames getInstance() {
		// Double-checked locking. The volatile field publishes the fully built wrapper to other
		// threads, and the local copy avoids a second volatile read.
		MRGSMyGames result = instance;
		if (result == null) {
			synchronized (MRGSMyGames.class) {
				result = instance;
				if (result == null) {
					instance = result = new MyGamesWrapper();
				}
			}
		}
		return result;
	}
}
