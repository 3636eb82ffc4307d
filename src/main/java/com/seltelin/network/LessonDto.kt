/*
 * Flat JSON record for one lesson; all fields are non-null, so a missing key makes the generated
 * adapter fail.
 */
package com.seltelin.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LessonDto(
    val id: Int,
    val courseName: String,
    val picture: String,
    val affirmationText: String,
    val quoteAuthor: String
)
