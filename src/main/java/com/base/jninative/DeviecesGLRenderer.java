/*
 * Renders one device's video into a GLSurfaceView by passing each frame to
 * NativeAgent.StepViewGlRender with the device id and the current zoom and pan. On a surface
 * change, the size goes to native InitDeviceView before the viewport is set. clear() makes the GL
 * thread paint one transparent frame instead of the native render.
 */
package com.base.jninative;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class DeviecesGLRenderer implements GLSurfaceView.Renderer {
    private static float zoom_ratio = 1.0f;
    private static float translationX = 0.0f;
    private static float translationY = 0.0f;
    private String deviceId = "";
    /**
     * Volatile, so a request set outside the GL thread is seen by onDrawFrame.
     */
    private volatile boolean clearRequested = false;

    public DeviecesGLRenderer(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        if (clearRequested) {
            // Reset before clearing, so one request skips exactly one native render.
            clearRequested = false;
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            return;
        }
        NativeAgent.getInstance().StepViewGlRender(this.deviceId, zoom_ratio, translationX, translationY);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        NativeAgent.getInstance().InitDeviceView(this.deviceId, width, height);
        gl.glViewport(0, 0, width, height);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
    }

    // Zoom and pan values shared by all renderers of this class
    public static void zoom(float zoomRatio, float x, float y) {
        zoom_ratio = zoomRatio;
        translationX = x;
        translationY = y;
    }

    public void clear() {
        clearRequested = true;
    }
}
