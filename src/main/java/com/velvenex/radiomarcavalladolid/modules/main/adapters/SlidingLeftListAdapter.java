package com.velvenex.radiomarcavalladolid.modules.main.adapters;

/**
 * Adapter slot of the left menu. MainActivity only declares a field of this type: the menu's
 * entries are fixed views bound with ButterKnife, so it holds nothing.
 */
public class SlidingLeftListAdapter {
}
