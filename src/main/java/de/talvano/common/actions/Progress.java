/*
 * Carries one progress update (state code, percent, message, optional extra component) to a
 * progress displayer; only this package constructs instances directly.
 */
package de.talvano.common.actions;

import javax.swing.JComponent;

public final class Progress {

    public int state;
    public int percent;
    public JComponent additionalComponent;

    String title;
    public String message;

    Progress() {
    }

    /**
     * Cancel updates report 100 percent with state 4.
     */
    public static Progress createCancel(String message) {
        Progress p = new Progress();
        p.message = message;
        p.percent = 100;
        p.state = 4;
        return p;
    }

    @Override
    public final String toString() {
        return percent + "% " + title + ": " + message;
    }

}
