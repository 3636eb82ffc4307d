/*
 * Carries the API token and the API URL.
 */
package com.seltelin.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class NetworkRequestInfo(
    val token: String,
    val apiUrl: String
) {
    /**
     * No backing field, so Moshi skips it; token abc yields Bearer abc.
     */
    val bearerToken
        get() = "Bearer $token"
}
