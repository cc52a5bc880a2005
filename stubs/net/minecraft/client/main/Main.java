// Stand-in for Minecraft's client main: the console game. Reads one command a line from standard
// input (see the README), runs one client tick after each, and prints what the game shows.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import net.bettercombat.api.AttackHand;
import net.bettercombat.api.WeaponAttributes;
import net.bettercombat.api.client.BetterCombatClientEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Checkbox;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.ObjectSelectionList;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.HitResult;

public class Main {
    private static final Set<String> ATTACKS = Set.of("crit", "knockback", "sweep", "strong", "weak");

    /**
     * Unlike Minecraft's main, which reads launch options and opens the game window, this ignores
     * its arguments and runs a console loop.
     */
    public static void main(String[] args) throws Exception {
        Minecraft mc = new Minecraft(FabricLoader.getInstance().getGameDir().toFile());
        mc.tick();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            String[] words = line.trim().split("\\s+");
            if (words[0].isEmpty() || words[0].startsWith("#")) continue;
            if (words[0].equals("quit")) break;
            try {
                run(mc, words);
            } catch (RuntimeException e) {
                System.out.println("error " + e);
            }
            mc.tick();
        }
    }

    private static void run(Minecraft mc, String[] w) throws InterruptedException {
        LocalPlayer player = mc.player;
        switch (w[0]) {
            case "hold" -> {
                Identifier id = Identifier.tryParse(w[1]);
                if (id == null || BuiltInRegistries.ITEM.get(id).isEmpty()) {
                    System.out.println("unknown item " + w[1]);
                } else {
                    player.getInventory().setItem(player.getInventory().getSelectedSlot(), new ItemStack(BuiltInRegistries.ITEM.getValue(id)));
                }
            }
            case "slot" -> {
                int slot = Integer.parseInt(w[1]);
                if (slot < 0 || slot > 8) System.out.println("slot must be 0-8");
                else player.getInventory().setSelectedSlot(slot);
            }
            case "look" -> mc.hitResult = new HitResult(HitResult.Type.valueOf(w[1].toUpperCase()));
            case "swing" -> player.swing(InteractionHand.MAIN_HAND);
            case "attack" -> {
                if (!ATTACKS.contains(w[1])) {
                    System.out.println("attack must be one of " + ATTACKS);
                    return;
                }
                HitResult before = mc.hitResult;
                mc.hitResult = new HitResult(HitResult.Type.ENTITY);
                player.swing(InteractionHand.MAIN_HAND);
                mc.hitResult = before;
                serverSound(mc, "entity.player.attack." + w[1]);
            }
            case "sound" -> serverSound(mc, w[1]);
            case "use" -> {
                if (!player.getMainHandItem().isEmpty()) player.startUsingItem(InteractionHand.MAIN_HAND);
            }
            case "release" -> player.stopUsingItem();
            case "item" -> registerItem(w);
            case "key" -> {
                KeyMapping key = KeyMappingHelper.KEY_MAPPINGS.stream().filter(k -> k.getName().equals(w[1])).findFirst().orElse(null);
                if (key == null) System.out.println("unknown key " + w[1]);
                else key.click();
            }
            case "reload" -> mc.reloadResourcePacks();
            case "pack" -> {
                if (!mc.enablePack(w[1])) System.out.println("unknown pack " + w[1]);
            }
            case "screen", "click", "type", "close" -> screenCommand(mc, w);
            case "bc-attack" -> betterCombatAttack(player, w);
            case "wait" -> {
                for (int i = Integer.parseInt(w[1]); i > 0; i--) {
                    Thread.sleep(50);
                    mc.tick();
                }
            }
            default -> System.out.println("unknown command " + w[0]);
        }
    }

    private static void serverSound(Minecraft mc, String id) {
        LocalPlayer player = mc.player;
        mc.level.playSeededSound(player, player.getX(), player.getY(), player.getZ(),
                new SoundEvent(Identifier.parse(id)), SoundSource.PLAYERS, 1.0f, 1.0f, 0L);
    }

    /** item <id> [stack=N] [weapon] [tool] [damage=N] [tag=<tag id>]... */
    private static void registerItem(String[] w) {
        int stack = 64;
        double damage = 0;
        List<DataComponentType<Boolean>> flags = new ArrayList<>();
        List<String> tags = new ArrayList<>();
        for (String option : Arrays.copyOfRange(w, 2, w.length)) {
            if (option.startsWith("stack=")) stack = Integer.parseInt(option.substring(6));
            else if (option.startsWith("damage=")) damage = Double.parseDouble(option.substring(7));
            else if (option.startsWith("tag=")) tags.add(option.substring(4));
            else if (option.equals("weapon")) flags.add(DataComponents.WEAPON);
            else if (option.equals("tool")) flags.add(DataComponents.TOOL);
            else throw new IllegalArgumentException("unknown item option " + option);
        }
        Items.register(w[1], stack, flags, damage, tags.toArray(String[]::new));
    }

    private static void betterCombatAttack(LocalPlayer player, String[] w) {
        if (!FabricLoader.getInstance().isModLoaded("bettercombat")) {
            System.out.println("Better Combat is not installed");
            return;
        }
        AttackHand hand = new AttackHand(new WeaponAttributes.Attack(Double.parseDouble(w[1]), Double.parseDouble(w[2])), player.getMainHandItem());
        BetterCombatClientEvents.ATTACK_START.invoke(l -> l.onPlayerAttackStart(player, hand));
        List<Entity> targets = new ArrayList<>();
        for (int i = Integer.parseInt(w[3]); i > 0; i--) targets.add(new Entity(player.level()));
        if (!targets.isEmpty()) {
            BetterCombatClientEvents.ATTACK_HIT.invoke(l -> l.onPlayerAttackHit(player, hand, targets, targets.get(0)));
        }
    }

    private static void screenCommand(Minecraft mc, String[] w) {
        Screen screen = mc.gui.getScreen();
        if (screen == null) {
            System.out.println("no screen open");
            return;
        }
        List<Object> elements = new ArrayList<>();
        for (AbstractWidget widget : screen.children()) {
            if (widget instanceof ObjectSelectionList<?> list) {
                list.positionEntries();
                elements.addAll(list.children());
            } else {
                elements.add(widget);
            }
        }
        switch (w[0]) {
            case "screen" -> listScreen(screen, elements);
            case "close" -> screen.onClose();
            case "click" -> click(screen, elements.get(Integer.parseInt(w[1])), w.length > 2 && w[2].equals("right") ? 1 : 0);
            default -> {
                if (elements.get(Integer.parseInt(w[1])) instanceof EditBox box && box.visible) {
                    box.setValue(String.join(" ", Arrays.copyOfRange(w, 2, w.length)));
                } else {
                    System.out.println("not a visible edit box: " + w[1]);
                }
            }
        }
    }

    private static void listScreen(Screen screen, List<Object> elements) {
        System.out.println("title " + screen.getTitle().getString());
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        screen.extractRenderState(graphics, 0, 0, 0f);
        graphics.texts.forEach(text -> System.out.println("text " + text));
        for (int i = 0; i < elements.size(); i++) {
            if (elements.get(i) instanceof AbstractWidget widget) {
                String type = widget instanceof Button ? "button" : widget instanceof Checkbox ? "checkbox" : widget instanceof EditBox ? "editbox" : "widget";
                System.out.println(i + " " + type + " \"" + widget.getMessage().getString() + "\" value=" + widget.value()
                        + (widget.visible ? "" : " hidden") + (widget.active ? "" : " inactive"));
            } else {
                ObjectSelectionList.Entry<?> entry = (ObjectSelectionList.Entry<?>) elements.get(i);
                GuiGraphicsExtractor label = new GuiGraphicsExtractor();
                entry.extractContent(label, 0, 0, false, 0f);
                System.out.println(i + " entry \"" + String.join(" ", label.texts) + "\"" + (isSelected(screen, entry) ? " selected" : ""));
            }
        }
    }

    private static boolean isSelected(Screen screen, Object entry) {
        return screen.children().stream().anyMatch(w -> w instanceof ObjectSelectionList<?> list && list.getSelected() == entry);
    }

    /** Clicks a widget, or scrolls a list entry into view and clicks it, through the screen. */
    private static void click(Screen screen, Object element, int button) {
        int x, y;
        if (element instanceof AbstractWidget widget) {
            x = widget.getX();
            y = widget.getY();
        } else {
            ObjectSelectionList<?> list = (ObjectSelectionList<?>) screen.children().stream()
                    .filter(w -> w instanceof ObjectSelectionList<?> l && l.children().contains(element)).findFirst().orElseThrow();
            ObjectSelectionList.Entry<?> entry = (ObjectSelectionList.Entry<?>) element;
            list.setScrollAmount(entry.getY() - list.getY() + list.getScrollAmount());
            list.positionEntries();
            x = entry.getX();
            y = entry.getY();
        }
        if (!screen.mouseClicked(new MouseButtonEvent(x + 1, y + 1, button), false)) {
            System.out.println("nothing to click there");
        }
    }
}
