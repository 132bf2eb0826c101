package com.velvenex.radiomarcavalladolid.modules.player;

/**
 * Selects how a source is torn down when switching: a local podcast is stopped, the others are
 * released.
 */
public enum PlayerChannel {
    LOCAL_PODCAST,
    REMOTE_PODCAST,
    STREAMING,
}
