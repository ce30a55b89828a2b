// Stand-in for the help center's view model of a UI SDK that no registry serves under this name.
package io.intercom.android.sdk.m5.helpcenter

class HelpCenterViewModel
