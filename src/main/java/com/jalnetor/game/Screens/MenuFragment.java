package com.jalnetor.game.Screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

/**
 * The pause menu. MapScreen draws only this while paused and hands its stage all input; the
 * resume button brings the game back.
 */
public class MenuFragment {

	private Viewport viewport;
	private Stage stage;
	private Table table;
	private Skin skin;
	private TextureAtlas textureAtlas;
	private TextButton resumeButton;

	public MenuFragment(final MapScreen mapScreen) {

		// Covers the whole window: the map's 12*64 and the panel's 5*64 side by side, 13*64 high.
		viewport = new FitViewport(17 * 64, 13 * 64);
		stage = new Stage(viewport, mapScreen.batch);

		skin = new Skin();
		textureAtlas = new TextureAtlas(Gdx.files.internal("uiskin.atlas"));
		skin.addRegions(textureAtlas);
		skin.load(Gdx.files.internal("skin.json"));

		// A table filling the stage centers the button.
		table = new Table();
		table.setFillParent(true);
		table.setSkin(skin);

		resumeButton = new TextButton("Resume", skin, "default");
		resumeButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				mapScreen.unpause();
				super.clicked(event, x, y);
			}
		});
		table.add(resumeButton);

		stage.addActor(table);
	}

	public void render() {

		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		viewport.apply();
		stage.draw();
	}

	public void dispose() {

		stage.dispose();
		skin.dispose();
		textureAtlas.dispose();
	}

	public Stage getStage() {
		return stage;
	}
}
