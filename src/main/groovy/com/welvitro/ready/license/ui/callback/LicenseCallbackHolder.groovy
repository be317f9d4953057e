package com.welvitro.ready.license.ui.callback

/** Holds what a view calls, with an event or with nothing, to return to the current license. */
class LicenseCallbackHolder {
    Closure showCurrentLicense
}
