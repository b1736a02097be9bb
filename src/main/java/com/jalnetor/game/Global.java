package com.jalnetor.game;

import com.badlogic.gdx.utils.Logger;

public class Global {
    static public boolean debug = false;
    /**
     * At Logger.DEBUG, debug, info and error messages all pass.
     */
    static public Logger log = new Logger("Debug:",Logger.DEBUG);
}
