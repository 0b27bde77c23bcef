/*
 * Blocking Room queries over the Video table that read rows or URLs, insert, delete and update
 * watched lengths; insertOrUpdate looks rows up by URL inside one transaction to choose between
 * inserting and updating.
 */
package com.torreza.vault.video.player.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction

@Dao
interface VideoDao {
    @Query("SELECT * from Video")
    fun getVideos(): List<Video>

    @Query("SELECT videoUrl from Video")
    fun getAllUrls(): List<String>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAllVideoUrl(urlList: Video)

    @Query("DELETE FROM Video")
    fun deleteAllRecords()

    /**
     * Changes every row with this URL, and does nothing when no row matches.
     */
    @Query("UPDATE Video SET watchedLength = :watchedLength WHERE videoUrl = :url")
    fun updateWatchedLength(url: String, watchedLength: Long)

    @Query("SELECT * from Video WHERE videoUrl = :url")
    fun getItemByUrl(url: String?): List<Video>

    @Query("UPDATE Video SET watchedLength = :url")
    fun updateQuantity(url: String?)

    // Inserts the video when its URL is not stored yet, otherwise updates the existing entry
    @Transaction
    fun insertOrUpdate(video: Video) {
        // A null URL matches no row in SQL, so it always leads to an insert.
        if (getItemByUrl(video.videoUrl).isEmpty())
            insertAllVideoUrl(video)
        else
            updateQuantity(video.videoUrl)
    }

}
