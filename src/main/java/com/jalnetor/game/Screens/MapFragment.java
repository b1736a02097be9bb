/*
 * Loads a Tiled map, files its layers by the number after "Level" in their names as heights, and
 * draws them from height 0 upward, drawing the player actor right after the tile layer of its own
 * height. Tile layers at a height answer the collision queries. Rectangle objects at a height
 * carry "translate" properties that move the player's z up or down. The player actor must be set
 * before render, renderDebug, the debug draws or overlapObjectCheck run, and scroll keeps the
 * offsets that mouse and debug code add to screen positions.
 */
package com.jalnetor.game.Screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapObjects;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapRenderer;
import com.badlogic.gdx.maps.tiled.TiledMapTile;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.badlogic.gdx.maps.tiled.renderers.OrthogonalTiledMapRenderer;
import com.badlogic.gdx.maps.tiled.tiles.AnimatedTiledMapTile;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.jalnetor.game.Character.PlayerActor;
import com.jalnetor.game.Utils.IteratorUtils;
import com.jalnetor.game.Utils.myMath;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MapFragment implements InputProcessor {

    /**
     * World x and y of the camera's lower-left corner, set by scroll and 0 until it first moves
     * the camera; mouse and debug code add them to screen positions.
     */
    private int offsetX;
    private int offsetY;

    private SpriteBatch batch;

    private Stage stage;
    private OrthographicCamera camera;
    private Viewport viewport;

    private TiledMap tiledMap;
    private TiledMapRenderer tiledMapRenderer;

    private String[] debugInfo;
    private BitmapFont fpsFont;
    private BitmapFont debugFont;

    private PlayerActor playerActor;

    public void setPlayerActor(PlayerActor playerActor) {
        this.playerActor = playerActor;
    }

    //Constructor
    public MapFragment(SpriteBatch batch) {

        this.batch = batch;

        // The world view is 768 by 832 units, twelve by thirteen 64-unit blocks, or 24 by 26 of
        // the 32-unit cells the collision code uses.
        camera = new OrthographicCamera(12 * 64, 13 * 64);
        viewport = new FitViewport(12 * 64, 13 * 64, camera);
        stage = new Stage(viewport, batch);
        stage.setDebugUnderMouse(true);

        tiledMap = new TmxMapLoader().load("RandomMap.tmx");


        tiledMapRenderer = new OrthogonalTiledMapRenderer(tiledMap, batch);

        // Must run after the map is loaded; it fills the layer lists and height maps that
        // rendering and collision read.
        loadMultiMap();

        // Puts the map in the left 768 by 832 pixels of the window; UIFragment takes the strip
        // from x 768 on.
        viewport.setScreenBounds(0, 0, 768, 13 * 64);

        debugInfo = new String[6];
        debugInfo[0] = "test";
        debugInfo[1] = "test";
        debugInfo[2] = "test";
        debugInfo[3] = "test";
        debugInfo[4] = "test";
        debugInfo[5] = "test";

        fpsFont = new BitmapFont();
        fpsFont.setColor(1, 1, 1, 1);

        debugFont = new BitmapFont();
        debugFont.setColor(1, 1, 1, 1);

        // Created here though declared further down; dispose releases it along with the fonts, map
        // and stage.
        objectDebugger = new ShapeRenderer();

    }

    /**
     * The sprite batch is not released here, since it is passed in and the caller disposes it.
     */
    public void dispose() {
        fpsFont.dispose();
        debugFont.dispose();
        tiledMap.dispose();
        stage.dispose();
        objectDebugger.dispose();
    }

    public Stage getStage() {
        return stage;
    }

    /**
     * Applies this viewport again each frame because the UI fragment applies its own; the
     * projection matrices set at the end are the ones the debug draws that may follow use.
     */
    public void render() {

        viewport.apply();
        tiledMapRenderer.setView(camera);
        renderTileMapsByHeight();
        batch.setProjectionMatrix(camera.combined);
        objectDebugger.setProjectionMatrix(camera.combined);
    }

    //Tilemap layer handling
    private int currentHeight = 0;
    /**
     * Built by loadMultiMap: objectHeightMap and tileHeightMap keep the first layer named for each
     * height, while objectsAtHeight gathers the rectangle objects of every object layer with that
     * height.
     */
    private HashMap< Integer, MapLayer> objectHeightMap;
    private HashMap<Integer, List<RectangleMapObject>> objectsAtHeight;
    private HashMap<Integer, TiledMapTileLayer> tileHeightMap;

    private List<MapLayer> objectLayers;
    /**
     * Every tile layer in map order, whether or not its name holds a height; getHighestTile and
     * the height loop read it.
     */
    private List<TiledMapTileLayer> tiledMapLayers;
    private TiledMapTile tmp;

    private ShapeRenderer objectDebugger;

    /**
     * Heights run from 0 to one less than the number of tile layers, so with three tile layers a
     * "Level5" layer is never drawn and the player shows only while its z is 0, 1 or 2. Drawing
     * the player just after its height's layer lets higher layers cover it.
     */
    private void renderTileMapsByHeight() {
        currentHeight = 0;

        AnimatedTiledMapTile.updateAnimationBaseTime();

        batch.begin();

        while (currentHeight < tiledMapLayers.size()) {
            // A height with no "LevelN" tile layer, such as a gap in the numbers, draws nothing.
            if (tileHeightMap.containsKey(currentHeight)) {
                tiledMapRenderer.renderTileLayer(tileHeightMap.get(currentHeight));
            }
            if(currentHeight == playerActor.getZ()){
                //render character
                playerActor.draw(batch);
            }
            currentHeight++;
        }

        batch.end();
    }

    /**
     * Text y values are fixed heights plus offsetY, so the debug lines stay put on screen as the
     * camera scrolls, each 15 units below the last from 790; the FPS line at 810 gets no offset.
     */
    public void renderDebug() {

        batch.begin();
        //debugging
        fpsFont.draw(batch, "FPS: " + Gdx.graphics.getFramesPerSecond(), 10, 530 + 280);
        debugFont.draw(batch, debugInfo[0], 10 + offsetX, 510 + 280 + offsetY);
        debugFont.draw(batch, debugInfo[1], 10 + offsetX, 495 + 280 + offsetY);
        debugFont.draw(batch, debugInfo[2], 10 + offsetX, 480 + 280 + offsetY);
        debugFont.draw(batch, debugInfo[3], 10 + offsetX, 465 + 280 + offsetY);
        debugInfo[4] = playerActor.getX() + " x  " + playerActor.getY() + " y " + " " + playerActor.getZ() + " z";
        debugFont.draw(batch, debugInfo[4], 10 + offsetX, 450 + 280 + offsetY);
        debugFont.draw(batch, debugInfo[5], 10 + offsetX, 435 + 280 + offsetY);
        batch.end();

    }

    @Override
    public boolean keyDown(int keycode) {
        return false;
    }

    @Override
    public boolean keyUp(int keycode) {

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

        //debug stuff
        debugInfo[0] = screenX + "x  " + (Gdx.graphics.getHeight() - screenY) + "y";

        // Shift binds looser than minus and plus, so these are (height - screenY) >> 5 and
        // (screenX + offsetX) >> 5, cell numbers of 32 pixels; with an 832-pixel window and
        // screenY 100, 732 >> 5 is 22.
        debugInfo[1] = (screenX >> 5) + "X   " + (Gdx.graphics.getHeight() - screenY >> 5) + "Y";
        debugInfo[2] = (screenX + offsetX >> 5) + "X   " + (Gdx.graphics.getHeight() - screenY + offsetY >> 5) + "Y";

        //begin hover

        getHighestTile(screenX + offsetX >> 5, Gdx.graphics.getHeight() - screenY + offsetY >> 5);
        // tmp keeps the last tile found, so the id stays the same when the hovered cell is empty
        // on every layer. Until a tile is found, the line is left as it was.
        if (tmp != null) {
            debugInfo[3] = tmp.getId() + " id";
        }

        return false;
    }

    @Override
    public boolean scrolled(int amount) {
        return false;
    }

    /**
     * Gives the same answer as collision for cell (x, y) at height z.
     */
    public boolean basicCollide(int x, int y, int z) {

        return collision(x, y, z);

    }

    /**
     * The number after "Level" is the height, so "Level2" and "HillLevel2" both give 2, while text
     * after the number, as in "Level2b", makes parseInt throw. Every tile layer joins
     * tiledMapLayers and every other layer joins objectLayers, but only layers whose names hold
     * "Level" reach the height maps.
     */
    private void loadMultiMap() {

        List<MapLayer> Layers = IteratorUtils.toList(tiledMap.getLayers().iterator(), 5);

        tiledMapLayers = new ArrayList<>();
        objectLayers = new ArrayList<>();
        objectHeightMap = new HashMap<>();
        tileHeightMap = new HashMap<>();
        objectsAtHeight = new HashMap<>();

        for (MapLayer layer : Layers) {
            if (layer instanceof TiledMapTileLayer) {
                tiledMapLayers.add((TiledMapTileLayer) layer);
                if (layer.getName().contains("Level")) {
                    int i = Integer.parseInt(layer.getName().substring(layer.getName().indexOf("Level") + 5));
                    addLayerToTileHeightMap((byte) i, (TiledMapTileLayer) layer);
                }
            } else {
                objectLayers.add(layer);
                if (layer.getName().contains("Level")) {
                    int i = Integer.parseInt(layer.getName().substring(layer.getName().indexOf("Level") + 5));
                    addLayerToObjectHeightMap((byte) i, layer);
                    // Only rectangle objects are kept for overlap checks; other shapes on the
                    // layer are skipped.
                    for (MapObject object : layer.getObjects()) {
                        //Populate objectsAtHeight here
                        if (object instanceof RectangleMapObject) {
                            addObjectToObjectMap(i, (RectangleMapObject) object);
                        }
                    }
                }
            }
        }

        // Seeds tmp from cell (1,1) of the first layer, when there is one, so mouseMoved has a tile
        // id before any hover hit.
        if (!tiledMapLayers.isEmpty() && tiledMapLayers.get(0).getCell(1, 1) != null) {
            tmp = tiledMapLayers.get(0).getCell(1, 1).getTile();
        }
    }

    /**
     * Linear search over entries; with several keys for one value it returns whichever the HashMap
     * visits first, and null when none matches. A null value argument throws.
     */
    private static <T, E> T getKeyByValue(HashMap<T, E> map, E value) {
        for (Map.Entry<T, E> entry : map.entrySet()) {
            if (value.equals(entry.getValue())) {
                return entry.getKey();
            }
        }
        return null;
    }

    /**
     * Scans tile layers from last to first in map order and stops at the first non-empty cell,
     * storing its tile in tmp; when every layer is empty there it returns tmp unchanged, which may
     * still be null.
     */
    private TiledMapTile getHighestTile(int x, int y) {
        for (int j = tiledMapLayers.size() - 1; j >= 0; j--) {
            if (tiledMapLayers.get(j).getCell(x, y) != null) {
                tmp = tiledMapLayers.get(j).getCell(x, y).getTile();
                return tmp;
            }
        }
        return tmp;
    }

    /**
     * Returns null both when no tile layer has height z and when the cell there is empty.
     */
    private TiledMapTile getTileAtHeight(int x, int y, int z) {
        if (tileHeightMap.keySet().contains(z)) {
            if(tileHeightMap.get(z).getCell(x, y) != null) {
                return tileHeightMap.get(z).getCell(x, y).getTile();
            }else{
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Null when no object layer has height z; otherwise the objects of the first layer named for
     * it.
     */
    private MapObjects getObjectsAtHeight(int z) {
        if (objectHeightMap.keySet().contains(z)) {
            return objectHeightMap.get(z).getObjects();
        } else {
            return null;
        }
    }

    /**
     * A later layer naming a height already used is ignored, so the first one in map order wins.
     */
    private void addLayerToTileHeightMap(int key, TiledMapTileLayer layer) {
        if (!tileHeightMap.containsKey(key)) {
            tileHeightMap.put(key, layer);
        }
    }

    private void addLayerToObjectHeightMap(int key, MapLayer layer) {
        if (!objectHeightMap.containsKey(key)) {
            objectHeightMap.put(key, layer);
        }
    }

    /**
     * Creates the list on first use of a height, so every stored height has at least one object.
     */
    private void addObjectToObjectMap(int key, RectangleMapObject object){
        if(!objectsAtHeight.containsKey(key)){
            List<RectangleMapObject> newList = new ArrayList<>(1);
            newList.add(object);
            objectsAtHeight.put(key, newList);
        }else{
            objectsAtHeight.get(key).add(object);
        }
    }

    /**
     * Acts on the first rectangle at height z that wholly contains the player's action rectangle
     * and whose "translate" property is "up;1" or "down;-1", moving z by one and stopping, so z
     * changes at most once per call. Other or missing values are passed over, and with no objects
     * at z nothing happens.
     */
    public void overlapObjectCheck(int z){
        if(objectsAtHeight.containsKey(z)){
            List<RectangleMapObject> objects = objectsAtHeight.get(z);
            for(RectangleMapObject object: objects){
                if(object.getRectangle().contains(playerActor.actionRect)){
                    String translate = (String) object.getProperties().get("translate");
                    // The match is exact, so "up;2" or "Up;1" does nothing.
                    if("up;1".equals(translate)){
                        playerActor.setZ(playerActor.getZ() + 1);
                        return;
                    }
                    else if ("down;-1".equals(translate)){
                        playerActor.setZ(playerActor.getZ() - 1);
                        return;
                    }
                }
            }
        }
        else{
            return;
        }

    }

    /**
     * Adds an outline to the shape renderer's current run, so it must be called between
     * objectDebugger.begin and end.
     */
    public void drawRect(Rectangle rect){
        objectDebugger.rect(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    /**
     * Outlines in green the objects one height above the player, with their names, and the 32-unit
     * cell under the mouse; in yellow the player's collisionTmp and action rectangles; in red its
     * internal rectangle.
     */
    public void renderDebugObjects(){
        objectDebugger.begin(ShapeRenderer.ShapeType.Line);
        objectDebugger.setColor(0, 1, 0, 1);
        batch.begin();
        // No objects one height up, as on the top height, draws none.
        if (objectsAtHeight.containsKey(playerActor.getZ() + 1)) {
            for(RectangleMapObject object: objectsAtHeight.get(playerActor.getZ() + 1)){
                drawRect(object.getRectangle());
                debugFont.draw(batch, object.getName(), object.getRectangle().x, object.getRectangle().y);
            }
        }
        batch.end();
        objectDebugger.rect(myMath.round32(Gdx.input.getX() + offsetX), myMath.round32(Gdx.graphics.getHeight() - Gdx.input.getY() + offsetY), 32, 32);
        objectDebugger.setColor(1, 1, 0, 1);
        drawRect(playerActor.collisionTmp);
        drawRect(playerActor.actionRect );
        objectDebugger.setColor(1, 0, 0, 1);
        objectDebugger.rect(playerActor.getInternalRect().x, playerActor.getInternalRect().y, playerActor.getInternalRect().width, playerActor.getInternalRect().height);
        objectDebugger.end();
    }


    /**
     * Fills, in half-clear green, each cell at height z whose tile has a "clip" property, the
     * cells collision treats as blocking; blending is on only for these draws, and a height with
     * no tile layer draws nothing.
     */
    public void renderDebugCollisionAtHeight(int z) {
        Gdx.gl.glEnable(GL20.GL_BLEND);
        objectDebugger.begin(ShapeRenderer.ShapeType.Filled);
        objectDebugger.setColor(0, 1, 0, 0.5f);
        TiledMapTileLayer layer;
        if (tileHeightMap.containsKey(z)) {
            layer = tileHeightMap.get(z);
            for (int i = 0; i < layer.getWidth(); i++) {
                for (int j = 0; j < layer.getHeight(); j++) {
                    if (layer.getCell(i, j) != null) {
                        TiledMapTileLayer.Cell cell = layer.getCell(i, j);
                        if (cell.getTile().getProperties().get("clip") != null) {
                            // Cells are placed by a fixed 32-unit step but sized by the layer's
                            // tile size.
                            objectDebugger.rect(i * 32, j * 32, layer.getTileWidth(), layer.getTileHeight());
                        }
                    }
                }
            }
        }
        objectDebugger.end();
        Gdx.gl.glDisable(GL20.GL_BLEND);
    }

    public int CellFromX(float x){
        // scalb(x, -5) is x / 32, rounded down. So 70 gives 2, and -10 gives -1, which always
        // blocks.
        return (int) Math.floor(Math.scalb(x, -5));
    }

    /**
     * Same as CellFromX, for y.
     */
    public int CellFromY(float y){
        return (int) Math.floor(Math.scalb(y, -5));
    }

    /**
     * Negative cells always block. Otherwise a cell blocks only when height z has a tile layer,
     * the cell holds a tile, and that tile's properties include "clip" with any value; so (3, 4)
     * on a height with no layer is open.
     */
    public boolean collision (int x, int y, int z){


        if(x >= 0 && y >= 0){
            //if there is a tile, check it
            if(tileHeightMap.containsKey(z)) {
                TiledMapTileLayer layer = tileHeightMap.get(z);
                TiledMapTileLayer.Cell cell = layer.getCell(x, y);
                if(cell != null){
                    if(cell.getTile().getProperties().get("clip") != null) {
                        return true;
                    }else{
                        return false;
                    }
                }else{
                    return false;
                }
            }else{
                return false;
            }
        }else{
            return true;
        }

    }

    /**
     * True when height z has a tile layer with a tile at (x, y), whether or not that tile blocks.
     */
    public boolean availableTile(int x, int y, int z){
        if(tileHeightMap.containsKey(z)){
            if(tileHeightMap.get(z).getCell(x, y) != null){
                return true;
            }else{
                return false;
            }
        }else{
            return false;
        }
    }

    /**
     * Pixel coordinates become 32-unit cells first, so (70, 40) at height 1 checks cell (2, 1).
     */
    public boolean collisionAtPixelTile(float x, float y, byte z){
        return collision(CellFromX(x), CellFromY(y), z);
    }

    /**
     * The offsets are the camera's lower-left corner: with the camera centred at (384, 416) they
     * are 0 and 0, and a move of (10, -5) makes them 10 and -5. A zero move skips the update.
     */
    public void scroll(float x, float y) {
        if (x != 0 || y != 0) {
            camera.translate(x, y);
            offsetX = (int) (camera.position.x - camera.viewportWidth / 2f);
            offsetY = (int) (camera.position.y - camera.viewportHeight / 2f);
        }
    }

}
