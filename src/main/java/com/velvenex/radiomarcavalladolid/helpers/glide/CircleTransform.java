package com.velvenex.radiomarcavalladolid.helpers.glide;

import android.content.Context;

import com.velvenex.radiomarcavalladolid.customviews.CircleTransformGlide;

/**
 * The circle crop of CircleTransformGlide under the name the on-air screen uses for its round ad.
 */
public class CircleTransform extends CircleTransformGlide {

    public CircleTransform(Context context) {
        super(context);
    }
}
