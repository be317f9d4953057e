/*
 * Supplies the SwingBuilder attribute maps, mostly MigLayout setups, for the parts of the export
 * and deactivate view.
 */
package com.welvitro.ready.license.ui.views

import net.miginfocom.swing.MigLayout

import javax.swing.JFileChooser

class DeactivateLicenseViewStyles {
    static Map mainContainerStyle() {
        [layout: new MigLayout('wrap 1, fillx, ins 0', '[grow, fill]')]
    }

    static Map exportLocationStyle() {
        [layout: new MigLayout('fillx', '[grow, fill][]')]
    }

    static Map unfilteredFileSelectorStyle() {
        // The chooser picks files only, and the all-files filter stays on so no file type is
        // hidden.
        [dialogTitle: 'Export License', fileSelectionMode: JFileChooser.FILES_ONLY, acceptAllFileFilterUsed: true]
    }

    /** The button row is the first card of the deactivation container, so it carries a card name. */
    static Map buttonStyle() {
        [layout: new MigLayout('fillx', '[grow, fill]'), constraints: 'buttons']
    }

    static Map buttonInnerStyle() {
        // Only the first of three columns grows, which pushes the other two cells to the right
        // edge.
        [layout: new MigLayout('ins 0', '[grow][][]')]
    }

    static Map deactivationStyle() {
        [layout: new MigLayout('wrap 1, fillx')]
    }

    static Map areYouSureStyle() {
        // Two growing columns, right-aligned then left-aligned, place a pair of controls so that
        // they meet in the middle.
        [layout: new MigLayout('', '[grow, right][grow, left]')]
    }
}
