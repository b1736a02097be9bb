/*
 * Drives the player character as a scene2d actor: it loads four three-frame walking animations
 * from an atlas, tracks facing and a STANDBY/WALKING state, and draws the looping key frame at its
 * position. move and stopDirection set per-axis velocities from key input. While WALKING, act
 * calls moveCheck, which moves along X and then Y, each step clamped against 32-pixel map cells
 * that Map.basicCollide reports as blocking on layer Z+1. Every moveBy refreshes the three nested
 * rectangles and asks the map to check object overlaps, and standBy rounds the position to whole
 * pixels.
 */
package com.jalnetor.game.Character;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.jalnetor.game.Screens.MapFragment;

public class PlayerActor extends Actor {
    /**
     * Queried for tile collisions and object overlaps, always on layer Z+1.
     */
    private MapFragment Map;
    private Direction.d direction;
    private State state;
    private Animation currentAnimation;
    private Animation leftAnimation;
    private Animation rightAnimation;
    private Animation upAnimation;
    private Animation downAnimation;
    private TextureAtlas atlas;
    /**
     * Grows every frame in act whatever the state, and is the time fed to getKeyFrame.
     */
    private float elapsedTime = 0;
    private Rectangle rect;
    private float xVelocity = 0;
    private float yVelocity = 0;
    /**
     * Pixels per second on each axis; at a delta of 0.016 a frame moves round(1.6) = 2 pixels.
     */
    private float walkingVelocity = 100f;
    private int Z;
    private TextureRegion[] rLeft;
    private TextureRegion[] rRight;
    private TextureRegion[] rUp;
    private TextureRegion[] rDown;
    /**
     * Collision box; updateRect insets it 5 pixels from rect, so a 32x32 actor at (0,0) gets
     * (5,5,22,22).
     */
    private Rectangle internalRect;
    /**
     * Inset 3 more pixels than internalRect, giving (8,8,16,16) for an actor at (0,0).
     */
    public Rectangle actionRect;
    /**
     * Scratch copy of internalRect shifted by the pending displacement, so the move can be tested
     * before it is applied.
     */
    private Rectangle projection;
    /**
     * Bounds of the blocking 32x32 cell, set from its index shifted left by 5 (times 32).
     */
    public Rectangle collisionTmp;
    /**
     * Cell indexes below are per-frame scratch values that moveCheck overwrites on each call.
     */
    private int cellYBottom;
    private int cellYTop;
    private int cellXLeft;
    private int cellXRight;
    private int displaced;
    private int projectedCellX;
    private int projectedCellY;


    public PlayerActor(MapFragment map) {
        direction = Direction.d.DOWN;
        state = State.STANDBY;
        Map = map;
        setWidth(32);
        setHeight(32);
        Z = 0;
        atlas = new TextureAtlas(Gdx.files.internal("player.txt"));
        rLeft = new TextureRegion[3];
        rRight = new TextureRegion[3];
        rUp = new TextureRegion[3];
        rDown = new TextureRegion[3];
        rDown[0] = atlas.findRegion("down1");
        rDown[1] = atlas.findRegion("down2");
        rDown[2] = atlas.findRegion("down3");
        rLeft[0] = atlas.findRegion("left1");
        rLeft[1] = atlas.findRegion("left2");
        rLeft[2] = atlas.findRegion("left3");
        rRight[0] = atlas.findRegion("right1");
        rRight[1] = atlas.findRegion("right2");
        rRight[2] = atlas.findRegion("right3");
        rUp[0] = atlas.findRegion("up1");
        rUp[1] = atlas.findRegion("up2");
        rUp[2] = atlas.findRegion("up3");
        // Each frame lasts 0.5 s, so a three-frame loop repeats every 1.5 s.
        leftAnimation = new Animation(.5f, rLeft);
        downAnimation = new Animation(.5f, rDown);
        rightAnimation = new Animation(.5f, rRight);
        upAnimation = new Animation(.5f, rUp);
        currentAnimation = downAnimation;
        Map.setPlayerActor(this);
        // The rectangles must exist before any position change, because positionChanged calls
        // updateRect.
        rect = new Rectangle(getX(), getY(), getWidth(), getHeight());
        internalRect = new Rectangle(getX() + 2, getY() + 2, getWidth()-4, getHeight() -4);
        projection = new Rectangle();
        collisionTmp = new Rectangle();
        actionRect = new Rectangle();
        // Replaces the 2-pixel inset set just above with updateRect's 5-pixel inset.
        updateRect();

    }

