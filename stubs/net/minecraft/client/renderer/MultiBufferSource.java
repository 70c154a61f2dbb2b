// Stand-in for Minecraft's MultiBufferSource: its BufferSource counts the vertices drawn for each
// render type, and the bounds of their world positions, so the host can report them.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.LinkedHashMap;
import java.util.Map;
import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;

public interface MultiBufferSource {
    VertexConsumer m_6299_(RenderType type);

    class BufferSource implements MultiBufferSource {
        /** Finished batches: vertex count, then min x y z and max x y z. */
        public final Map<String, double[]> drawn = new LinkedHashMap<>();
        private final Map<RenderType, double[]> building = new LinkedHashMap<>();

        @Override
        public VertexConsumer m_6299_(RenderType type) {
            double[] batch = building.computeIfAbsent(type, t -> new double[]{0, 1e9, 1e9, 1e9, -1e9, -1e9, -1e9});
            return new VertexConsumer() {
                @Override public VertexConsumer m_252986_(Matrix4f pose, float x, float y, float z) {
                    Vector3f p = pose.transformPosition(new Vector3f(x, y, z));
                    float[] c = {p.x, p.y, p.z};
                    for (int a = 0; a < 3; a++) { batch[1 + a] = Math.min(batch[1 + a], c[a]); batch[4 + a] = Math.max(batch[4 + a], c[a]); }
                    return this;
                }
                @Override public VertexConsumer m_85950_(float r, float g, float b, float a) { return this; }
                @Override public VertexConsumer m_7421_(float u, float v) { return this; }
                @Override public VertexConsumer m_86008_(int overlay) { return this; }
                @Override public VertexConsumer m_85969_(int light) { return this; }
                @Override public VertexConsumer m_252939_(Matrix3f normal, float x, float y, float z) { return this; }
                @Override public void m_5752_() { batch[0]++; }
            };
        }

        public void m_109912_(RenderType type) {
            double[] batch = building.remove(type);
            if (batch != null && batch[0] > 0) drawn.merge(type.name(), batch, (a, b) -> {
                for (int i = 1; i < 7; i++) a[i] = i < 4 ? Math.min(a[i], b[i]) : Math.max(a[i], b[i]);
                a[0] += b[0];
                return a;
            });
        }

        /** Flushes whatever is still building, as the game does at the end of a frame. */
        public void endBatch() { new java.util.ArrayList<>(building.keySet()).forEach(this::m_109912_); }
    }
}
