/*
 * Forwards to whichever Provider was set last; setting null puts it back to the guest state.
 */
package com.quavivik.hsibusiness.account;

/**
 * The account as the business modules see it. The app hands in its account provider at start;
 * until then the user counts as a guest.
 */
public class AccountProxy {

    public static final AccountProxy INSTANCE = new AccountProxy();

    public interface Provider {
        boolean isGuest();

        void refreshAccount();

        Long getUserId();
    }

    private Provider provider;

    public void setProvider(Provider provider) {
        this.provider = provider;
    }

    public boolean isGuest() {
        return provider == null || provider.isGuest();
    }

    public void refreshAccount() {
        if (provider != null) {
            // Does nothing without a provider.
            provider.refreshAccount();
        }
    }

    public Long getUserId() {
        // Without a provider the id is null, not 0, so unboxing it into a long would throw.
        return provider == null ? null : provider.getUserId();
    }
}
