/*
 * Checks the date helpers behind the posts screens: the list's clock format, and RFC 3339 text
 * read into epoch milliseconds and written back.
 */
package com.pelmebex.blogit.ui.posts

import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.DateTimeUtils

/** The post dates the list shows and the service's RFC 3339 dates the fetch and sync read and write. */
@RunWith(RobolectricTestRunner::class)
class PostDatesTest {
    @Test
    fun timesOfTheFirstHourShowAsHourZero() {
        val halfPastMidnight = Calendar.getInstance().apply { set(2024, 0, 1, 0, 30) }.timeInMillis
        // A 24-hour clock is required, so half past midnight must not read "12:30".
        assertEquals("00:30", DateTimeUtils.formatTime(halfPastMidnight))
    }

    @Test
    fun serviceDatesReadWithTheirZoneAndWrittenBack() {
        val utc = DateTimeUtils.parseDuration("2024-06-01T08:00:00.250Z")
        assertEquals(1717228800250L, utc)
        // 10:00 at +02:00 is 08:00Z, and ".25" is 250 ms, so both strings give one instant.
        assertEquals(utc, DateTimeUtils.parseDuration("2024-06-01T10:00:00.25+02:00"))
        // A bare date reads as midnight UTC, 28,800,000 ms before the 08:00Z value.
        assertEquals(1717200000000L, DateTimeUtils.parseDuration("2024-06-01"))
        // Written back in UTC with Z and three fraction digits.
        assertEquals("2024-06-01T08:00:00.250Z", DateTimeUtils.formatRelative(utc))
    }
}
