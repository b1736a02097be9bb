/*
 * Opens the desktop window: main runs TileGame with the settings from config, which GameRunner
 * reuses before changing them.
 */
package com.jalnetor.game;

import com.badlogic.gdx.backends.lwjgl.LwjglApplication;
import com.badlogic.gdx.backends.lwjgl.LwjglApplicationConfiguration;

public class DesktopLauncher {

    public static void main(String[] args) {
        new LwjglApplication(new TileGame(), config());
    }

    /**
     * Builds a new configuration on each call, so one caller's changes never reach another.
     */
    public static LwjglApplicationConfiguration config() {
        LwjglApplicationConfiguration config = new LwjglApplicationConfiguration();
        config.title = "Tile Game";
        // The map's 12*64 beside the UI panel's 5*64, and 13*64 high.
        config.width = 17 * 64;
        config.height = 13 * 64;
        return config;
    }
}
