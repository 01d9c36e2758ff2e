/*
 * One shared INSTANCE carries the enabled flag, which stays false until setEnabled is called.
 */
package com.quavivik.league;

/**
 * Settings of the league (forum) module: whether the app shows it.
 */
public class LeagueConfig {

    public static final LeagueConfig INSTANCE = new LeagueConfig();

    private boolean enabled;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

}
