package com.jalnetor.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.jalnetor.game.Character.PlayerActor;
import com.jalnetor.game.Screens.MapFragment;
import com.jalnetor.game.Screens.MapScreen;
import org.junit.Test;

import static com.jalnetor.game.GameRunner.click;
import static com.jalnetor.game.GameRunner.onGame;
import static org.junit.Assert.*;

public class TileGameTest {

    private static Actor firstButton(Stage stage) {
        return ((Table) stage.getActors().first()).getChildren().first();
    }

    private static InputProcessor[] running() {
        return ((InputMultiplexer) Gdx.input.getInputProcessor()).getProcessors().toArray(InputProcessor.class);
    }

    @Test
    public void startsWithMapPlayerPanelAndMenuAndRendersFrames() throws Throwable {
        MapScreen screen = GameRunner.screen();
        onGame(() -> {
            InputProcessor[] input = running();
            assertSame(screen, input[0]);
            assertTrue(input[1] instanceof MapFragment);
            assertEquals("Debug", ((TextButton) firstButton((Stage) input[2])).getText().toString());
        });
        long frame = Gdx.graphics.getFrameId();
        Thread.sleep(500);
        assertTrue("frames render", Gdx.graphics.getFrameId() > frame + 5);
    }

    @Test
    public void escapePausesAndTheMenuButtonResumes() throws Throwable {
        MapScreen screen = GameRunner.screen();
        onGame(() -> {
            screen.keyUp(Keys.ESCAPE);
            assertTrue(screen.isPaused());
            click(firstButton((Stage) Gdx.input.getInputProcessor()));
            assertFalse(screen.isPaused());
            assertSame(screen, running()[0]);
        });
    }

    @Test
    public void debugButtonTogglesEveryDebugPass() throws Throwable {
        MapScreen screen = GameRunner.screen();
        onGame(() -> {
            Actor debug = firstButton((Stage) running()[2]);
            click(debug);
            assertTrue(Global.debug);
            screen.render(1 / 60f);
            // The game's own player stands at height 0; a second one on the same map file stands at 1.
            MapFragment map = new MapFragment(new SpriteBatch());
            new PlayerActor(map).setZ(1);
            map.render();
            map.renderDebugCollisionAtHeight(2);
            map.renderDebugObjects();
            map.renderDebug();
            click(debug);
            assertFalse(Global.debug);
        });
    }
}
