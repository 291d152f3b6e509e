/*
 * Turns a failed WebDAV request into an IOException whose message is chosen from kind when it is
 * constructed.
 */
package com.syvefen.readersrecorder.sync

import java.io.IOException

/**
 * A failed WebDAV request; [kind] tells why, the message is in English.
 */
class WebDavException(
    val kind: Kind,
    val code: Int = 0,
    val method: String = "",
) : IOException(
    when (kind) {
        Kind.LOGIN -> "wrong username or password"
        /**
         * With method PUT and code 403 this reads "PUT: HTTP 403".
         */
        Kind.HTTP -> "$method: HTTP $code"
        Kind.METHOD -> "cannot send $method on this device"
    }
) {
    enum class Kind { LOGIN, HTTP, METHOD }
}
