/*
 * Six required strings for a Google login, with JSON keys first_name and last_name mapped to
 * firstName and lastName.
 */
package com.fennodor.app.network.`object`

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LoginGoogleParams (

	@Json(name = "sub")
	val sub: String,
	@Json(name = "email")
	val email: String,
	@Json(name = "first_name")
	val firstName: String,
	@Json(name = "last_name")
	val lastName: String,
	@Json(name = "name")
	val name: String,
	@Json(name = "locale")
	val locale: String
)
