// Stand-in for Google Play services (not reachable here): a credential picked in the (stand-in) hint picker.
package com.google.android.gms.auth.api.credentials;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class Credential implements Parcelable {
    /** The result intent's extra that holds the picked credential. */
    public static final String EXTRA_KEY = "com.google.android.gms.credentials.Credential";

    public static final Creator<Credential> CREATOR = new Creator<Credential>() {
        @Override
        public Credential createFromParcel(Parcel in) {
            String id = in.readString();
            String password = in.readString();
            List<String> accountTypes = new ArrayList<>();
            in.readStringList(accountTypes);
            return new Credential(id, password, accountTypes);
        }

        @Override
        public Credential[] newArray(int size) {
            return new Credential[size];
        }
    };

    private final String id;
    private final String password;
    private final List<String> accountTypes;

    public Credential(String id, String password, List<String> accountTypes) {
        this.id = id;
        this.password = password;
        this.accountTypes = new ArrayList<>(accountTypes);
    }

    public String getId() {
        return id;
    }

    public String getPassword() {
        return password;
    }

    /** The identity providers (such as https://accounts.google.com) the credential belongs to. */
    public List<String> getAccountTypes() {
        return accountTypes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(id);
        out.writeString(password);
        out.writeStringList(accountTypes);
    }
}
