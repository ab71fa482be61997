/*
 * Persists one MyGames user to a file in the auth directory, encoding the parcel-marshalled user
 * with the bytes of the user id string as the key. save marshals and then encodes; load reverses
 * this, decoding and then unmarshalling through AuthUser.CREATOR. load returns an empty Optional
 * when the file is missing, when decoding yields null, or when unmarshalling throws.
 */
package ru.pelraro.mrgservice.authentication.mygames.internal;

import java.io.File;

import ru.pelraro.mrgservice.MRGS;
import ru.pelraro.mrgservice.MRGSLog;
import ru.pelraro.mrgservice.authentication.MRGSAuthenticationNetwork;
import ru.pelraro.mrgservice.authentication.MRGSUser;
import ru.pelraro.mrgservice.authentication.internal.AuthUser;
import ru.pelraro.mrgservice.utils.MRGSFileManager;
import ru.pelraro.mrgservice.utils.MRGSParcelableUtil;
import ru.pelraro.mrgservice.utils.optional.Optional;

final class UserStorage {
    /**
     * The file name is fixed, so each auth directory holds one stored MyGames user whatever the
     * id.
     */
    private static final String MYGAMES = "mygames.user.dat";

    /**
     * Holds the id passed to createMyGamesStorage; its bytes serve as the key for both encode and
     * decode.
     */
    private final String encryptString;
    private final String fileName;

    public static UserStorage createMyGamesStorage(String userId) {
        return new UserStorage(userId, MYGAMES);
    }

    private UserStorage(String encryptString, String fileName) {
        this.encryptString = encryptString;
        this.fileName = fileName;
    }

    // Users stored without a social type are rebuilt as MyGames users.
    private MRGSUser fixMissedSocialType(MRGSUser user) {
        if (user == null) {
            return null;
        }
        // A user that already has a social id is returned unchanged.
        if (user.getSocialId() != null) {
            return user;
        }
        // Only the fields copied here survive the rebuild; any other data on the stored user is
        // lost.
        return AuthUser.builder(user.getUserId(), MRGSAuthenticationNetwork.MY_GAMES)
                .withNickName(user.getNickName())
                .withFirstName(user.getFirstName())
                .withLastName(user.getLastName())
                .withMiddleName(user.getMiddleName())
                .withFullName(user.getFullName())
                .withBirthDate(user.getBirthDate())
                .withGender(user.getGender())
                .build();
    }

    private File getUserFile() {
        File storeDir = new File(MRGSFileManager.getAuthPath());
        return new File(storeDir, fileName);
    }

    public void clear() {
        // The result of the delete is ignored; once the file is gone, load returns empty.
        getUserFile().delete();
    }

    public Optional<MRGSUser> load() {
        byte[] buffer = MRGSFileManager.readFile(getUserFile());
        if (buffer == null) {
            return Optional.empty();
        }

        buffer = MRGS.decode(buffer, encryptString.getBytes(), false);

        if (buffer == null) {
            MRGSLog.error("UserStorage can not decode user");
            return Optional.empty();
        }

        try {
            // If unmarshalling returns null, ofNullable also turns the result into an empty
            // Optional.
            return Optional.ofNullable(fixMissedSocialType(MRGSParcelableUtil.unmarshall(buffer, AuthUser.CREATOR)));
        } catch (Exception e) {
            MRGSLog.error(e);
            return Optional.empty();
        }
    }

    public void save(final MRGSUser user) {
        byte[] buffer = MRGSParcelableUtil.marshall(user);
        buffer = MRGS.encode(buffer, encryptString.getBytes());
        MRGSFileManager.writeFile(buffer, getUserFile());
    }
}
