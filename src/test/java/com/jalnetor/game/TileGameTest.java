/*
 * Checks the shared game that GameRunner starts: the order of input processors, pausing with
 * escape and resuming from the menu, the debug button's toggle, and a map reloaded after
 * reflection changes its layers. The pause and debug tests undo their own changes, because every
 * test reuses one running game.
 */
package com.jalnetor.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.maps.MapLayers;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.jalnetor.game.Character.PlayerActor;
import com.jalnetor.game.Screens.MapFragment;
import com.jalnetor.game.Screens.MapScreen;
import org.junit.Test;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import static com.jalnetor.game.GameRunner.click;
import static com.jalnetor.game.GameRunner.onGame;
import static org.junit.Assert.*;

public class TileGameTest {

    /**
     * Assumes the stage's first actor is a Table and returns that table's first child.
     */
    private static Actor firstButton(Stage stage) {
        return ((Table) stage.getActors().first()).getChildren().first();
    }

    /**
     * Works only while unpaused: when paused, the input processor is the menu's stage itself
     * rather than a multiplexer.
     */
    private static InputProcessor[] running() {
        return ((InputMultiplexer) Gdx.input.getInputProcessor()).getProcessors().toArray(InputProcessor.class);
    }

    @Test
    public void startsWithMapPlayerPanelAndMenuAndRendersFrames() throws Throwable {
        MapScreen screen = GameRunner.screen();
        onGame(() -> {
            InputProcessor[] input = running();
            // The screen gets input first, then the map, then the stage whose first button reads
            // Debug.
            assertSame(screen, input[0]);
            assertTrue(input[1] instanceof MapFragment);
            assertEquals("Debug", ((TextButton) firstButton((Stage) input[2])).getText().toString());
        });
        // Frames keep rendering outside onGame, so half a second must add more than five frames.
        long frame = Gdx.graphics.getFrameId();
        Thread.sleep(500);
        assertTrue("frames render", Gdx.graphics.getFrameId() > frame + 5);
    }

    @Test
    public void escapePausesAndTheMenuButtonResumes() throws Throwable {
        MapScreen screen = GameRunner.screen();
        onGame(() -> {
            // Escape pauses on key release and hands input straight to the menu's stage.
            screen.keyUp(Keys.ESCAPE);
            assertTrue(screen.isPaused());
            click(firstButton((Stage) Gdx.input.getInputProcessor()));
            assertFalse(screen.isPaused());
            // Resuming puts the multiplexer back with the screen first.
            assertSame(screen, running()[0]);
        });
    }

    @Test
    public void debugButtonTogglesEveryDebugPass() throws Throwable {
        MapScreen screen = GameRunner.screen();
        onGame(() -> {
            Actor debug = firstButton((Stage) running()[2]);
            // This first click turns Global.debug on, and the click at the end turns it off again,
            // so later tests see it off.
            click(debug);
            assertTrue(Global.debug);
            screen.render(1 / 60f);
            // The game's own player stands at height 0; a second one on the same map file stands at 1.
            MapFragment map = new MapFragment(new SpriteBatch());
            PlayerActor second = new PlayerActor(map);
            second.setZ(1);
            map.render();
            map.renderDebugCollisionAtHeight(2);
            map.renderDebugObjects();
            map.renderDebug();
            // On the top height there are no objects one height up.
            second.setZ(2);
            map.renderDebugObjects();
            click(debug);
            assertFalse(Global.debug);
        });
    }

    /**
     * Opens a private MapFragment field by name for the reflective test below.
     */
    private static Field field(String name) throws NoSuchFieldException {
        Field field = MapFragment.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    @Test
    public void aMapWithAnUnnamedTileLayerAndAnEmptyFirstCellLoadsDrawsAndHovers() throws Throwable {
        GameRunner.game();
        onGame(() -> {
            try {
                MapFragment map = new MapFragment(new SpriteBatch());
                new PlayerActor(map);
                MapLayers layers = ((TiledMap) field("tiledMap").get(map)).getLayers();
                ((TiledMapTileLayer) layers.get(0)).setCell(1, 1, null);
                layers.add(new TiledMapTileLayer(24, 26, 32, 32));
                field("tmp").set(map, null);
                Method load = MapFragment.class.getDeclaredMethod("loadMultiMap");
                load.setAccessible(true);
                load.invoke(map);
                map.render();
                // Off the map every layer is empty.
                map.mouseMoved(1000, 10);
            } catch (ReflectiveOperationException e) {
                // Reflection wraps what loadMultiMap throws; the cause is rethrown unchecked
                // because a Runnable can't throw checked exceptions, and onGame passes it on.
                throw new RuntimeException(e.getCause() == null ? e : e.getCause());
            }
        });
    }
}
