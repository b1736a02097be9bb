/*
 * Tests player movement on the running game's GL thread. Before each test, setUp builds a fresh
 * map and a player at (32,32). The frames helper advances him in fixed 1/60 s steps, and
 * drawnRegion catches which atlas region he draws. The asserted positions rely on 2 pixels per
 * frame, so 10 frames move him 20 pixels along each held direction.
 */
package com.jalnetor.game.Character;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.jalnetor.game.GameRunner;
import com.jalnetor.game.Screens.MapFragment;
import org.junit.Before;
import org.junit.Test;

import java.lang.reflect.Proxy;

import static com.jalnetor.game.GameRunner.onGame;
import static org.junit.Assert.*;

/**
 * A player on the shipped map, built the way MapScreen builds it and placed at (32,32).
 */
public class PlayerActorTest {

    private MapFragment map;
    private PlayerActor player;

    @Before
    public void setUp() throws Throwable {
        GameRunner.game();
        // MapFragment takes a new SpriteBatch, which needs the GL context, so the map and player
        // are built inside onGame.
        onGame(() -> {
            map = new MapFragment(new SpriteBatch());
            player = new PlayerActor(map);
            player.setX(32);
            player.setY(32);
        });
    }

    private void frames(int count) {
        for (int i = 0; i < count; i++) {
            player.act(1 / 60f);
        }
    }

    private String drawnRegion() {
        String[] name = new String[1];
        // The proxy batch stores the first argument of each call as an AtlasRegion; the
        // one-element array lets the lambda write it, and the last call's name is returned.
        player.draw((Batch) Proxy.newProxyInstance(Batch.class.getClassLoader(), new Class[]{Batch.class},
                (proxy, method, args) -> name[0] = ((AtlasRegion) args[0]).name));
        return name[0];
    }

    @Test
    public void arrowKeysWalkAndFaceThePlayerAndReleaseStopsHim() throws Throwable {
        onGame(() -> {
            player.move(Direction.d.RIGHT);
            frames(10);
            assertEquals(PlayerActor.State.WALKING, player.getState());
            // From x 32, ten frames at 2 pixels each give 52, while y stays 32.
            assertEquals(52f, player.getX(), 0);
            assertEquals(32f, player.getY(), 0);
            assertTrue(drawnRegion().startsWith("right"));
            player.move(Direction.d.UP);
            frames(10);
            // Right stays held while up is added, so both axes gain 20: x reaches 72 and y 52.
            assertEquals(72f, player.getX(), 0);
            assertEquals(52f, player.getY(), 0);
            assertTrue(drawnRegion().startsWith("up"));
            player.stopDirection(Direction.d.UP);
            player.stopDirection(Direction.d.RIGHT);
            frames(10);
            // With both keys released he stands, so ten more frames keep x at 72.
            assertEquals(PlayerActor.State.STANDBY, player.getState());
            assertEquals(72f, player.getX(), 0);
            // Up stays held while down is pressed and let go, so he walks up again.
            Input keys = Gdx.input;
            // The proxy input answers isKeyPressed with true only for UP and forwards every other
            // call to the real input, which is restored before any frame runs.
            Gdx.input = (Input) Proxy.newProxyInstance(Input.class.getClassLoader(), new Class[]{Input.class},
                    (proxy, method, args) -> method.getName().equals("isKeyPressed") ? args[0].equals(Keys.UP) : method.invoke(keys, args));
            player.move(Direction.d.UP);
            player.move(Direction.d.DOWN);
            player.stopDirection(Direction.d.DOWN);
            Gdx.input = keys;
            frames(10);
            // Walking up again from y 52 for ten frames reaches 72.
            assertEquals(72f, player.getY(), 0);
            assertTrue(drawnRegion().startsWith("up"));
        });
    }

    @Test
    public void clipTilesOneHeightAboveBlockHim() throws Throwable {
        onGame(() -> {
            player.move(Direction.d.LEFT);
            frames(30);
            // The wall fills column 0 of Level1, so the inner rectangle stops at x 32.
            assertEquals(32f, player.getInternalRect().x, 0);
            // With third argument 1, column -1 and cell (0,0) collide while (1,1) and (16,12)
            // don't; (1,1) is also clear with 0 and with 9.
            assertTrue(map.collision(-1, 5, 1));
            assertTrue(map.collision(0, 0, 1));
            assertFalse(map.collision(1, 1, 1));
            assertFalse(map.collision(16, 12, 1));
            assertFalse(map.collision(1, 1, 0));
            assertFalse(map.collision(1, 1, 9));
        });
    }

    @Test
    public void stairsTakeHimUpAHeightAndBackDown() throws Throwable {
        onGame(() -> {
            player.setX(512);
            player.setY(300);
            player.move(Direction.d.UP);
            // 150 frames could carry him 300 pixels up from y 300, past the point where the
            // railing holds him.
            frames(150);
            assertEquals(1, player.getZ());
            // At height 1 the railing on Level2 stops him at the platform's far edge, row 17.
            assertEquals(17 * 32 - 27, player.getY(), 0);
            player.stopDirection(Direction.d.UP);
            // Walking down for the same 150 frames brings him back to height 0 and below his
            // starting y.
            player.move(Direction.d.DOWN);
            frames(150);
            assertEquals(0, player.getZ());
            assertTrue(player.getY() < 300);
        });
    }
}
