/*
 * Shows a centered panel where the player narrows a mob type by age and variant before a search
 * starts. The constructor seeds the choices from FinderClient.selected when it names the same
 * type; init lays out an optional row of three age buttons, a three-column grid of variant
 * buttons, and Back and Start buttons; update marks the buttons that match the current age and
 * variant. Start passes the encoded TargetSpec to FinderClient.choose and closes the screen, while
 * Back returns to the finder screen.
 */
package dev.alrorio.client;

import dev.alrorio.TargetSpec;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** Picks age and variant for a mob type before starting the search. */
public final class VariantScreen extends Screen {
    private final FinderScreen parent;
    private final String type;
    /**
     * When false no age row is built, so age keeps "any" unless it was seeded from the previous
     * selection.
     */
    private final boolean ages;
    private String age = "any";
    private String variant = "any";
    private int left;
    private int top;
    private int panelWidth;
    private int panelHeight;
    private final List<FinderScreen.FlatButton> ageButtons = new ArrayList<>();
    private final List<FinderScreen.FlatButton> variantButtons = new ArrayList<>();

    public VariantScreen(FinderScreen parent, String type, boolean ages) {
        super(new TargetSpec(type, "any", "any").label());
        this.parent = parent;
        this.type = type;
        this.ages = ages;
        if (!FinderClient.selected.isEmpty()) {
            var current = TargetSpec.parse(FinderClient.selected);
            if (current.type().equals(type)) {
                this.age = current.age();
                this.variant = current.variant();
            }
        }
    }

    @Override
    protected void init() {
        // The panel is at most 390 by 300, keeps at least a 12-pixel margin on each side, and is
        // centered.
        panelWidth = Math.min(390, width - 24);
        panelHeight = Math.min(300, height - 24);
        left = (width - panelWidth) / 2;
        top = (height - panelHeight) / 2;
        // Both lists are emptied because init can run again, and update pairs buttons with values
        // by list index.
        ageButtons.clear();
        variantButtons.clear();
        int y = top + 38;
        if (ages) {
            String[] values = {"any", "baby", "adult"};
            // Three equal columns with 4-pixel gaps inside 8-pixel padding: at width 390, w is 122
            // and buttons start at left+8, left+134 and left+260.
            int w = (panelWidth - 24) / 3;
            for (int i = 0; i < 3; i++) {
                String value = values[i];
                var button = new FinderScreen.FlatButton(left + 8 + i * (w + 4), y, w, 24,
                        Component.translatable("alrorio.age." + value), b -> {
                            age = value;
                            update();
                        });
                ageButtons.add(addRenderableWidget(button));
            }
            y += 36;
        }
        var choices = new ArrayList<String>();
        choices.add("any");
        for (var variantOption : TargetSpec.variants(type)) choices.add(variantOption.id());
        int columns = 3;
        int w = (panelWidth - 24) / columns;
        // Rows share the height between the grid top and the strip kept for the hint and bottom
        // buttons, capped at 26. Example: height 300 with the age row puts y at top+74, leaving
        // 168; seven choices need three rows, so 56 is capped to 26, while 25 choices need nine
        // rows of 18.
        int rowHeight = Math.min(26, ((top + panelHeight - 58) - y) / Math.max(1, (choices.size() + columns - 1) / columns));
        for (int i = 0; i < choices.size(); i++) {
            String value = choices.get(i);
            var button = new FinderScreen.FlatButton(left + 8 + (i % columns) * (w + 4),
                    y + (i / columns) * rowHeight, w, rowHeight - 3, TargetSpec.variantLabel(value), b -> {
                        variant = value;
                        update();
                    });
            variantButtons.add(addRenderableWidget(button));
        }
        addRenderableWidget(new FinderScreen.FlatButton(left + 8, top + panelHeight - 32, 78, 24,
                Component.translatable("gui.back"), b -> onClose()));
        addRenderableWidget(new FinderScreen.FlatButton(left + panelWidth - 120, top + panelHeight - 32,
                112, 24, Component.translatable("alrorio.start"), b -> {
                    // setScreen(null) closes the screen entirely instead of returning to the
                    // parent.
                    FinderClient.choose(new TargetSpec(type, age, variant).encoded());
                    minecraft.gui.setScreen(null);
                }));
        update();
    }

    private void update() {
        String[] values = {"any", "baby", "adult"};
        for (int i = 0; i < ageButtons.size(); i++) ageButtons.get(i).selected = values[i].equals(age);
        var variants = TargetSpec.variants(type);
        for (int i = 0; i < variantButtons.size(); i++) {
            // Index 0 is the "any" button; the rest follow TargetSpec.variants in the order init
            // added them, so that list must keep the same order between calls.
            String value = i == 0 ? "any" : variants.get(i - 1).id();
            variantButtons.get(i).selected = value.equals(variant);
        }
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(left, top, left + panelWidth, top + panelHeight, 0xe018202c);
        graphics.centeredText(font, title, left + panelWidth / 2, top + 14, FinderScreen.TEXT);
        // This hint appears only for the blue axolotl variant and sits above the bottom buttons.
        if (type.equals("minecraft:axolotl") && variant.equals("blue"))
            graphics.centeredText(font, Component.translatable("alrorio.variant.breeding"),
                    left + panelWidth / 2, top + panelHeight - 48, FinderScreen.ACCENT);
        // The widgets are drawn after the panel fill, so the buttons appear on top of it.
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }

    @Override public void onClose() { minecraft.gui.setScreen(parent); }
    /**
     * Keeps the game running while the screen is open.
     */
    @Override public boolean isPauseScreen() { return false; }
}
