// Stand-in for Minecraft's MultiBufferSource: its BufferSource counts the vertices drawn for each
// render type, so the host can report them.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.LinkedHashMap;
import java.util.Map;
import org.joml.Matrix3f;
import org.joml.Matrix4f;

public interface MultiBufferSource {
    VertexConsumer m_6299_(RenderType type);

    class BufferSource implements MultiBufferSource {
        /** Vertices of the finished batches, by render type name. */
        public final Map<String, Integer> drawn = new LinkedHashMap<>();
        private final Map<RenderType, int[]> building = new LinkedHashMap<>();

        @Override
        public VertexConsumer m_6299_(RenderType type) {
            int[] count = building.computeIfAbsent(type, t -> new int[1]);
            return new VertexConsumer() {
                @Override public VertexConsumer m_252986_(Matrix4f pose, float x, float y, float z) { return this; }
                @Override public VertexConsumer m_85950_(float r, float g, float b, float a) { return this; }
                @Override public VertexConsumer m_7421_(float u, float v) { return this; }
                @Override public VertexConsumer m_86008_(int overlay) { return this; }
                @Override public VertexConsumer m_85969_(int light) { return this; }
                @Override public VertexConsumer m_252939_(Matrix3f normal, float x, float y, float z) { return this; }
                @Override public void m_5752_() { count[0]++; }
            };
        }

        public void m_109912_(RenderType type) {
            int[] count = building.remove(type);
            if (count != null && count[0] > 0) drawn.merge(type.name(), count[0], Integer::sum);
        }

        /** Flushes whatever is still building, as the game does at the end of a frame. */
        public void endBatch() { new java.util.ArrayList<>(building.keySet()).forEach(this::m_109912_); }
    }
}
