// Stand-in for a part of a UI SDK that no registry serves under this name: it is given no
// callback and returns the unit value.
package io.intercom.android.sdk.m5.helpcenter.ui

import android.content.Context
import io.intercom.android.sdk.m5.helpcenter.HelpCenterViewModel
import navigation.GraphBuilder
import navigation.HostController

object HelpCenterScreenKt {
    fun c(
        viewModel: HelpCenterViewModel,
        items: List<*>,
        linkOpener: HostController,
        hostActivity: Context,
        column: GraphBuilder
    ): Any = Unit
}
