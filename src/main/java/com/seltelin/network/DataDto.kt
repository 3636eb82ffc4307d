/*
 * Holds the three parts of the response's data object: daily lesson, affirmation and stats.
 */
package com.seltelin.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DataDto(
    val lessonDaily: LessonDailyDto,
    val affirmation: AffirmationDto,
    val stats: StrikeStats
)
