/*
 * Renders a 2D texture into an offscreen framebuffer of its own and returns the texture attached
 * to that framebuffer, so each frame is passed on as a new texture. initialize builds the shader
 * program. updateSurfaceSize creates or rebuilds the framebuffer and its color texture at the
 * given size. drawFrame draws the input over the whole framebuffer, and release deletes both. All
 * calls are GLES20 calls and need the same current GL context. Until both the program and the
 * framebuffer exist, drawFrame returns the input texture unchanged.
 */
package ucux.live.activity.livepush.gles;

import android.content.Context;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * 推流前对摄像头画面的离屏绘制：把每帧纹理画进自己的帧缓冲，返回新纹理交给编码。
 * 在GL线程调用：initialize、updateSurfaceSize、drawFrame、release。
 */
public class FBO {

    /**
     * Passes positions through untouched and hands the texture coordinate on, so no transform or
     * flip is applied.
     */
    private static final String VERTEX_SHADER =
            "attribute vec4 aPosition;\n" +
            "attribute vec2 aTexCoord;\n" +
            "varying vec2 vTexCoord;\n" +
            "void main() {\n" +
            "  gl_Position = aPosition;\n" +
            "  vTexCoord = aTexCoord;\n" +
            "}\n";

    /**
     * Copies each sampled texel straight to the output. The sampler is a sampler2D, so the input
     * must be a plain GL_TEXTURE_2D texture.
     */
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n" +
            "varying vec2 vTexCoord;\n" +
            "uniform sampler2D uTexture;\n" +
            "void main() {\n" +
            "  gl_FragColor = texture2D(uTexture, vTexCoord);\n" +
            "}\n";

    /**
     * Full-screen quad for a triangle strip. Each row is x, y, u, v: 4 floats, or 16 bytes, which
     * is the stride drawFrame uses.
     */
    private static final float[] VERTICES = {
            -1f, -1f, 0f, 0f,
            1f, -1f, 1f, 0f,
            -1f, 1f, 0f, 1f,
            1f, 1f, 1f, 1f,
    };

    /**
     * Direct buffer in native byte order, as glVertexAttribPointer needs. drawFrame moves its
     * position to pick the position half or the texcoord half.
     */
    private final FloatBuffer mVertexBuffer;
    private int mProgram;
    private int mPositionLoc;
    private int mTexCoordLoc;
    private int mTextureLoc;
    /**
     * 0 means no framebuffer yet. drawFrame and updateSurfaceSize both test this value.
     */
    private int mFrameBuffer;
    /**
     * Color attachment of mFrameBuffer and the id drawFrame returns. It changes whenever the
     * framebuffer is rebuilt.
     */
    private int mFrameTexture;
    private int mWidth;
    private int mHeight;

    public FBO() {
        mVertexBuffer = ByteBuffer.allocateDirect(VERTICES.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        // Rewinds to 0 after the put, so reads start at the first vertex.
        mVertexBuffer.put(VERTICES).position(0);
    }

    /**
     * 画面可用时编译着色器
     */
    public void initialize(Context context) {
        int vs = loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER);
        int fs = loadShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER);
        mProgram = GLES20.glCreateProgram();
        GLES20.glAttachShader(mProgram, vs);
        GLES20.glAttachShader(mProgram, fs);
        GLES20.glLinkProgram(mProgram);
        // Deleting after the link only flags the shaders; they stay in use while they are attached
        // to the program.
        GLES20.glDeleteShader(vs);
        GLES20.glDeleteShader(fs);
        mPositionLoc = GLES20.glGetAttribLocation(mProgram, "aPosition");
        mTexCoordLoc = GLES20.glGetAttribLocation(mProgram, "aTexCoord");
        mTextureLoc = GLES20.glGetUniformLocation(mProgram, "uTexture");
    }

    /**
     * 画面尺寸变了，按新尺寸重建帧缓冲
     */
    public void updateSurfaceSize(int width, int height) {
        // Keeps the framebuffer only when the size is the same and a framebuffer exists. For
        // example, 720x1280 twice keeps it, and 1280x720 next rebuilds it. After release, the 0 id
        // forces a rebuild even at the same size.
        if (width == mWidth && height == mHeight && mFrameBuffer != 0) {
            return;
        }
        releaseFrameBuffer();
        mWidth = width;
        mHeight = height;
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        mFrameTexture = ids[0];
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mFrameTexture);
        // Allocates storage only (null data); drawFrame fills the pixels.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        // Clamp-to-edge wrapping, which GLES 2.0 requires for non-power-of-two sizes such as
        // 720x1280.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glGenFramebuffers(1, ids, 0);
        mFrameBuffer = ids[0];
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffer);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, mFrameTexture, 0);
        // Unbinds, so later drawing goes to the default framebuffer again.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    /**
     * 把一帧画进帧缓冲；还没有帧缓冲时原样返回
     *
     * @return 要编码的纹理
     */
    public int drawFrame(int texId, int texWidth, int texHeight) {
        // Pass-through case: before initialize, before the first updateSurfaceSize, or after
        // release.
        if (mProgram == 0 || mFrameBuffer == 0) {
            return texId;
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffer);
        // The viewport matches the framebuffer size, so the quad covers the whole attachment.
        GLES20.glViewport(0, 0, mWidth, mHeight);
        GLES20.glUseProgram(mProgram);
        mVertexBuffer.position(0);
        GLES20.glVertexAttribPointer(mPositionLoc, 2, GLES20.GL_FLOAT, false, 16, mVertexBuffer);
        GLES20.glEnableVertexAttribArray(mPositionLoc);
        // An offset of 2 floats skips x and y, so the texcoord attribute reads u and v with the
        // same 16-byte stride.
        mVertexBuffer.position(2);
        GLES20.glVertexAttribPointer(mTexCoordLoc, 2, GLES20.GL_FLOAT, false, 16, mVertexBuffer);
        GLES20.glEnableVertexAttribArray(mTexCoordLoc);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texId);
        // Points the sampler at texture unit 0, the unit made active just above.
        GLES20.glUniform1i(mTextureLoc, 0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(mPositionLoc);
        GLES20.glDisableVertexAttribArray(mTexCoordLoc);
        // Resets the texture, program and framebuffer bindings to 0, so other drawing on this
        // context starts from defaults.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glUseProgram(0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        return mFrameTexture;
    }

    /**
     * After release, drawFrame passes textures through until initialize and updateSurfaceSize run
     * again.
     */
    public void release() {
        releaseFrameBuffer();
        if (mProgram != 0) {
            GLES20.glDeleteProgram(mProgram);
            mProgram = 0;
        }
    }

    private void releaseFrameBuffer() {
        if (mFrameBuffer != 0) {
            GLES20.glDeleteFramebuffers(1, new int[]{mFrameBuffer}, 0);
            GLES20.glDeleteTextures(1, new int[]{mFrameTexture}, 0);
            mFrameBuffer = 0;
            mFrameTexture = 0;
        }
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }
}
