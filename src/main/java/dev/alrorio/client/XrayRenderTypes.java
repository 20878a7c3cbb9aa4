/*
 * Builds two shared render types, one for filled shapes and one for lines, whose pipelines turn
 * off depth testing and depth writes, so what they draw appears over world geometry and leaves the
 * depth buffer unchanged for later drawing.
 */
package dev.alrorio.client;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.platform.DepthTestFunction;

import java.util.OptionalDouble;

import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

abstract class XrayRenderTypes extends RenderType {
    /**
     * Face culling is disabled so both sides of every filled face draw, whatever its winding
     * order.
     */
    static final RenderType FILL = RenderType.create(
            "alrorio_fill",
            8192,
            false,
            true,
            RenderPipeline.builder(RenderPipelines.DEBUG_FILLED_SNIPPET)
                    .withLocation(ResourceLocation.fromNamespaceAndPath("alrorio", "pipeline/fill"))
                    .withDepthTestFunction(DepthTestFunction.NO_DEPTH_TEST)
                    .withCull(false)
                    .withDepthWrite(false)
                    .build(),
            CompositeState.builder().setOutputState(MAIN_TARGET).createCompositeState(false)
    );

    /**
     * The line state sets a width of 3.0, and culling is left as the lines snippet sets it.
     */
    static final RenderType LINES = RenderType.create(
            "alrorio_lines",
            8192,
            false,
            false,
            RenderPipeline.builder(RenderPipelines.LINES_SNIPPET)
                    .withLocation(ResourceLocation.fromNamespaceAndPath("alrorio", "pipeline/lines"))
                    .withDepthTestFunction(DepthTestFunction.NO_DEPTH_TEST)
                    .withDepthWrite(false)
                    .build(),
            CompositeState.builder().setOutputState(MAIN_TARGET).setLineState(new LineStateShard(OptionalDouble.of(3.0))).createCompositeState(false)
    );

    // Never instantiated; the class extends RenderType only to reach its protected members.
    private XrayRenderTypes() {
        // These arguments only satisfy RenderType's constructor, and the empty setup and clear
        // callbacks do nothing.
        super("alrorio_unused", 1, false, false, () -> {}, () -> {});
    }
}
