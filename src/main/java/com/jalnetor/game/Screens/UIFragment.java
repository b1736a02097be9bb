/*
 * Builds the right-hand panel, a 320 by 832 stage placed at window x 768, holding one "Debug"
 * button that flips Global.debug and the stage's debug outlines together. The screen passes
 * getStage to input and calls render each frame after the map. Every InputProcessor method here
 * returns false.
 */
package com.jalnetor.game.Screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.jalnetor.game.Global;

public class UIFragment implements InputProcessor {

	private Viewport viewport;
	private Stage stage;
	private SpriteBatch batch;
	private Table table;
	private Skin skin;
	private TextureAtlas textureAtlas;
	private TextButton debugButton;

	public UIFragment(SpriteBatch batch) {
		this.batch = batch;

		// Given no camera, FitViewport makes its own, so the panel does not move with the map
		// camera.
		viewport = new FitViewport(5 * 64, 13 * 64);
		stage = new Stage(viewport, batch);

		viewport.setScreenBounds(768, 0, 5 * 64, 13 * 64);
		
        skin = new Skin();
        
        // Atlas regions are added before the skin file loads so the file can name them.
        textureAtlas = new TextureAtlas(Gdx.files.internal("uiskin.atlas"));
        skin.addRegions(textureAtlas);
        
        skin.load(Gdx.files.internal("skin.json"));
        
        table = new Table();

        // Fills the whole panel and lines widgets up from its top-left corner.
        table.align(Align.left | Align.top);
		table.setSkin(skin);
		table.setWidth(320);
		table.setHeight(832);
		
		debugButton = new TextButton("Debug", skin, "default");
		debugButton.addListener(debug());
		table.add(debugButton);
		
        stage.addActor(table);
	}
	
	public void render() {
		
		// Applied each frame because the map fragment applies its own viewport before this.
		viewport.apply();
		stage.draw();
	}
	
	/**
	 * The batch is shared and is disposed by its owner, not here.
	 */
	public void dispose() {

        stage.dispose();
        skin.dispose();
        textureAtlas.dispose();
	}

	public Stage getStage() {
		return stage;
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
		return false;
	}

	@Override
	public boolean scrolled(int amount) {
		return false;
	}
	
	//listener that toggles debug mode
	private ClickListener debug() {
		// Each click flips both settings together, so they stay matched.
		return new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if(Global.debug) {
					Global.debug = false;
					stage.setDebugUnderMouse(false);
				}else {
					Global.debug = true;
					stage.setDebugUnderMouse(true);
				}
			super.clicked(event, x, y);
			}
		};
	}
}
