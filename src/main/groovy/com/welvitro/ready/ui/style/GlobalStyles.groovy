package com.welvitro.ready.ui.style

import net.miginfocom.swing.MigLayout

import java.awt.Color
import java.awt.Font
import java.awt.event.FocusEvent

class GlobalStyles {
    /** A field's hint text is kept in its name: it is cleared on focus and put back when the field is left empty. */
    static final Closure removeHintFromField = { FocusEvent event ->
        if (event.source.text == event.source.name) {
            event.source.text = ''
            event.source.foreground = Color.BLACK
        }
    }

    static final Closure addHintIfTextFieldIsEmpty = { FocusEvent event ->
        if (!event.source.text) {
            event.source.text = event.source.name
            event.source.foreground = Color.GRAY
        }
    }

    static MigLayout growFillLayout() {
        new MigLayout('fill, ins 0', '[grow, fill]', '[grow, fill]')
    }

    static Font titleFont() {
        new Font(Font.DIALOG, Font.BOLD, 16)
    }

    static Font subTitleFont() {
        new Font(Font.DIALOG, Font.BOLD, 13)
    }
}
