package com.reactlibrary.gpuimage.filters;

import android.opengl.GLES20;

import com.ksyun.media.streamer.filter.imgtex.ImgFilterBase;
import com.ksyun.media.streamer.framework.ImgTexFormat;
import com.ksyun.media.streamer.util.gles.GLRender;

/**
 * The app's filters on the streamer's GL renderer.
 */
public class KSYFilters {

    /**
     * A filter drawn by a GL program made from the given shaders. The fragment shader samples the
     * input frame as sTexture, declared here. On the GL thread the renderer calls onInit, then
     * onInitialized, and onFormatChanged with each new input format.
     */
    public static class KSYImageFilter extends ImgFilterBase {

        /**
         * This is prepended to every fragment shader, so subclasses must not declare sTexture
         * themselves.
         */
        private static final String SAMPLER = "uniform sampler2D sTexture;\n";

        private final String mVertexShader;
        private final String mFragmentShader;
        /**
         * Stays 0 until onInit runs.
         */
        private int mProgram;

        public KSYImageFilter(GLRender glRender, String vertexShader, String fragmentShader) {
            super(glRender);
            mVertexShader = vertexShader;
            mFragmentShader = fragmentShader;
        }

        /** Builds the program. */
        public void onInit() {
            mProgram = GLES20.glCreateProgram();
            attachShader(GLES20.GL_VERTEX_SHADER, mVertexShader);
            attachShader(GLES20.GL_FRAGMENT_SHADER, SAMPLER + mFragmentShader);
            GLES20.glLinkProgram(mProgram);
        }

        /** Runs once the program is built; subclasses set their uniforms here. */
        public void onInitialized() {
        }

        public void onFormatChanged(ImgTexFormat format) {
        }

        public int getProgram() {
            return mProgram;
        }

        /** Sets a float uniform of the program on the GL thread. */
        protected void setFloat(final int location, final float value) {
            // GL calls work only on the renderer's thread, so the value is queued and applies when
            // that thread runs it.
            mGLRender.queueEvent(new Runnable() {
                @Override
                public void run() {
                    // Another filter's program may be current, and glUniform1f acts on whichever
                    // program is current.
                    GLES20.glUseProgram(mProgram);
                    GLES20.glUniform1f(location, value);
                }
            });
        }

        private void attachShader(int type, String source) {
            int shader = GLES20.glCreateShader(type);
            GLES20.glShaderSource(shader, source);
            GLES20.glCompileShader(shader);
            GLES20.glAttachShader(mProgram, shader);
            // Deleting only flags the shader; GL frees it once no program holds it.
            GLES20.glDeleteShader(shader);
        }
    }
}
