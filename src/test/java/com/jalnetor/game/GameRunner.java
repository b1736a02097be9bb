package com.jalnetor.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Buttons;
import com.badlogic.gdx.backends.lwjgl.LwjglApplication;
import com.badlogic.gdx.backends.lwjgl.LwjglApplicationConfiguration;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.jalnetor.game.Screens.MapScreen;
import org.junit.Assume;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * Starts the game once for all tests, through its own launcher and game classes, and runs test
 * code on its GL thread.
 */
public class GameRunner {

    private static TileGame game;

    public static synchronized TileGame game() throws Throwable {
        Assume.assumeTrue("libGDX 1.9.4 ships desktop natives for x86 and x86_64 only",
                System.getProperty("os.arch").matches("amd64|x86_64|x86|i386"));
        if (game == null) {
            LwjglApplicationConfiguration config = DesktopLauncher.config();
            // Exiting must not end the test JVM.
            config.forceExit = false;
            game = new TileGame();
            new LwjglApplication(game, config);
            // Without focus the window pauses at its first frame; the tests start from a running game.
            onGame(() -> ((MapScreen) game.getScreen()).unpause());
        }
        return game;
    }

    public static MapScreen screen() throws Throwable {
        return (MapScreen) game().getScreen();
    }

    /** Runs the job on the GL thread between two frames and rethrows what it threw. */
    public static void onGame(Runnable job) throws Throwable {
        FutureTask<Void> task = new FutureTask<>(job, null);
        Gdx.app.postRunnable(task);
        try {
            task.get(60, TimeUnit.SECONDS);
        } catch (ExecutionException e) {
            throw e.getCause();
        }
    }

    /** A left click on the middle of the actor, sent to its stage as screen coordinates. */
    public static void click(Actor actor) {
        ((WidgetGroup) actor.getParent()).validate();
        Vector2 at = actor.getStage().stageToScreenCoordinates(
                actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
        actor.getStage().touchDown((int) at.x, (int) at.y, 0, Buttons.LEFT);
        actor.getStage().touchUp((int) at.x, (int) at.y, 0, Buttons.LEFT);
    }
}
