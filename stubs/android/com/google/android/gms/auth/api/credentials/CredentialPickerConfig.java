// Stand-in for Google Play services (not reachable here): how the hint picker looks.
package com.google.android.gms.auth.api.credentials;

public final class CredentialPickerConfig {

    public static final class Builder {
        private boolean showAddAccountButton;
        private boolean showCancelButton = true;

        public Builder setShowAddAccountButton(boolean showAddAccountButton) {
            this.showAddAccountButton = showAddAccountButton;
            return this;
        }

        public Builder setShowCancelButton(boolean showCancelButton) {
            this.showCancelButton = showCancelButton;
            return this;
        }

        public CredentialPickerConfig build() {
            return new CredentialPickerConfig(showAddAccountButton, showCancelButton);
        }
    }

    /**
     * Never read here; the library's picker shows or hides its add-account and cancel buttons by
     * them.
     */
    private final boolean showAddAccountButton;
    private final boolean showCancelButton;

    private CredentialPickerConfig(boolean showAddAccountButton, boolean showCancelButton) {
        this.showAddAccountButton = showAddAccountButton;
        this.showCancelButton = showCancelButton;
    }
}
