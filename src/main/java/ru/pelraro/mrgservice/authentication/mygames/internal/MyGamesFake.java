/*
 * Stands in for MyGames authorization before it has been set up: each override logs its method
 * name and a debug message saying the service was not initialized, and does nothing else. No
 * callback passed to any method is ever invoked, so a caller waiting on one gets no answer at all.
 * Synchronous queries return an empty value instead: null for auth info and false for the login
 * check.
 */
package ru.pelraro.mrgservice.authentication.mygames.internal;

import java.util.List;

import ru.pelraro.mrgservice.MRGSError;
import ru.pelraro.mrgservice.MRGSLog;
import ru.pelraro.mrgservice.authentication.MRGSAccessToken;
import ru.pelraro.mrgservice.authentication.MRGSAuthInfo;
import ru.pelraro.mrgservice.authentication.MRGSAuthentication;
import ru.pelraro.mrgservice.authentication.MRGSAuthenticationNetwork;
import ru.pelraro.mrgservice.authentication.MRGSAvatarCallback;
import ru.pelraro.mrgservice.authentication.MRGSLoginCallback;
import ru.pelraro.mrgservice.authentication.MRGSUser;
import ru.pelraro.mrgservice.authentication.mygames.MRGSMyGames;
import ru.pelraro.mrgservice.utils.optional.BiConsumer;

/**
 * Package-private; MyGamesWrapper creates it as its first delegate, and it stays in use until
 * setBase replaces it.
 */
final class MyGamesFake extends MRGSMyGames {
    private static final String ERROR_MESSAGE = "MRGSMyGames wasn't initialized.";

	private void printInitializationProblem() {
		MRGSLog.d(ERROR_MESSAGE);
	}

	@Override
	public void getAccessToken(BiConsumer<MRGSAccessToken, MRGSError> callback) {
		MRGSLog.function();
		printInitializationProblem();
	}

	@Override
	public MRGSAuthInfo getAuthInfo() {
		MRGSLog.function();
		printInitializationProblem();
		// Returns null rather than throwing, so callers can treat the uninitialized state like a
		// logged-out one.
		return null;
	}

	@Override
	public void getAuthInfo(BiConsumer<MRGSAuthInfo, MRGSError> callback) {
		MRGSLog.function();
		printInitializationProblem();
	}

	@Override
	public void getCurrentUser(MRGSAuthentication.UserCallback callback) {
		MRGSLog.function();
		printInitializationProblem();
	}

	@Override
	public MRGSAuthenticationNetwork getNetwork() {
		MRGSLog.function();
		printInitializationProblem();
		// Unlike the other queries, this still reports the real network, so code that branches on
		// the network type works before setup.
		return MRGSAuthenticationNetwork.MY_GAMES;
	}

    @Override
    public void getUserAvatar(MRGSUser user, int width, int height, MRGSAvatarCallback callback) {
		MRGSLog.function();
		printInitializationProblem();
	}

    @Override
    public void getUserAvatar(MRGSUser user, MRGSAvatarCallback callback) {
		MRGSLog.function();
		printInitializationProblem();
	}

    @Override
    public void getUserAvatar(MRGSUser user, MRGSAvatarCallback callback, int width, int height) {
		MRGSLog.function();
		printInitializationProblem();
	}

	@Override
	public boolean isLoggedIn() {
		MRGSLog.function();
		printInitializationProblem();
		// False agrees with the null auth info above: nothing counts as logged in until a real
		// implementation replaces this one.
		return false;
	}

	@Override
	public void login(List<String> scopes, MRGSLoginCallback callback) {
		MRGSLog.function();
		printInitializationProblem();
	}

	@Override
	public void login(MRGSLoginCallback callback) {
		MRGSLog.function();
		printInitializationProblem();
	}

	@Override
	public void loginWithScopes(List<String> scopes, MRGSLoginCallback callback) {
		MRGSLog.function();
		printInitializationProblem();
	}

	@Override
	public void logout() {
		MRGSLog.function();
		printInitializationProblem();
	}

	@Override
	public void setOnExternalLogoutCallback(MRGSAuthentication.ExternalLogoutCallback callback) {
		MRGSLog.function();
		printInitializationProblem();
	}

	@Override
	public void setOnExternalLogoutListener(MRGSAuthentication.OnExternalLogoutListener externalLogoutListener) {
		MRGSLog.function();
		printInitializationProblem();
	}
}
