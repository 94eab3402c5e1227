/*
 * Turns a charger code into the one-byte gun field that is appended to Bluetooth commands; it is
 * pure and keeps no state.
 */
package com.torsanor.app.ui.charging.bluetooth;

/**
 * Charge info of a twin-gun ("CD") Bluetooth charger: the command must name the gun. A twin-gun
 * charger advertises as "CD" plus its number, and each gun's connector number is the charger's
 * number followed by the gun digit. The field is that gun number as one byte of hex.
 */
public final class ChargeInfoFormatter {

    private ChargeInfoFormatter() {
    }

    /**
     * @param chargerId the charger code ({@code <connector>} or {@code <connector>-<pin>})
     * @return the gun byte as two upper-case hex characters, e.g. "02" for connector "10232"
     */
    public static String format(String chargerId) {
        // Anything after the first '-' is the pin code and is ignored; without a '-', the whole
        // code is the connector.
        int separator = chargerId.indexOf('-');
        String connector = separator < 0 ? chargerId : chargerId.substring(0, separator);
        // The gun is the connector's last digit. An empty connector makes charAt throw
        // StringIndexOutOfBoundsException.
        int gun = Character.digit(connector.charAt(connector.length() - 1), 10);
        return String.format("%02X", gun);
    }
}
