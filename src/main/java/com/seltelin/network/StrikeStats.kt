/*
 * Two integer counters parsed from the response's stats object; both are required.
 */
package com.seltelin.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class StrikeStats(
    val myCurrentStrike: Int,
    val totalListenTime: Int
)
