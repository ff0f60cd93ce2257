/*
 * Shows either shot accuracy and damage figures passed in by the launching Intent, which start
 * World on a tap, or, when the stored level number is 16 or more, a final image whose tap closes
 * the activity. Resources load first, then onCreateScene reads the level number from the bitrebel
 * shared preferences to choose which scene to build. The final-image branch also resets that
 * stored progress to level 1.
 */
package net.fenlatro.bitrebel;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.FillResolutionPolicy;
import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.background.Background;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.font.FontFactory;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.atlas.bitmap.BuildableBitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;
import org.andengine.opengl.texture.atlas.buildable.builder.BlackPawnTextureAtlasBuilder;
import org.andengine.opengl.texture.atlas.buildable.builder.ITextureAtlasBuilder;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.ui.activity.SimpleBaseGameActivity;
import org.andengine.util.HorizontalAlign;
import org.andengine.util.color.Color;
import org.andengine.util.modifier.IModifier;

public class YouWon extends SimpleBaseGameActivity {
	private static final int CAMERA_WIDTH = 480;
	private static final int CAMERA_HEIGHT = 320;
	BuildableBitmapTextureAtlas atlas;
	TextureRegion img;
	Font f;
	/**
	 * Filled from the launching Intent's extras in the stats branch; Bundle.getLong yields 0 for
	 * an absent key.
	 */
	long total_fired, total_hits, total_hurts, total_level_damage;

	@Override
	protected void onCreateResources() {
		// NEAREST filtering samples texels without smoothing, so the image stays sharp-edged when
		// scaled.
		atlas = new BuildableBitmapTextureAtlas(this.getTextureManager(), 512, 512, TextureOptions.NEAREST);
		img = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas, this, "final.png");
		try {
			// Packs the region into the atlas with zero spacing and padding and must run before
			// load(); a build failure is rethrown, which stops scene setup.
			atlas.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 0, 0));
		} catch (ITextureAtlasBuilder.TextureAtlasBuilderException tabe) {
			tabe.printStackTrace();
			throw new RuntimeException(tabe);
		}
		atlas.load();
		// A serif font of size 18 on a 256x256 texture, tinted with Factory.DB_GREEN; it is loaded
		// here, before any Text uses it.
		f = FontFactory.create(getFontManager(), getTextureManager(), 256, 256, Typeface.create(Typeface.SERIF, Typeface.NORMAL), 18f, Factory.DB_GREEN.getABGRPackedInt());
		f.load();
	}

	@Override
	protected Scene onCreateScene() {
		final Scene scene;
		SharedPreferences sharedPref = getSharedPreferences("bitrebel", Context.MODE_PRIVATE);
		// A missing key reads as -1, so with nothing stored the stats scene is shown.
		if (sharedPref.getInt("level_num", -1)<16) {
			Bundle b = getIntent().getExtras();
			total_fired = b.getLong("total_fired");
			total_hits = b.getLong("total_hits");
			total_hurts = b.getLong("total_hurts");
			total_level_damage = b.getLong("total_level_damage");
			// Integer percentage, truncated: 30 hits of 40 shots gives 0.75 and then 75; with no
			// shots, 0/0 is NaN and the cast yields 0.
			String s1 = "Accuracy: %"+(int)(((float)total_hits/total_fired)*100f);
			String s2 = "Hits sustained: "+total_hurts;
			String s3 = "Machinery damaged: "+total_level_damage;
			Text stats = new Text(0,  0, f, s1+"\n"+s2+"\n"+s3+"\nTap to continue...", new TextOptions(HorizontalAlign.CENTER), this.getVertexBufferObjectManager()) {
				public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
					// Only the down action starts the next level, so one tap starts it once.
					if (!pSceneTouchEvent.isActionDown()) return true;
					Intent i = new Intent(YouWon.this, World.class);
					startActivity(i);
					YouWon.this.finish();
					return true;
				}
			};
			// Centres the text in the 480-pixel-wide camera, e.g. a 200-pixel-wide text goes to x
			// = 140.
			stats.setPosition(240-stats.getWidth()/2,106);
			scene = new Scene();
			scene.setBackground(new Background(Color.BLACK));
			Entity layer = new Entity();
			scene.attachChild(layer);
			layer.attachChild(stats);
			scene.registerTouchArea(stats);
		} else {
			SharedPreferences.Editor editor = sharedPref.edit();
			// Clearing removes every stored key before level_num is written back as 1, and commit
			// writes synchronously.
			editor.clear();
			editor.putInt("level_num", 1);
			editor.commit();
			// Centred at (240, 160), the middle of the 480x320 camera.
			Sprite finalImage = new Sprite(240-img.getWidth()/2,160-img.getHeight()/2, img, this.getVertexBufferObjectManager()) {
				public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
					// Only the down action finishes, as on the stats text.
					if (pSceneTouchEvent.isActionDown()) YouWon.this.finish();
					return true;
				}
			};
			scene = new Scene();
			scene.setBackground(new Background(Color.BLACK));
			Entity layer = new Entity();
			scene.attachChild(layer);
			layer.attachChild(finalImage);
			// Touch is registered only after the five-second delay finishes, so the final image
			// cannot be dismissed sooner.
			layer.registerEntityModifier(new DelayModifier(5, new IEntityModifier.IEntityModifierListener() {
				@Override
				public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
				}
				@Override
				public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
					scene.registerTouchArea(finalImage);
				}
			}));
		}
		return scene;
	}

	@Override
	public EngineOptions onCreateEngineOptions() {
		final Camera camera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
		// Fullscreen, fixed landscape, with the 480x320 camera stretched to fill the screen by
		// FillResolutionPolicy.
		return new EngineOptions(true, ScreenOrientation.LANDSCAPE_FIXED, new FillResolutionPolicy(), camera);
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	protected void onPause() {
		super.onPause();
	};
}
