/* Stand-in for AndEngine GLES1 (org.anddev.andengine), written from the game's calls alone. */
package org.anddev.andengine.opengl.texture;

import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

/** Keeps which atlases are loaded; there is no GPU to load them into. */
public class TextureManager {
	private final Set<BitmapTextureAtlas> mTexturesLoaded = new LinkedHashSet<BitmapTextureAtlas>();

	public boolean loadTexture(final BitmapTextureAtlas pTexture) {
		return mTexturesLoaded.add(pTexture);
	}

	public void loadTextures(final BitmapTextureAtlas... pTextures) {
		mTexturesLoaded.addAll(Arrays.asList(pTextures));
	}
}
