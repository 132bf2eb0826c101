/*
 * One ad parsed from the iSpot reply, with a numeric type code, an image URL, a link URL and a
 * title. Two factories build fixed built-in ads with codes 1 and 2. getType maps the code onto
 * DirectAdType.
 */
package com.velvenex.radiomarcavalladolid.helpers.rest.ispot;

public class DirectAd {
    int id_tipo;
    String img;
    String enlace;
    String titulo;

    /**
     * Each call returns a new instance; code 1 maps to CIRCULAR.
     */
    public static DirectAd defaultCircularDirectAd() {
        final DirectAd dA = new DirectAd();

        dA.id_tipo = 1;
        dA.img = "https://media.licdn.com/mpr/mpr/shrink_200_200/AAEAAQAAAAAAAAb2AAAAJDdhYzdiNmUyLTNjNzEtNDViYy04NmU5LTljMmNmY2FlZDdhYw.png";
        dA.enlace = "http://www.sample-agency.example";
        dA.titulo = "SAMPLE AGENCY";

        return dA;
    }

    public static DirectAd defaultRectangularDirectAd() {
        final DirectAd dA = new DirectAd();

        // Type 2 is the slider type that getRectangularImages keeps.
        dA.id_tipo = 2;
        dA.img = "https://media.licdn.com/mpr/mpr/shrink_200_200/AAEAAQAAAAAAAAb2AAAAJDdhYzdiNmUyLTNjNzEtNDViYy04NmU5LTljMmNmY2FlZDdhYw.png";
        dA.enlace = "http://www.sample-agency.example";
        dA.titulo = "SAMPLE AGENCY";

        return dA;
    }

    /**
     * Codes 1 to 5 map in order to the first five constants. Any other value becomes FULLSCREEN,
     * including 0 from a missing JSON field.
     */
    public DirectAdType getType() {
        if (id_tipo == 1) return DirectAdType.CIRCULAR;
        if (id_tipo == 2) return DirectAdType.SLIDER;
        if (id_tipo == 3) return DirectAdType.BANNER;
        if (id_tipo == 4) return DirectAdType.SPLASH_SQUARE;
        if (id_tipo == 5) return DirectAdType.SPLASH_RECTANGULAR;

        return DirectAdType.FULLSCREEN;
    }

    public String getImageURL() {
        return img;
    }

    public String getLinkURL() {
        return enlace;
    }

    public String getAdTitle() {
        return titulo;
    }
}
