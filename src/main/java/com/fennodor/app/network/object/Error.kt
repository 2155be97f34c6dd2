/*
 * Error body with a numeric code and a message, both required.
 */
package com.fennodor.app.network.`object`

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Error (

	val code: Long,
	val message: String
)
