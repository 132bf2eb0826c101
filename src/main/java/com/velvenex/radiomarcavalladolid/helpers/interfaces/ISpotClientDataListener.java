/*
 * Callback pair for the client data request: OK gets the parsed data, and KO gets an error text
 * that may be null.
 */
package com.velvenex.radiomarcavalladolid.helpers.interfaces;

import com.velvenex.radiomarcavalladolid.helpers.rest.ispot.ClientData;

public interface ISpotClientDataListener {
    void clientDataOK(ClientData clientData);
    void clientDataKO(String error);
}
