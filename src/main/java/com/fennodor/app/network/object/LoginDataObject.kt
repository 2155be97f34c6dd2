/*
 * Login response data with five JSON fields, each optional, so a missing or null field becomes
 * null.
 */
package com.fennodor.app.network.`object`

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LoginDataObject (

	@Json(name = "erck")
	val erck: String?,
	@Json(name = "sfRemember")
	val sfRemember: String?,
	@Json(name = "targetUrl")
	val targetUrl: String?,
	@Json(name = "ID_ER")
	val idER: String?,
	@Json(name = "registerUrl")
	val registerUrl: String?
)
