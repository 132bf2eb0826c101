/*
 * Empty class: an instance carries no data, only its type.
 */
package com.velvenex.radiomarcavalladolid.helpers.events;

public class DirectAdsEvent {
}
