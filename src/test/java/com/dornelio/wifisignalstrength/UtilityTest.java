/*
 * Plain JUnit checks of Utility's pure conversions: signal level to a 0 to 100 quality, a
 * capabilities string to an encryption name, and frequency to Wi-Fi channel.
 */
package com.dornelio.wifisignalstrength;

import com.dornelio.wifisignalstrength.utils.Utility;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class UtilityTest {

    @Test
    public void rssiQualityIsClampedToTheGaugeScale() {
        // Levels at or below -100 dBm give 0 and levels at or above -50 give 100; -75, halfway
        // between, gives 50.
        assertEquals(0, Utility.convertRssiToQuality(-110));
        assertEquals(0, Utility.convertRssiToQuality(-100));
        assertEquals(50, Utility.convertRssiToQuality(-75));
        assertEquals(100, Utility.convertRssiToQuality(-50));
        assertEquals(100, Utility.convertRssiToQuality(-30));
    }

    @Test
    public void encryptionIsTheStrongestNamedInTheCapabilities() {
        // The string names both WPA and WPA2 and the result is WPA2, so the stronger match has to
        // win.
        assertEquals("WPA2", Utility.getEncryptionFromCapabilities("[WPA-PSK-TKIP][WPA2-PSK-CCMP][ESS]"));
        assertEquals("WPA", Utility.getEncryptionFromCapabilities("[WPA-PSK-TKIP][ESS]"));
        assertEquals("WEP", Utility.getEncryptionFromCapabilities("[WEP][ESS]"));
        assertEquals("Open", Utility.getEncryptionFromCapabilities("[ESS]"));
    }

    @Test
    public void channelsOfBothBandsAndNoneOutside() {
        assertEquals(1, Utility.convertFrequencyToChannel(2412));
        assertEquals(13, Utility.convertFrequencyToChannel(2472));
        // Channel 14 sits at 2484 MHz, not at the 2477 that the 5 MHz step from channel 1 would
        // give, so a step formula alone would not pass.
        assertEquals(14, Utility.convertFrequencyToChannel(2484));
        assertEquals(36, Utility.convertFrequencyToChannel(5180));
        assertEquals(165, Utility.convertFrequencyToChannel(5825));
        // 1 MHz lies in neither band, so the result is -1.
        assertEquals(-1, Utility.convertFrequencyToChannel(1));
    }
}
