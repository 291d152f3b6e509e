/*
 * Wraps onPickedUri in a (Uri?) -> Unit object that carries the context, app, naming parts and
 * kind state, so it can be handed over as a callback.
 */
package com.syvefen.readersrecorder.ui

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import com.syvefen.readersrecorder.App

// Handles the Uri the user picked.
internal class onPickedUri1(
    private val context: Context,
    private val app: App,
    private val name: String,
    private val folder: String,
    private val prefix: String,
    private val suffix: String,
    private val kind: MutableState<String>
) : (Uri?) -> Unit {
    /**
     * A null uri is passed on unchanged, and onPickedUri decides what happens with it.
     */
    override fun invoke(uri: Uri?) = onPickedUri(context, app, name, folder, prefix, suffix, kind, uri)

}
