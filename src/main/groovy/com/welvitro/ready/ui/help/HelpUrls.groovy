/*
 * Holds the help page location for a new license activation.
 */
package com.welvitro.ready.ui.help

class HelpUrls {
    static final String LICENSE_NEW_ACTIVATION = 'https://help.example/license-activation'
}
