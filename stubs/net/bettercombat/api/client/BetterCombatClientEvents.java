// Stand-in for Better Combat's client events: an attack starts, an attack hits targets.
package net.bettercombat.api.client;

import java.util.List;

import net.bettercombat.api.AttackHand;
import net.bettercombat.api.event.Publisher;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.Entity;

public class BetterCombatClientEvents {
    public static final Publisher<PlayerAttackStart> ATTACK_START = new Publisher<>();
    public static final Publisher<PlayerAttackHit> ATTACK_HIT = new Publisher<>();

    public interface PlayerAttackStart {
        void onPlayerAttackStart(LocalPlayer player, AttackHand attackHand);
    }

    public interface PlayerAttackHit {
        void onPlayerAttackHit(LocalPlayer player, AttackHand attackHand, List<Entity> targets, Entity cursorTarget);
    }
}
