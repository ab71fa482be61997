/*
 * A network user's profile as plain strings plus its network; being Parcelable, it can be put into
 * a Bundle or Parcel.
 */
package ru.pelraro.mrgservice.authentication;

import android.os.Parcelable;

/**
 * A user of a social network.
 */
public interface MRGSUser extends Parcelable {
    String getUserId();

    /**
     * The network the user belongs to.
     */
    MRGSAuthenticationNetwork getSocialId();

    String getNickName();

    String getFirstName();

    String getLastName();

    String getMiddleName();

    String getFullName();

    String getBirthDate();

    String getGender();

    String getAvatarUrl();
}
