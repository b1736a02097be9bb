package com.jalnetor.game;

import com.badlogic.gdx.Game;
import com.jalnetor.game.Screens.MapScreen;

public class TileGame extends Game {

    @Override
    public void create() {
        setScreen(new MapScreen());
    }

    @Override
    public void dispose() {
        // Game.dispose() only hides the screen, so the screen's own resources are freed here.
        super.dispose();
        getScreen().dispose();
    }
}
