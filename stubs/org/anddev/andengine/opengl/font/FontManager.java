/* Stand-in for AndEngine GLES1 (org.anddev.andengine), written from the game's calls alone. */
package org.anddev.andengine.opengl.font;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

/** Keeps which fonts are loaded; there is no GPU to load them into. */
public class FontManager {
	private final Set<Font> mFontsLoaded = new LinkedHashSet<Font>();

	public void loadFonts(final Font... pFonts) {
		mFontsLoaded.addAll(Arrays.asList(pFonts));
	}
}
