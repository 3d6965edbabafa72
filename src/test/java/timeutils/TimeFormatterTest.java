/*
 * Checks truncation to whole seconds, the mm:ss form, and the h:mm:ss form from one hour up.
 */
package timeutils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TimeFormatterTest {

    @Test
    public void formatsSecondsMinutesAndHours() {
        assertEquals("00:05", TimeFormatter.formatMillis(5999));
        assertEquals("12:34", TimeFormatter.formatMillis(754000));
        // 3723000 ms is 3723 s, which is 1 h, 2 min and 3 s, with the hours left unpadded.
        assertEquals("1:02:03", TimeFormatter.formatMillis(3723000));
    }
}
