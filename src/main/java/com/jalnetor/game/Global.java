package com.jalnetor.game;

import com.badlogic.gdx.utils.Logger;

public class Global {
    static public boolean debug = false;
    /**
     * Level 3 is Logger.DEBUG, so debug, info and error messages all pass.
     */
    static public Logger log = new Logger("Debug:",3);
}
