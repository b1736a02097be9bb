/*
 * Top-level game screen that owns one SpriteBatch shared by the map and UI fragments, plays the
 * music, and switches between running and paused. While running, each frame advances the player
 * and map stage, then draws the map, optional debug overlays and the UI panel; while paused it
 * draws only the menu. Arrow keys start and stop player movement, releasing Escape pauses, and
 * pause and unpause swap which processors get input.
 */
package com.jalnetor.game.Screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.jalnetor.game.Character.Direction;
import com.jalnetor.game.Character.PlayerActor;
import com.jalnetor.game.Global;

public class MapScreen implements InputProcessor, Screen{

    private Integer offsetX = 0;
    private Integer offsetY = 0;

    //fragments
    private MapFragment Map;
    private UIFragment UI;
    private MenuFragment Menu;

    //data
    private Sound music;

    private enum State {
        RUNNING, PAUSED
    }

    /**
     * Starts running; only pause and unpause change it.
     */
    private State state = State.RUNNING;
    //Construct a single Spritebatch. It is passed to fragments.
    SpriteBatch batch = new SpriteBatch();

    //Entities
    private PlayerActor playerActor;

    //constructor
    public MapScreen() {
        // The map fragment comes first since the player actor is built with it.
        Map = new MapFragment(batch);
        UI = new UIFragment(batch);
        Menu = new MenuFragment(this);
        playerActor = new PlayerActor(Map);

        //create the inputmultiplexer for all three input sources

        //we start out running
        InputMultiplexer im = new InputMultiplexer(this, Map, UI.getStage());

        // Order matters: this screen sees events first, then the map, then the UI stage. Handlers
        // here return false, except mouseMoved while paused, so events go on to the later
        // processors.
        Gdx.input.setInputProcessor(im);

        //Music
        music = Gdx.audio.newSound(Gdx.files.internal("Peacefuldesolation.mp3"));
        // Loops at 7 percent volume until dispose stops it.
        music.loop(0.07f);

        // Starts the player 32 units from each edge, the lower-left corner of cell (1, 1).
        playerActor.setX(32);
        playerActor.setY(32);
        
    }

    @Override
    public void show() {

    }

    @Override
    public void render(float delta) {

        switch (state) {
            case RUNNING:
                Gdx.gl.glClearColor(0, 0, 0, 1);
                Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
                // Caps the step at one second, so a frame after a long stall moves the player as
                // if one second passed: a delta of 2.5 becomes 1.
                if (delta > 1f) {
                    delta = 1f;
                }
                playerActor.act(delta);

                Map.getStage().act(delta);
                Map.render();

                if (Global.debug) {
                    // Shows collision for the height above the player's, the same height
                    // renderDebugObjects outlines.
                    Map.renderDebugCollisionAtHeight((byte) (playerActor.getZ() + 1));
                    Map.renderDebugObjects();
                    Map.renderDebug();
                }

                // Drawn last, in its own viewport to the right of the map.
                UI.render();
                break;
            case PAUSED:
                Menu.render();
                break;
        }
    }

    public boolean isPaused() {
        return state == State.PAUSED;
    }

    @Override
    public void resize(int width, int height) {

    }

    @Override
    public void pause() {
        // Only the menu stage gets input now, so arrow keys and Escape are not seen here until
        // unpause.
        state = State.PAUSED;
        Gdx.input.setInputProcessor(Menu.getStage());
    }

    public void unpause() {

        // Builds the multiplexer again in the same order as the constructor.
        InputMultiplexer im = new InputMultiplexer(this, Map, UI.getStage());
        Gdx.input.setInputProcessor(im);

        state = State.RUNNING;

    }

    @Override
    public void resume() {

    }

    @Override
    public void hide() {

    }

    @Override
    public void dispose() {

        // The fragments are disposed before the batch they draw with.
        music.stop();
        music.dispose();
        Map.dispose();
        playerActor.dispose();
        UI.dispose();
        Menu.dispose();
        batch.dispose();
    }

    @Override
    public boolean keyDown(int keycode) {

        switch (keycode) {
            case Keys.UP:
                playerActor.move(Direction.d.UP);
                break;
            case Keys.DOWN:
                playerActor.move(Direction.d.DOWN);
                break;
            case Keys.LEFT:
                playerActor.move(Direction.d.LEFT);
                break;
            case Keys.RIGHT:
                playerActor.move(Direction.d.RIGHT);
                break;
            default:
                break;
        }

        // Returns false so the map and UI stage also receive the key.
        return false;
    }

    @Override
    public boolean keyUp(int keycode) {
        switch (keycode) {
            case Keys.UP:
                playerActor.stopDirection(Direction.d.UP);
                break;
            case Keys.DOWN:
                playerActor.stopDirection(Direction.d.DOWN);
                break;
            case Keys.LEFT:
                playerActor.stopDirection(Direction.d.LEFT);
                break;
            case Keys.RIGHT:
                playerActor.stopDirection(Direction.d.RIGHT);
                break;
            // Pausing happens on release, not on press.
            case Keys.ESCAPE:
                pause();
                break;
            default:
                break;
        }

        return false;
    }

    @Override
    public boolean keyTyped(char character) {
        return false;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        return false;
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        // True only while paused, ending the event here; while running, the map gets it next.
        return isPaused();
    }

    @Override
    public boolean scrolled(int amount) {
        return false;
    }
}
