/*
 * Holds the affirmation text that Moshi reads from the API's JSON.
 */
package com.seltelin.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AffirmationDto(
    val text: String
)
