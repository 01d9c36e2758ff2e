/*
 * Six show flags, all false by default, are set through Builder and carried as a Serializable
 * intent extra; only showAvatar has a getter.
 */
package com.quavivik.hsibusiness.account;

import java.io.Serializable;

/**
 * What the account screen shows; it travels to the screen in the intent.
 */
public class AccountOption implements Serializable {

    /**
     * checkLogin sets only this flag.
     */
    private boolean fullScreen;
    private boolean showAvatar;
    private boolean showPhone;
    private boolean showEmail;
    private boolean showNickname;
    private boolean showGender;

    public boolean isShowAvatar() {
        return showAvatar;
    }

    public static class Builder {

        /**
         * The builder fills this one instance in place rather than collecting values.
         */
        private final AccountOption option = new AccountOption();

        public Builder setFullScreen(boolean value) {
            option.fullScreen = value;
            return this;
        }

        public Builder setShowAvatar(boolean value) {
            option.showAvatar = value;
            return this;
        }

        public Builder setShowPhone(boolean value) {
            option.showPhone = value;
            return this;
        }

        public Builder setShowEmail(boolean value) {
            option.showEmail = value;
            return this;
        }

        public Builder setShowNickname(boolean value) {
            option.showNickname = value;
            return this;
        }

        public Builder setShowGender(boolean value) {
            option.showGender = value;
            return this;
        }

        /**
         * Returns that same instance, not a copy: setters called afterwards still change it, and
         * repeated builds return one object.
         */
        public AccountOption build() {
            return option;
        }
    }
}
