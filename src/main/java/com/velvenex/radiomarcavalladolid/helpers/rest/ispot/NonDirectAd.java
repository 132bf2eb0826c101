/*
 * Empty model class, so an instance built by Gson holds no parsed fields.
 */
package com.velvenex.radiomarcavalladolid.helpers.rest.ispot;

public class NonDirectAd {
}
