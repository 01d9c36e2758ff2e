/*
 * One public flag, which stays false when the answer leaves it unset.
 */
package com.quavivik.ocs.decrypt.model;

import java.io.Serializable;

/**
 * Whether the courseware's content and relative playlists come encrypted for the user's key.
 */
public class UserSignModel implements Serializable {
    public boolean encrypt;
}
