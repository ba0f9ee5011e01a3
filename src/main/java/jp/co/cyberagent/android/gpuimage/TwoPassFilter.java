package jp.co.cyberagent.android.gpuimage;

/**
 * A group of two filters made from two shader pairs, drawn one after the other.
 */
public class TwoPassFilter extends GPUImageFilterGroup {
    public TwoPassFilter(String firstVertexShader, String firstFragmentShader, String secondVertexShader, String secondFragmentShader) {
        addFilter(new GPUImageFilter(firstVertexShader, firstFragmentShader));
        addFilter(new GPUImageFilter(secondVertexShader, secondFragmentShader));
    }
}
