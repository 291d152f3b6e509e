/*
 * Adapts importList_1 into a Uri callback. The context, app, four text values and state holder are
 * fixed at construction, and each invocation passes them along with the received Uri.
 */
package com.syvefen.readersrecorder.ui

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import com.syvefen.readersrecorder.App

internal class UriImportLambda(
    private val context: Context,
    private val app: App,
    private val firstText: String,
    private val secondText: String,
    private val thirdText: String,
    private val fourthText: String,
    private val state: MutableState<Any?>,
) : (Uri) -> Any? {
    override fun invoke(p1: Uri) = importList_1(context, app, firstText, secondText, thirdText, fourthText, state, p1)
}
