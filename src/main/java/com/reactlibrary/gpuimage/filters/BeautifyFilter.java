/*
 * Remaps colours through a lookup table on the streamer's GL renderer. The constructor decodes the
 * PNG asset to a bitmap, and onInit uploads it to a texture on unit 3 and points the lookupTexture
 * sampler there. The fragment shader then replaces each pixel's colour from the table while
 * keeping its alpha. A missing asset fails construction with IllegalArgumentException.
 */
package com.reactlibrary.gpuimage.filters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.ksyun.media.streamer.util.gles.GLRender;
import com.reactlibrary.gpuimage.filters.KSYFilters.KSYImageFilter;

import java.io.IOException;
import java.io.InputStream;

/**
 * Colour lookup-table filter: each colour is replaced by its entry in the table image
 * assets/LOOKUPNAME.png, 512x512 in 8x8 tiles of 64x64 (blue picks the tile, red and green the cell).
 */
public class BeautifyFilter extends KSYImageFilter {

    private static final String VERTEX_SHADER = "" +
            "uniform mat4 uTexMatrix;\n" +
            "attribute vec4 aPosition;\n" +
            "attribute vec4 aTextureCoord;\n" +
            "varying vec2 vTextureCoord;\n" +
            "void main() {\n" +
            "    gl_Position = aPosition;\n" +
            "    vTextureCoord = (uTexMatrix * aTextureCoord).xy;\n" +
            "}\n";

    /**
     * Blue picks two neighbouring tiles and blends them by its fraction: blue 0.5 gives 31.5, so
     * tile 31 at (7,3) and tile 32 at (0,4) are mixed half and half. Each tile spans 0.125 of the
     * texture. Red and green pick the texel inside a tile, and the half-texel offset hits texel
     * centres, so r = 1 lands at 63.5/512.
     */
    private static final String LOOKUP_FRAGMENT_SHADER = "" +
            "varying highp vec2 vTextureCoord;\n" +
            "uniform sampler2D lookupTexture;\n" +
            "void main() {\n" +
            "    highp vec4 color = texture2D(sTexture, vTextureCoord);\n" +
            "    highp float blue = color.b * 63.0;\n" +
            "    highp vec2 tile1 = vec2(mod(floor(blue), 8.0), floor(floor(blue) / 8.0));\n" +
            "    highp vec2 tile2 = vec2(mod(ceil(blue), 8.0), floor(ceil(blue) / 8.0));\n" +
            "    highp vec2 cell = 0.5 / 512.0 + 63.0 / 512.0 * color.rg;\n" +
            "    highp vec4 color1 = texture2D(lookupTexture, tile1 * 0.125 + cell);\n" +
            "    highp vec4 color2 = texture2D(lookupTexture, tile2 * 0.125 + cell);\n" +
            "    gl_FragColor = vec4(mix(color1, color2, fract(blue)).rgb, color.a);\n" +
            "}\n";

    /** Texture unit the table stays bound to. */
    private static final int LOOKUP_UNIT = 3;

    private final Bitmap mLookupTable;

    public BeautifyFilter(Context context, String lookupName, GLRender glRender) {
        super(glRender, VERTEX_SHADER, LOOKUP_FRAGMENT_SHADER);
        // try-with-resources closes the asset stream even when opening or decoding fails.
        try (InputStream in = context.getAssets().open(lookupName + ".png")) {
            mLookupTable = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            throw new IllegalArgumentException("No lookup table " + lookupName, e);
        }
    }

    /** Loads the table into a texture on LOOKUP_UNIT and points lookupTexture at it. */
    @Override
    public void onInit() {
        super.onInit();
        int[] texture = new int[1];
        GLES20.glGenTextures(1, texture, 0);
        // Activating unit 3 before binding ties the texture to that unit, which the glUniform1i
        // below names as lookupTexture's unit.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + LOOKUP_UNIT);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture[0]);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, mLookupTable, 0);
        // glUniform1i sets a uniform of the program in use, so the program must be made current
        // first.
        GLES20.glUseProgram(getProgram());
        GLES20.glUniform1i(GLES20.glGetUniformLocation(getProgram(), "lookupTexture"), LOOKUP_UNIT);
    }
}
