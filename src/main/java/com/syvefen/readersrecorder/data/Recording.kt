package com.syvefen.readersrecorder.data

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** One recording as the Store keeps it; [via] is "phone" or "cloud", the route chosen when it was made. */
data class Recording(
    val id: String,
    val title: String,
    val kind: String,
    val via: String,
    val createdMs: Long,
    val durationMs: Long = 0,
    val uploaded: Boolean = false,
    val cleaned: Boolean = false,
) {
    /** The start time and a separator, such as "16 Dec 14:03 · ". */
    val whenPrefix: String
        get() = SimpleDateFormat("d MMM HH:mm", Locale.getDefault()).format(Date(createdMs)) + " \u00b7 "
}
