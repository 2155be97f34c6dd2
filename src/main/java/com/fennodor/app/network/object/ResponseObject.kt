package com.fennodor.app.network.`object`

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The login API's answer: status is required ("success" or another word), data and errors may be
 * absent or null.
 */
@JsonClass(generateAdapter = true)
data class ResponseObject<T> (

	@Json(name = "status")
	val status: String,
	@Json(name = "data")
	val data: T?,
	@Json(name = "errors")
	val errors: List<Error>?
)
