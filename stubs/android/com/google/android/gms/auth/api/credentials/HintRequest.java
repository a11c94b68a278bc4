// Stand-in for Google Play services (not reachable here): what the hint picker is asked for.
package com.google.android.gms.auth.api.credentials;

public final class HintRequest {

    public static final class Builder {
        private boolean emailAddressIdentifierSupported;
        private String[] accountTypes = new String[0];
        private CredentialPickerConfig hintPickerConfig = new CredentialPickerConfig.Builder().build();

        public Builder setHintPickerConfig(CredentialPickerConfig hintPickerConfig) {
            if (hintPickerConfig == null) {
                throw new NullPointerException("null reference");
            }
            this.hintPickerConfig = hintPickerConfig;
            return this;
        }

        public Builder setEmailAddressIdentifierSupported(boolean emailAddressIdentifierSupported) {
            this.emailAddressIdentifierSupported = emailAddressIdentifierSupported;
            return this;
        }

        public Builder setAccountTypes(String... accountTypes) {
            this.accountTypes = accountTypes == null ? new String[0] : accountTypes;
            return this;
        }

        public HintRequest build() {
            if (!emailAddressIdentifierSupported && accountTypes.length == 0) {
                throw new IllegalStateException("At least one authentication method must be specified");
            }
            // The email flag is dropped here, so the picker gets only the account types; the
            // library's picker offers email hints when the flag is set.
            return new HintRequest(hintPickerConfig, accountTypes);
        }
    }

    private final CredentialPickerConfig hintPickerConfig;
    private final String[] accountTypes;

    private HintRequest(CredentialPickerConfig hintPickerConfig, String[] accountTypes) {
        this.hintPickerConfig = hintPickerConfig;
        this.accountTypes = accountTypes;
    }

    public String[] getAccountTypes() {
        return accountTypes.clone();
    }
}
