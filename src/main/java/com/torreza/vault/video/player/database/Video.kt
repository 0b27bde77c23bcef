/*
 * Room row pairing a video URL with its watched length, keyed by a generated id.
 */
package com.torreza.vault.video.player.database

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
class Video(var videoUrl: String? = null, var watchedLength: Long? = null) {
    @PrimaryKey(autoGenerate = true)
    var id = 0

}
