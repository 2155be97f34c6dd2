/*
 * Room generates the implementation; the suspend calls run off the caller's thread, and
 * saveSession overwrites any row with the same key.
 */
package app.database

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import app.entity.LoginUserEntity

/**
 * Reads and writes the stored session, the single row of login_user.
 */
@Dao
interface SessionDao {

    @Query("SELECT * FROM login_user LIMIT 1")
    suspend fun getSession(): LoginUserEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun saveSession(session: LoginUserEntity)

    @Query("DELETE FROM login_user")
    suspend fun clearSession()

    /**
     * Emits again on every change to login_user, and emits null once the table is empty.
     */
    @Query("SELECT * FROM login_user LIMIT 1")
    fun observeSession(): LiveData<LoginUserEntity?>
}
