/*
 * Saves and loads one MRGSAuthInfo as a file in MRGSFileManager's auth directory. save marshals
 * the info, encodes it with the user id's bytes as key and writes it; load reverses each step.
 */
package ru.pelraro.mrgservice.authentication.internal;

import java.io.File;

import ru.pelraro.mrgservice.MRGS;
import ru.pelraro.mrgservice.MRGSLog;
import ru.pelraro.mrgservice.authentication.MRGSAuthInfo;
import ru.pelraro.mrgservice.utils.MRGSFileManager;
import ru.pelraro.mrgservice.utils.MRGSParcelableUtil;
import ru.pelraro.mrgservice.utils.optional.Optional;

/**
 * Stores one token in a fixed file in the auth directory, encoded with the user id as key, so that
 * only the same user loads it.
 */
public final class AuthInfoStorage {
    private static final String MYGAMES = "mygames.auth.dat";

    /**
     * The user id given to the factory, used as the encoding key; getBytes uses the platform's
     * default charset.
     */
    private final String encryptString;
    private final String fileName;

    public static AuthInfoStorage createMyGamesStorage(String userId) {
        return new AuthInfoStorage(userId, MYGAMES);
    }

    private AuthInfoStorage(String encryptString, String fileName) {
        this.encryptString = encryptString;
        this.fileName = fileName;
    }

    private File getFile() {
        return new File(MRGSFileManager.getAuthPath(), fileName);
    }

    public void clear() {
        // The delete result is ignored, so clearing a missing file is silent.
        getFile().delete();
    }

    public Optional<MRGSAuthInfo> load() {
        byte[] buffer = MRGSFileManager.readFile(getFile());
        if (buffer == null) {
            // A null buffer from readFile ends the load with an empty result.
            return Optional.empty();
        }
        buffer = MRGS.decode(buffer, encryptString.getBytes(), false);
        if (buffer == null) {
            MRGSLog.error("AuthInfoStorage can not decode auth info");
            return Optional.empty();
        }
        try {
            // Any failure while unmarshalling is logged and turned into empty, so a payload that
            // decodes but is not a valid MRGSAuthInfo gives empty instead of an exception.
            return Optional.ofNullable(MRGSParcelableUtil.unmarshall(buffer, MRGSAuthInfo.CREATOR));
        } catch (Exception e) {
            MRGSLog.error(e);
            return Optional.empty();
        }
    }

    public void save(MRGSAuthInfo authInfo) {
        byte[] buffer = MRGSParcelableUtil.marshall(authInfo);
        MRGSFileManager.writeFile(MRGS.encode(buffer, encryptString.getBytes()), getFile());
    }
}
