/*
 * Carries an SDK error's code and text, and can travel between Android components as a Parcelable.
 */
package ru.pelraro.mrgservice;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An error code with its text.
 */
public class MRGSError implements Parcelable {
    public static final Creator<MRGSError> CREATOR = new Creator<MRGSError>() {
        @Override
        public MRGSError createFromParcel(Parcel in) {
            // Reads the int and then the string, the order writeToParcel writes them; changing one
            // side alone breaks unparcelling.
            return new MRGSError(in.readInt(), in.readString());
        }

        @Override
        public MRGSError[] newArray(int size) {
            return new MRGSError[size];
        }
    };

    private final int errorCode;
    private final String errorText;

    public MRGSError(int errorCode, String errorText) {
        this.errorCode = errorCode;
        this.errorText = errorText;
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(errorCode);
        dest.writeString(errorText);
    }

    @Override
    public String toString() {
        // For code 5 and text x, this gives MRGSError{code=5, text='x'}.
        return "MRGSError{code=" + errorCode + ", text='" + errorText + "'}";
    }
}
