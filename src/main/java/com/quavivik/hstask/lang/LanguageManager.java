/*
 * Gives one shared current Language: a fixed language name wrapped in an immutable object.
 */
package com.quavivik.hstask.lang;

/**
 * The language the user learns; tasks are listed for it. English unless changed.
 */
public class LanguageManager {

    private static final LanguageManager INSTANCE = new LanguageManager();

    public static class Language {
        private final String name;

        public Language(String name) {
            this.name = name;
        }

        /** The language's code as the task API takes it, e.g. "en". */
        public String getName() {
            return name;
        }
    }

    /**
     * Only this initializer sets it, so getCurrentLanguage returns this same "en" object.
     */
    private Language currentLanguage = new Language("en");

    public static LanguageManager getInstance() {
        return INSTANCE;
    }

    public Language getCurrentLanguage() {
        return currentLanguage;
    }
}