    @Override
    public void act(float delta) {
        elapsedTime += delta;
        // Only WALKING moves the actor; STANDBY still advances the animation clock.
        if(state == State.WALKING){
            moveCheck(delta);
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Drawn at the region's own size, with parentAlpha, scale and rotation left unused.
        batch.draw(currentAnimation.getKeyFrame(elapsedTime, true), getX(), getY());
    }
    public void draw(Batch batch) {
        batch.draw(currentAnimation.getKeyFrame(elapsedTime, true), getX(), getY());
    }

    public int getZ() {
        return Z;
    }

    public void setZ(int z) {
        Z = z;
    }

    public void setDirection(Direction.d newDirection) {
        // Asking for the current facing leaves currentAnimation untouched.
        if(direction != newDirection) {
            switch (newDirection) {
                case DOWN:
                    currentAnimation = downAnimation;
                    direction = Direction.d.DOWN;
                    break;
                case UP:
                    currentAnimation = upAnimation;
                    direction = Direction.d.UP;
                    break;
                case LEFT:
                    currentAnimation = leftAnimation;
                    direction = Direction.d.LEFT;
                    break;
                case RIGHT:
                    currentAnimation = rightAnimation;
                    direction = Direction.d.RIGHT;
                    break;
            }
        }
    }

    /**
     * Sets only the pressed axis and keeps the other velocity, so UP after RIGHT gives (100, 100),
     * a diagonal of about 141 px/s, while facing follows the latest call.
     */
    public void move(Direction.d direction){
        setDirection(direction);
        switch (direction) {
            case DOWN:
                yVelocity = -walkingVelocity;
                break;
            case UP:
                yVelocity = walkingVelocity;
                break;
            case LEFT:
                xVelocity = -walkingVelocity;
                break;
            case RIGHT:
                xVelocity = walkingVelocity;
                break;
        }
        walking();
    }

    /**
     * An axis is zeroed only if the opposite arrow isn't held; if it is, the actor walks that way.
     * Facing then turns to a still-held perpendicular arrow, and the actor stands by once both axes
     * are zero.
     */
    public void stopDirection(Direction.d direction){
        switch (direction) {
            case DOWN:
                // Only the arrow keys are read here, while the xPressed helpers also accept W, A,
                // S and D.
                if(!Gdx.input.isKeyPressed(Input.Keys.DPAD_UP)) {
                    yVelocity = 0;
                } else {
                    move(Direction.d.UP);
                }
                if(Gdx.input.isKeyPressed(Input.Keys.DPAD_LEFT)) {
                    setDirection(Direction.d.LEFT);
                } else if(Gdx.input.isKeyPressed(Input.Keys.DPAD_RIGHT)) {
                    setDirection(Direction.d.RIGHT);
                }
                break;
            case UP:
                if(!Gdx.input.isKeyPressed(Input.Keys.DPAD_DOWN)) {
                    yVelocity = 0;
                } else {
                    move(Direction.d.DOWN);
                }
                if(Gdx.input.isKeyPressed(Input.Keys.DPAD_LEFT)) {
                    setDirection(Direction.d.LEFT);
                } else if(Gdx.input.isKeyPressed(Input.Keys.DPAD_RIGHT)) {
                    setDirection(Direction.d.RIGHT);
                }
                break;
            case LEFT:
                if(!Gdx.input.isKeyPressed(Input.Keys.DPAD_RIGHT)) {
                    xVelocity = 0;
                } else {
                    move(Direction.d.RIGHT);
                }
                if(Gdx.input.isKeyPressed(Input.Keys.DPAD_UP)) {
                    setDirection(Direction.d.UP);
                } else if(Gdx.input.isKeyPressed(Input.Keys.DPAD_DOWN)) {
                    setDirection(Direction.d.DOWN);
                }
                break;
            case RIGHT:
                if(!Gdx.input.isKeyPressed(Input.Keys.DPAD_LEFT)) {
                    xVelocity = 0;
                } else {
                    move(Direction.d.LEFT);
                }
                if(Gdx.input.isKeyPressed(Input.Keys.DPAD_UP)) {
                    setDirection(Direction.d.UP);
                } else if(Gdx.input.isKeyPressed(Input.Keys.DPAD_DOWN)) {
                    setDirection(Direction.d.DOWN);
                }
                break;
        }
        // An opposite arrow still held makes move set a velocity on that axis, so the actor keeps
        // WALKING and this branch is skipped.
        if(xVelocity == 0 && yVelocity == 0){
            standBy();
        }
    }

    public State getState(){
        return state;
    }

    public void walking(){
        state = State.WALKING;
    }

    public void standBy(){
        state = State.STANDBY;
        // Snapping on stop keeps the resting position on whole pixels, which moveCheck's integer
        // displacements preserve.
        snap();
    }

    public void snap(){
        // Math.round sends 100.4 to 100 and 100.5 to 101; setX triggers positionChanged, so the
        // rectangles follow.
        setX(Math.round(getX()));
        setY(Math.round(getY()));
    }

    // The rectangles follow the position however it is set, not only through moveBy.
    @Override
    protected void positionChanged() {
        updateRect();
    }

    /**
     * Returns the field itself, which updateRect rewrites in place after each position change.
     */
    public Rectangle getRect() {
        return rect;
    }

    private void updateRect(){
        rect.set(getX(), getY(), getWidth(), getHeight());
        // The inset box uses rect.width for both sides, which gives a square box whenever the
        // actor is square, as it is at 32x32.
        internalRect.set(rect.x + 5, rect.y + 5, rect.width -10, rect.width -10);
        actionRect.set(internalRect.x + 3, internalRect.y + 3, internalRect.width -6, internalRect.height -6);
    }

    /**
     * Each helper is true for the arrow key or its W, A, S, D counterpart.
     */
    public boolean leftPressed(){
        return Gdx.input.isKeyPressed(Input.Keys.DPAD_LEFT) || Gdx.input.isKeyPressed(Input.Keys.A);
    }
    public boolean rightPressed(){
        return Gdx.input.isKeyPressed(Input.Keys.DPAD_RIGHT) || Gdx.input.isKeyPressed(Input.Keys.D);
    }
    public boolean upPressed(){
        return Gdx.input.isKeyPressed(Input.Keys.DPAD_UP) || Gdx.input.isKeyPressed(Input.Keys.W);
    }
    public boolean downPressed(){
        return Gdx.input.isKeyPressed(Input.Keys.DPAD_DOWN) || Gdx.input.isKeyPressed(Input.Keys.S);
    }

    public Rectangle getInternalRect() {
        return internalRect;
    }
    /**
     * Edges of the collision box; for (5,5,22,22) right and top are both 27.
     */
    public float internalRight(){
        return internalRect.getX() + internalRect.getWidth();
    }
    public float internalTop(){
        return  internalRect.getY() + internalRect.getHeight();
    }
    public float internalLeft(){
        return internalRect.getX();
    }
    public float internalBottom(){
        return internalRect.getY();
    }

    @Override
    public void moveBy(float x, float y) {
        super.moveBy(x, y);
        updateRect();
        // Runs after every moveBy, including a zero move left over after a collision clamp.
        Map.overlapObjectCheck(Z+1);
    }

    //Uses a box index values to verify when a character
    //will inters with another object.
    private void moveCheck(float delta){
        //Check X movement
        cellYBottom = (int) Math.scalb(internalRect.getY(), -5);
        // Math.scalb(v, -5) divides by 32 and the cast truncates: a box from y 45 to 67 spans
        // cells 1 and 2.
        cellYTop = (int) Math.scalb(internalRect.getY() + internalRect.getHeight(), -5);
        // Rounded to whole pixels, so at 100 px/s a delta of 0.004 gives round(0.4) = 0 and
        // nothing moves on this axis.
        displaced = Math.round(xVelocity * delta);
        if(displaced != 0){
            projection.set(internalRect);
            projection.setX(projection.getX() + displaced);
            //Moving right
            if(displaced > 0){
                // The cell index is taken at the right edge, the only one that can enter a new
                // cell when moving right.
                projectedCellX =(int) Math.scalb(projection.getX() + projection.getWidth(), -5);
                // The 22-pixel box spans at most two rows, so bottom and top cover it; the top row
                // is tested only when the bottom cell is free.
                if(Map.basicCollide(projectedCellX, cellYBottom, Z + 1)){
                    collisionTmp.set(projectedCellX << 5, cellYBottom << 5, 32, 32);
                    // The overlap test filters out a box whose edge only touches the cell, as a
                    // top edge exactly at 64 still indexes cell 2.
                    if(collisionTmp.overlaps(projection)){
                        // Cuts the move to end flush with the cell: right edge 63 moving 2
                        // projects to 65 in cell 2 (x 64), so displaced becomes 64 - 63 = 1.
                        displaced = (int) (collisionTmp.getX() - (internalRect.getX() + internalRect.getWidth()));
                    }
                } else if(Map.basicCollide(projectedCellX, cellYTop, Z + 1)) {
                    collisionTmp.set(projectedCellX << 5, cellYTop << 5, 32, 32);
                    if(collisionTmp.overlaps(projection)){
                        displaced = (int) (collisionTmp.getX() - (internalRect.getX() + internalRect.getWidth()));
                    }
                }
                moveBy(displaced, 0);
            }
            //Moving left
            else if(displaced < 0) {
                // floor keeps a negative x in the correct cell, where truncation would turn -3/32
                // into cell 0 instead of -1.
                projectedCellX = (int) Math.floor(Math.scalb(projection.getX(), -5));
                if(Map.basicCollide(projectedCellX, cellYBottom, Z + 1)){
                    collisionTmp.set(projectedCellX << 5, cellYBottom << 5, 32, 32);
                    if(collisionTmp.overlaps(projection)){
                        // Stops at the cell's right edge: left edge 66 moving -4 projects to 62 in
                        // cell 1 (32 to 64), so displaced becomes 64 - 66 = -2.
                        displaced = (int) (collisionTmp.getX() + collisionTmp.getWidth() - internalRect.getX());
                    }
                } else if(Map.basicCollide(projectedCellX, cellYTop, Z + 1)) {
                    collisionTmp.set(projectedCellX << 5, cellYTop << 5, 32, 32);
                    if(collisionTmp.overlaps(projection)){
                        displaced = (int) (collisionTmp.getX() + collisionTmp.getWidth() - internalRect.getX());
                    }
                }
                moveBy(displaced,0);
            }
        }
        //Check Y movement
        cellXLeft = (int) Math.scalb(internalRect.getX(), -5);
        // Read after the X move has been applied, so the Y test uses the updated columns.
        cellXRight = (int) Math.scalb(internalRect.getX() + internalRect.getWidth(), -5);
        displaced = Math.round(yVelocity * delta);
        if(displaced != 0){
            projection.set(internalRect);
            projection.setY(projection.getY() + displaced);
            //Moving up
            if(displaced > 0){
                // Moving up mirrors moving right, using the top edge and the left and right
                // columns.
                projectedCellY =(int) Math.scalb(projection.getY() + projection.getHeight(), -5);
                if(Map.basicCollide(cellXLeft, projectedCellY, Z + 1)){
                    collisionTmp.set(cellXLeft << 5, projectedCellY << 5, 32, 32);
                    if(collisionTmp.overlaps(projection)){
                        // Cuts the move so the top edge stops at the blocking cell's bottom.
                        displaced = (int) (collisionTmp.getY() - (internalRect.getY() + internalRect.getHeight()));
                    }
                } else if(Map.basicCollide(cellXRight, projectedCellY, Z + 1)) {
                    collisionTmp.set(cellXRight << 5, projectedCellY << 5, 32, 32);
                    if(collisionTmp.overlaps(projection)){
                        displaced = (int) (collisionTmp.getY() - (internalRect.getY() + internalRect.getHeight()));
                    }
                }
                moveBy(0, displaced);
            }
            //Moving down
            else if(displaced < 0) {
                // Moving down uses floor for the same negative-coordinate reason as moving left.
                projectedCellY = (int) Math.floor(Math.scalb(projection.getY(), -5));
                if(Map.basicCollide(cellXLeft, projectedCellY, Z + 1)){
                    collisionTmp.set(cellXLeft << 5, projectedCellY << 5, 32, 32);
                    if(collisionTmp.overlaps(projection)){
                        // Cuts the move so the bottom edge stops at the blocking cell's top.
                        displaced = (int) (collisionTmp.getY() + collisionTmp.getHeight() - internalRect.getY());
                    }
                } else if(Map.basicCollide(cellXRight, projectedCellY, Z + 1)) {
                    collisionTmp.set(cellXRight << 5, projectedCellY << 5, 32, 32);
                    if(collisionTmp.overlaps(projection)){
                        displaced = (int) (collisionTmp.getY() + collisionTmp.getHeight() - internalRect.getY());
                    }
                }
                moveBy(0, displaced);
            }
        }
    }

    public void dispose() {
        // Frees the atlas textures, after which the regions held by the four animations can no
        // longer be drawn.
        atlas.dispose();
    }

    /**
     * Only WALKING makes act run moveCheck; standBy sets STANDBY and move, via walking, sets
     * WALKING.
     */
    public enum State{
        STANDBY, WALKING
    }
}
