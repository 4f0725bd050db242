package com.belvilio.rely;

/**
 * The kind of game the SDK is built into (5: an H5 game).
 */
public class GameConfig {

    /**
     * Stays 0 until set. It is public and mutable, so the game sets it before the SDK reads it.
     */
    public static int GAME_TYPE = 0;
}
