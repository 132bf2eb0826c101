/*
 * Callback that receives the adapter position of a tapped news row.
 */
package com.velvenex.radiomarcavalladolid.modules.news;

public interface NewsSelectionListener {
    void newsSelected(int index);
}
