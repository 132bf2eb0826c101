/*
 * Callback that receives the post shown in the detail view when share is pressed.
 */
package com.velvenex.radiomarcavalladolid.modules.news;

public interface NewsFragmentListener {
    void sharePressed(NewItem item);
}
