// Stand-in for the CGE sprite library's shader pair (org.wysaid.shader): a vertex and a fragment
// shader source, either of which may be null for the renderer's own.
package org.wysaid.shader;

public class ShaderSource {
    public final String vertexShader;
    public final String fragmentShader;

    public ShaderSource(String vertexShader, String fragmentShader) {
        this.vertexShader = vertexShader;
        this.fragmentShader = fragmentShader;
    }
}
