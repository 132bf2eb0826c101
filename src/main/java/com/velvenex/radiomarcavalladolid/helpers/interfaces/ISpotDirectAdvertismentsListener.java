/*
 * Callback pair for the direct ads request: OK receives a non-null list, and KO receives an error
 * text that may be empty or null.
 */
package com.velvenex.radiomarcavalladolid.helpers.interfaces;

import com.velvenex.radiomarcavalladolid.helpers.rest.ispot.DirectAd;

import java.util.List;

public interface ISpotDirectAdvertismentsListener {
    void directAdvertismentsOK(List<DirectAd> directAds);
    void directAdvertismentsKO(String error);
}
