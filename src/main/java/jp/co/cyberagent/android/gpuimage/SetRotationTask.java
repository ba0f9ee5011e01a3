/*
 * Runnable that converts a rotation in degrees to a Rotation value and applies it, with flip
 * flags, to the pipeline's renderer when run; attachCamera passes one to the renderer together
 * with the camera.
 */
package jp.co.cyberagent.android.gpuimage;

final class SetRotationTask implements Runnable {
    final GPUImageEglPipeline pipeline;
    final int degrees;
    final boolean flipHorizontal;
    final boolean flipVertical;

    SetRotationTask(GPUImageEglPipeline pipeline, int degrees, boolean flipHorizontal, boolean flipVertical) {
        this.pipeline = pipeline;
        this.degrees = degrees;
        this.flipHorizontal = flipHorizontal;
        this.flipVertical = flipVertical;
    }

    @Override
    public final void run() {
        Rotation rotation;
        // Only exact 90, 180 and 270 map to rotations; any other value, such as -90 or 360,
        // becomes NORMAL.
        switch (this.degrees) {
            case 90:
                rotation = Rotation.ROTATION_90;
                break;
            case 180:
                rotation = Rotation.ROTATION_180;
                break;
            case 270:
                rotation = Rotation.ROTATION_270;
                break;
            default:
                rotation = Rotation.NORMAL;
                break;
        }
        this.pipeline.renderer.setRotation(rotation, this.flipHorizontal, this.flipVertical);
    }
}
