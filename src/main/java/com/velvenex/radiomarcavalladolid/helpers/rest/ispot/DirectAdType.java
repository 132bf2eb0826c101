/*
 * Ad placements, chosen by DirectAd.getType from codes 1 to 5, with FULLSCREEN for any other code.
 */
package com.velvenex.radiomarcavalladolid.helpers.rest.ispot;

public enum DirectAdType {
    CIRCULAR,
    SLIDER,
    BANNER,
    SPLASH_SQUARE,
    SPLASH_RECTANGULAR,
    FULLSCREEN
}
