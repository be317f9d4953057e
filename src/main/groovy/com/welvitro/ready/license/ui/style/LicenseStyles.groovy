/*
 * Gives license panels one stretching column with a ten-pixel inset.
 */
package com.welvitro.ready.license.ui.style

import net.miginfocom.swing.MigLayout

class LicenseStyles {
    static Map mainStyle() {
        [layout: new MigLayout('wrap 1, fillx, ins 10', '[grow, fill]')]
    }
}
