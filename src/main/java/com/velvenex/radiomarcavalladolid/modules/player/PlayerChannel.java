package com.velvenex.radiomarcavalladolid.modules.player;

/**
 * The source the player plays: a downloaded podcast, a remote podcast or the live stream.
 */
public enum PlayerChannel {
    LOCAL_PODCAST,
    REMOTE_PODCAST,
    STREAMING,
}
