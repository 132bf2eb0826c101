/*
 * Stand-in for Siren's SirenAlertType: OPTION shows a dialog with "Actualizar" and "Ahora no".
 */
package com.eggheadgames.siren;

public enum SirenAlertType {
    OPTION
}
