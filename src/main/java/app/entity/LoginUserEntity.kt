package app.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The stored session. There is one row at most: every save uses id 1 and replaces it.
 */
@Entity(tableName = "login_user")
data class LoginUserEntity(
    @PrimaryKey
    val id: Int,
    val email: String,
    val erck: String,
    val sfRemember: String,
    val targetUrl: String,
    val provider: String?,
    val idEr: String
)
