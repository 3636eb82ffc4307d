/*
 * Creates a JSON adapter for a reified type, building a fresh Moshi instance on every call.
 */
package com.seltelin

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi

inline fun <reified T> moshiAdapterOf(): JsonAdapter<T> =
    Moshi.Builder().build().adapter(T::class.java)
