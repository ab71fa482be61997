/*
 * An MRGSUser whose id and network are fixed when it is built and whose profile strings are set
 * through Builder. Builder writes straight into the one AuthUser it was made with, so build
 * returns that same object rather than a copy. The value travels as a Parcelable: writeToParcel
 * and CREATOR share one fixed field order, send the network as its enum name, and keep null as
 * null.
 */
package ru.pelraro.mrgservice.authentication.internal;

import android.os.Parcel;

import ru.pelraro.mrgservice.authentication.MRGSAuthenticationNetwork;
import ru.pelraro.mrgservice.authentication.MRGSUser;

public final class AuthUser implements MRGSUser {
    /**
     * Reads the ten strings in exactly the order writeToParcel writes them; a field added on one
     * side must go at the same position on the other, or every later field shifts by one.
     */
    public static final Creator<AuthUser> CREATOR = new Creator<AuthUser>() {
        @Override
        public AuthUser createFromParcel(Parcel in) {
            String id = in.readString();
            String network = in.readString();
            // The network comes back through valueOf, the inverse of name() in writeToParcel, so a
            // name that is not an MRGSAuthenticationNetwork constant throws
            // IllegalArgumentException; a null string stays a null network.
            return builder(id, network == null ? null : MRGSAuthenticationNetwork.valueOf(network))
                    .withNickName(in.readString())
                    .withFirstName(in.readString())
                    .withLastName(in.readString())
                    .withMiddleName(in.readString())
                    .withFullName(in.readString())
                    .withBirthDate(in.readString())
                    .withGender(in.readString())
                    .withAvatarUrl(in.readString())
                    .build();
        }

        @Override
        public AuthUser[] newArray(int size) {
            return new AuthUser[size];
        }
    };

    /**
     * Set only by the constructor; the remaining profile fields are written by Builder and may
     * stay null.
     */
    private final String userId;
    private final MRGSAuthenticationNetwork network;
    private String nickName;
    private String firstName;
    private String lastName;
    private String middleName;
    private String fullName;
    private String birthDate;
    private String gender;
    private String avatarUrl;

    /**
     * Private, so builder is the only way to make an AuthUser.
     */
    private AuthUser(String userId, MRGSAuthenticationNetwork network) {
        this.userId = userId;
        this.network = network;
    }

    public static Builder builder(String userId, MRGSAuthenticationNetwork network) {
        return new Builder(new AuthUser(userId, network));
    }

    /**
     * Chained setters over a single AuthUser; each with-call overwrites its field, so the last
     * value given wins.
     */
    public static final class Builder {
        private final AuthUser user;

        private Builder(AuthUser user) {
            this.user = user;
        }

        public Builder withNickName(String nickName) {
            user.nickName = nickName;
            return this;
        }

        public Builder withFirstName(String firstName) {
            user.firstName = firstName;
            return this;
        }

        public Builder withLastName(String lastName) {
            user.lastName = lastName;
            return this;
        }

        public Builder withMiddleName(String middleName) {
            user.middleName = middleName;
            return this;
        }

        public Builder withFullName(String fullName) {
            user.fullName = fullName;
            return this;
        }

        public Builder withBirthDate(String birthDate) {
            user.birthDate = birthDate;
            return this;
        }

        public Builder withGender(String gender) {
            user.gender = gender;
            return this;
        }

        public Builder withAvatarUrl(String avatarUrl) {
            user.avatarUrl = avatarUrl;
            return this;
        }

        /**
         * Hands out the instance being built, so a with-call made after build still changes the
         * returned user.
         */
        public AuthUser build() {
            return user;
        }
    }

    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public MRGSAuthenticationNetwork getSocialId() {
        return network;
    }

    @Override
    public String getNickName() {
        return nickName;
    }

    @Override
    public String getFirstName() {
        return firstName;
    }

    @Override
    public String getLastName() {
        return lastName;
    }

    @Override
    public String getMiddleName() {
        return middleName;
    }

    @Override
    public String getFullName() {
        return fullName;
    }

    @Override
    public String getBirthDate() {
        return birthDate;
    }

    @Override
    public String getGender() {
        return gender;
    }

    @Override
    public String getAvatarUrl() {
        return avatarUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        // Stored as the constant's name, which valueOf in CREATOR matches when reading back.
        dest.writeString(network == null ? null : network.name());
        dest.writeString(nickName);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(middleName);
        dest.writeString(fullName);
        dest.writeString(birthDate);
        dest.writeString(gender);
        dest.writeString(avatarUrl);
    }

    @Override
    public String toString() {
        // Lists only id, network, nickname and full name; the other profile fields stay out of the
        // text.
        return "AuthUser{id='" + userId + "', network=" + network + ", nickName='" + nickName + "', fullName='" + fullName + "'}";
    }
}
