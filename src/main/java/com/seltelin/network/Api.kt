/*
 * Retrofit call fetching the main data with a bearer token header.
 */
package com.seltelin.network

import retrofit2.http.GET
import retrofit2.http.Header

interface Api {
    @GET("main")
    suspend fun getMain(@Header("Authorization") bearerToken: String): MainDto
}
