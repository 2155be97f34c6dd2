package com.fennodor.app.network.`object`

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Request body for the e-mail login. All three fields are required.
 */
@JsonClass(generateAdapter = true)
data class LoginParams (

	@Json(name = "email")
	val email: String,
	@Json(name = "password")
	val password: String,
	@Json(name = "lang")
	val language: String
)
