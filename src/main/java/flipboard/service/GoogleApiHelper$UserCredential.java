package flipboard.service;

import com.google.android.gms.auth.api.credentials.Credential;

/**
 * Encapsulates the username, password, and whether or not the credential has an associated account type.
 */
public class GoogleApiHelper$UserCredential {
    public String userId;
    public String password;
    public boolean hasAccountTypes;

    /**
     * A null credential leaves userId and password null and hasAccountTypes false, the field
     * defaults.
     */
    GoogleApiHelper$UserCredential(Credential credential) {
        if (credential != null) {
            userId = credential.getId();
            password = credential.getPassword();
            hasAccountTypes = !credential.getAccountTypes().isEmpty();
        }
    }
}
