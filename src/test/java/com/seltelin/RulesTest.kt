/*
 * Checks two rules on the plain JVM: which of three forms declension picks for a count, and how
 * the Moshi adapters read, write back and reject the API's JSON and build the bearer header from
 * sign-in JSON.
 */
package com.seltelin

import com.seltelin.network.AffirmationDto
import com.seltelin.network.DataDto
import com.seltelin.network.LessonDailyDto
import com.seltelin.network.LessonDto
import com.seltelin.network.MainDto
import com.seltelin.network.NetworkRequestInfo
import com.seltelin.network.StrikeStats
import com.squareup.moshi.JsonDataException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class RulesTest {

    @Test
    fun declensionPicksTheFormFor1Then2To4Then5AndUp() {
        val forms = arrayOf("one", "few", "many")

        for (quantity in listOf(1, 21, 101)) assertEquals("one", declension(quantity, forms))
        for (quantity in listOf(2, 3, 4, 22, 34)) assertEquals("few", declension(quantity, forms))
        // The teens 11 to 14 and 111, 112 take the third form, although their last digit is 1 to
        // 4.
        for (quantity in listOf(0, 5, 9, 10, 11, 12, 13, 14, 19, 20, 25, 111, 112)) {
            assertEquals("many", declension(quantity, forms))
        }
    }

    @Test
    fun dtoAdaptersReadAndWriteTheApiJson() {
        val adapter = moshiAdapterOf<MainDto>()

        val main = adapter.fromJson(mainJson("http://localhost/", strike = 5, listenTime = 60))!!

        // The course name is expected with the padding the JSON carries, so the adapter keeps it
        // untrimmed.
        val lesson = LessonDto(7, "  $COURSE ", "http://localhost/course.png", LESSON_TEXT, AUTHOR)
        assertEquals(MainDto(DataDto(LessonDailyDto(lesson), AffirmationDto(AFFIRMATION), StrikeStats(5, 60))), main)
        assertEquals(main, adapter.fromJson(adapter.toJson(main)))
        // A body whose data lacks its required fields fails to parse.
        assertThrows(JsonDataException::class.java) { adapter.fromJson("""{"data": {}}""") }
        val info = moshiAdapterOf<NetworkRequestInfo>().fromJson("""{"token": "t", "apiUrl": "http://localhost/"}""")
        assertEquals("Bearer t", info!!.bearerToken)
    }
}
