// Darkens the screen outside a circle around u_center (pixels). Inside u_safeRadius nothing
// changes; towards u_fadeRadius the picture fades into the tinted dark, scaled by u_intensity.
#ifdef GL_ES
precision mediump float;
#endif

varying vec2 v_texCoords;

uniform sampler2D u_texture0;
uniform vec2 u_viewport;
uniform vec2 u_center;
uniform float u_safeRadius;
uniform float u_fadeRadius;
uniform float u_intensity;
uniform vec3 u_tint;

void main() {
    vec4 color = texture2D(u_texture0, v_texCoords);
    float dist = distance(v_texCoords * u_viewport, u_center);
    float dark = smoothstep(u_safeRadius, max(u_fadeRadius, u_safeRadius + 1.0), dist) * u_intensity;
    vec3 darkened = color.rgb * u_tint * 0.25;
    gl_FragColor = vec4(mix(color.rgb, darkened, clamp(dark, 0.0, 1.0)), color.a);
}
