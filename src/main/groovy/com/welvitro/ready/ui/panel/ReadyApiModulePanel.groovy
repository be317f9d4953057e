/*
 * Base panel whose subclasses build their content with a shared SwingBuilder; doBuild adds the
 * result of build to the panel.
 */
package com.welvitro.ready.ui.panel

import groovy.swing.SwingBuilder

import java.awt.Component

import javax.swing.JPanel

abstract class ReadyApiModulePanel extends JPanel {
    protected SwingBuilder builder = new SwingBuilder()

    protected abstract Component build()

    protected void doBuild() {
        add(build())
    }
}
