package de.pd.pically;

import de.pd.pically.gui.PicallyView;

import org.jdesktop.application.Application;
import org.jdesktop.application.SingleFrameApplication;

public class PicallyApp extends SingleFrameApplication {

    /**
     * At startup create and show the main frame of the application.
     */
    @Override
    protected void startup() {
        // PicallyView builds and lays out its whole frame in its constructor, so show only has to
        // display it.
        show(new PicallyView(this));
    }

    /**
     * A convenient static getter for the application instance.
     * 
     * @return the instance of PicallyApp
     */
    public static PicallyApp getApplication() {
        // Looks up the single instance created by launch instead of constructing a new one.
        return Application.getInstance(PicallyApp.class);
    }

    /**
     * Main method launching the application.
     */
    public static void main(String[] args) {
        launch(PicallyApp.class, args);
    }
}
