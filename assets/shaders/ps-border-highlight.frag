// Progress grid: texels of the mask colour (the item borders) are drawn in u_replaceColor,
// everything else as the plain batch colour times the texture.
#ifdef GL_ES
precision mediump float;
#endif

varying vec4 v_color;
varying vec2 v_texCoords;

uniform sampler2D u_texture;
uniform vec4 u_mask;
uniform vec4 u_replaceColor;

void main() {
    vec4 texel = texture2D(u_texture, v_texCoords);
    // Close to the mask colour (rgb only) counts as a border texel.
    float isMask = 1.0 - step(0.02, distance(texel.rgb, u_mask.rgb));
    vec4 replaced = vec4(u_replaceColor.rgb, texel.a * u_replaceColor.a);
    gl_FragColor = v_color * mix(texel, replaced, isMask);
}
