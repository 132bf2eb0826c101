/*
 * Gson wrapper whose imagenes list is null when the reply lacks that field.
 */
package com.velvenex.radiomarcavalladolid.helpers.rest.ispot;

import java.util.List;

public class DirectAdsResponse {
    List<DirectAd> imagenes;

    public List<DirectAd> getDirectAds() {
        return imagenes;
    }
}
