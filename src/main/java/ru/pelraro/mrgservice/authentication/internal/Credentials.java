/*
 * A mutable MRGSCredentials filled in steps: the network is fixed by the constructor, while auth
 * info, user id and user stay null until their setters run. The login code in this document sets
 * only the auth info.
 */
package ru.pelraro.mrgservice.authentication.internal;

import ru.pelraro.mrgservice.authentication.MRGSAuthInfo;
import ru.pelraro.mrgservice.authentication.MRGSAuthenticationNetwork;
import ru.pelraro.mrgservice.authentication.MRGSCredentials;
import ru.pelraro.mrgservice.authentication.MRGSUser;

public final class Credentials implements MRGSCredentials {
    private final MRGSAuthenticationNetwork network;
    private MRGSAuthInfo authInfo;
    private String userId;
    private MRGSUser user;

    public Credentials(MRGSAuthenticationNetwork network) {
        this.network = network;
    }

    @Override
    public MRGSAuthInfo getAuthInfo() {
        return authInfo;
    }

    public void setAuthInfo(MRGSAuthInfo authInfo) {
        this.authInfo = authInfo;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public MRGSUser getUser() {
        return user;
    }

    public void setUser(MRGSUser user) {
        this.user = user;
    }

    @Override
    public String toString() {
        // Prints network, user id and user but never the auth info, so tokens do not appear in the
        // text.
        return "Credentials{network=" + network + ", userId='" + userId + "', user=" + user + "}";
    }
}
