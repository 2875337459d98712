/*
 * Checks the three date formatters on one UTC timestamp under a fixed default zone, and checks
 * that null or unparseable input gives null.
 */
package app.ui.batch.test

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class TestDateFormatsTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun formatsAGmtTimestamp() {
        val zone = TimeZone.getDefault()
        // Fixing the zone at UTC+5:30 makes the local result predictable; the old default is put
        // back at the end.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"))
        val input = "2024-03-05T20:15:00.000Z"
        assertEquals("Mar 05, 2024", formatDateOnly(input, context))
        // The date-only and full forms keep the GMT clock, so 20:15 becomes 08:15 PM. The local
        // form adds 5:30, so 20:15 on Mar 05 becomes 01:45 on Mar 06.
        assertEquals("Mar 05 2024, 08:15 PM", formatDateTimeFull(input, context))
        assertEquals("the local form is in the device's zone", "Mar 06 2024, 01:45 AM", formatDateTimeLocal(input, context))
        TimeZone.setDefault(zone)
    }

    @Test
    fun nullOrUnreadableGivesNull() {
        assertNull(formatDateOnly(null, context))
        assertNull(formatDateTimeLocal(null, context))
        // A slash-separated date does not match the ISO layout used above, so it yields null.
        assertNull(formatDateTimeFull("05/03/2024", context))
    }
}
