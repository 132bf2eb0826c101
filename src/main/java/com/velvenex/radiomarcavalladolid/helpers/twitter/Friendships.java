package com.velvenex.radiomarcavalladolid.helpers.twitter;

import java.util.List;

/**
 * One entry of the friendships lookup reply, filled by Gson, which skips the keys not kept here
 * (name, screen_name, id, id_str); connections holds names such as "following" or "followed_by".
 */
public class Friendships {
    List<String> connections;

    public List<String> getConnections() {
        return connections;
    }
}
