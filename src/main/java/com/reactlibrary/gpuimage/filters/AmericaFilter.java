/*
 * Renders each video frame as a four-tone poster. A GLSL fragment shader picks dark blue, medium
 * red, light gray or a pale default color from each pixel's luminance, and adds diagonal hatch
 * lines in the brightest areas. onInit looks up the uniform locations, onInitialized sends the
 * stored spacing and width to them, and onFormatChanged records the frame width that the spacing
 * setter uses as its minimum.
 */
package com.reactlibrary.gpuimage.filters;

import android.content.Context;
import android.opengl.GLES20;

import com.ksyun.media.streamer.framework.ImgTexFormat;
import com.ksyun.media.streamer.util.gles.GLRender;
import com.reactlibrary.gpuimage.filters.KSYFilters.KSYImageFilter;

public class AmericaFilter extends KSYImageFilter {
    /**
     * Each luminance test overwrites the choice before it, so a pixel at 0.4 becomes light gray,
     * then medium red, and stays red. Hatch lines therefore survive only where luminance is at
     * least 0.65. A pixel lies on a line when (x - y) mod spacing is at most half the line width,
     * so the lines run diagonally in texture space.
     */
    public static final String CROSSHATCH_FRAGMENT_SHADER = "" +
            "varying highp vec2 vTextureCoord;\n" +
            "uniform highp float crossHatchSpacing;\n" +
            "uniform highp float lineWidth;\n" +
            "const highp vec3 W = vec3(0.2125, 0.7154, 0.0721);\n" +
            "void main()\n" +
            "{\n" +
            "highp vec4 inputColor = texture2D(sTexture, vTextureCoord);\n" +
            "highp vec4 darkBlue = vec4(.012, .195, .297, 1.0);\n" +
            "highp vec4 mediumRed = vec4(0.824, 0.117, 0.164, 1.0);\n" +
            "highp vec4 lightGray = vec4(0.492, 0.644, 0.679, 1.0);\n" +
            "highp float luminance = dot(inputColor.rgb, W);\n" +
            "lowp vec4 colorToDisplay = vec4(1.0, 0.941, 0.668, 1.0);\n" +
            "if (mod(vTextureCoord.x - vTextureCoord.y, crossHatchSpacing) <= lineWidth / 2.0)\n" +
            "{\n" +
            "colorToDisplay = lightGray;\n" +
            "}\n" +
            "if (luminance < 0.65)\n" +
            "{\n" +
            "colorToDisplay = lightGray;\n" +
            "}\n" +
            "if (luminance < 0.50)\n" +
            "{\n" +
            "colorToDisplay = mediumRed;\n" +
            "}\n" +
            "if (luminance < 0.3)\n" +
            "{\n" +
            "colorToDisplay = darkBlue;\n" +
            "}\n" +
            "gl_FragColor = colorToDisplay;\n" +
            "}\n" +
            "";

    private float mCrossHatchSpacing;
    private float mLineWidth;
    private int mCrossHatchSpacingLocation;
    private int mLineWidthLocation;
    /**
     * Input frame width in pixels, or 0 until onFormatChanged reports a format.
     */
    private int mWidth = 0;
    private int mHeight = 0;

    /**
     * @param crossHatchSpacing the fractional width of the image to use as the spacing for the crosshatch.
     */
    public AmericaFilter(float crossHatchSpacing, float lineWidth, GLRender glRender) {
        // Passes positions through unchanged and maps texture coordinates through uTexMatrix for
        // the fragment shader.
        super(glRender,
                "uniform mat4 uTexMatrix;\n" +
                "attribute vec4 aPosition;\n" +
                "attribute vec4 aTextureCoord;\n" +
                "varying vec2 vTextureCoord;\n" +
                "void main() {\n" +
                "    gl_Position = aPosition;\n" +
                "    vTextureCoord = (uTexMatrix * aTextureCoord).xy;\n" +
                "}\n",
                CROSSHATCH_FRAGMENT_SHADER);
        mCrossHatchSpacing = crossHatchSpacing;
        mLineWidth = lineWidth;
    }

    public AmericaFilter(GLRender glRender) {
        this(0.03f, 0.003f, glRender);
    }

    public AmericaFilter(Context context, GLRender glRender) {
        this(0.03f, 0.003f, glRender);
    }


    @Override
    public void onInit() {
        super.onInit();
        // These locations are queried from getProgram only after super.onInit has run, and both
        // setters send their values to them.
        mCrossHatchSpacingLocation = GLES20.glGetUniformLocation(getProgram(), "crossHatchSpacing");
        mLineWidthLocation = GLES20.glGetUniformLocation(getProgram(), "lineWidth");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        // Sends the constructor's values to the shader, and the spacing may be raised to its
        // one-pixel minimum here.
        setCrossHatchSpacing(mCrossHatchSpacing);
        setLineWidth(mLineWidth);
    }

    @Override
    public void onFormatChanged(ImgTexFormat inFormat) {
        mWidth = inFormat.width;
    }

    /**
     * @param spacing the fractional width of the image to use as the spacing for the crosshatch.
     *                Values below the width of a single pixel are raised to that width.
     */
    public void setCrossHatchSpacing(float spacing) {
        float singlePixelSpacing;
        // The minimum spacing is one pixel of the current width, or 1/2048 before a width is
        // known. At width 720 the default 0.03 passes, but 0.001 is raised to 1/720. A later width
        // change does not re-clamp a spacing that is already set.
        if (mWidth != 0) {
            singlePixelSpacing = 1.0f / mWidth;
        } else {
            singlePixelSpacing = 1.0f / 2048.0f;
        }

        if (spacing < singlePixelSpacing) {
            mCrossHatchSpacing = singlePixelSpacing;
        } else {
            mCrossHatchSpacing = spacing;
        }

        setFloat(mCrossHatchSpacingLocation, mCrossHatchSpacing);
    }

    public void setLineWidth(float lineWidth) {
        mLineWidth = lineWidth;
        setFloat(mLineWidthLocation, mLineWidth);
    }
}
